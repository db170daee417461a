/* Part of the stand-in game server: the commands it answers, one register line a package. */
package standin;

public class Commands {
	static void register(StandInServer s) {
		DetectiveCommands.register(s);
		// 0x2716: leave a message to the authors; int 0 = success
		s.commands.put(0x2716, (session, req) -> new Wire.Out().i(0).bytes());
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
