/* Part of the stand-in game server: the chess-problem commands, from data/interchess.txt
   (stage, difficulty, result, pieces, answer lines, promotions, and the problem in words). */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.List;

class InterchessCommands {
	static void register(StandInServer s) {
		// 0x1FC9 list: int first, int count -> int total, {int stage, int difficulty}
		s.commands.put(0x1FC9, (session, req) -> {
			List<String[]> rows = Data.rows(s, "interchess.txt");
			int first = Wire.readInt(req, 4), count = Wire.readInt(req, 8);
			Wire.Out out = new Wire.Out().i(rows.size());
			for (int i = first; i < rows.size() && i < first + count; i++)
				out.i(Integer.parseInt(rows.get(i)[0])).i(Integer.parseInt(rows.get(i)[1]));
			return out.bytes();
		});
		// 0x1FCB position: int number (1-based) -> ascii4 pieces, int stage, int result, int level
		s.commands.put(0x1FCB, (session, req) -> {
			String[] row = Data.rows(s, "interchess.txt").get(Wire.readInt(req, 4) - 1);
			return ascii(new Wire.Out(), row[3]).i(Integer.parseInt(row[0])).i(Integer.parseInt(row[2]))
					.i(Integer.parseInt(row[1])).bytes();
		});
		// 0x1FAD answer: int number (1-based) -> ascii4 answer lines, ascii4 promotions
		s.commands.put(0x1FAD, (session, req) -> {
			String[] row = Data.rows(s, "interchess.txt").get(Wire.readInt(req, 4) - 1);
			return ascii(ascii(new Wire.Out(), row[4]), row[5]).bytes();
		});
	}

	/** int length, then the text's bytes (the app reads these in its default charset). */
	private static Wire.Out ascii(Wire.Out out, String text) {
		byte[] b = text.getBytes(StandardCharsets.US_ASCII);
		return out.i(b.length).raw(b);
	}
}
