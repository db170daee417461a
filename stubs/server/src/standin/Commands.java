/* Part of the stand-in game server: the commands it answers, one register line a package. */
package standin;

public class Commands {
	static void register(StandInServer s) {
		DetectiveCommands.register(s);
		// 0x2716: leave a message to the authors, [len]GB2312 text -> int 0 left; 1 refused: the text
		// blank, or the request not as long as its length byte says
		s.commands.put(0x2716, (session, req) -> {
			boolean whole = req.length > 4 && req.length == 5 + (req[4] & 0xff);
			return new Wire.Out().i(whole && Wire.readText(req, 4).trim().length() > 0 ? 0 : 1).bytes();
		});
		RuleCommands.register(s);
		AboutCommands.register(s);
		HomeCommands.register(s);
		RiddleCommands.register(s);
		InterchessCommands.register(s);
		PuzzleCommands.register(s);
		StoryCommands.register(s);
		SokobanCommands.register(s);
		SudokuCommands.register(s);
		HallCommands.register(s);
		KlotskiCommands.register(s);
		WeiqiCommands.register(s);
		TangramCommands.register(s);
		ChessendCommands.register(s);
	}
}
