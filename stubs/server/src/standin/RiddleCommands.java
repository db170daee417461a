/* Part of the stand-in game server: the riddle commands, from data/riddle.txt
   (category, difficulty, title, body, answer, space-separated keys per row). */
package standin;

import java.util.ArrayList;
import java.util.List;

class RiddleCommands {
	/** The rows of one category (byte 7 of the request). */
	static List<String[]> category(StandInServer s, byte[] req) throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] row : Data.rows(s, "riddle.txt"))
			if (Integer.parseInt(row[0]) == Wire.readInt(req, 4))
				rows.add(row);
		return rows;
	}

	static void register(StandInServer s) {
		// 0x1F52 titles: int category, int first, int count -> int total, {int difficulty, text4 title}
		s.commands.put(0x1F52, (session, req) -> {
			List<String[]> rows = category(s, req);
			int first = Wire.readInt(req, 8), count = Wire.readInt(req, 12);
			Wire.Out out = new Wire.Out().i(rows.size());
			for (int i = first; i < rows.size() && i < first + count; i++)
				out.i(Integer.parseInt(rows.get(i)[1])).text4(rows.get(i)[2]);
			return out.bytes();
		});
		// 0x1F56 body: int category, int number (1-based) -> text4 body, and for word riddles int difficulty
		s.commands.put(0x1F56, (session, req) -> {
			String[] row = category(s, req).get(Wire.readInt(req, 8) - 1);
			Wire.Out out = new Wire.Out().text4(row[3]);
			return (Wire.readInt(req, 4) == 0 ? out.i(Integer.parseInt(row[1])) : out).bytes();
		});
		// 0x1F54 answer: int category, int number (1-based) -> text4 answer, text4 keys
		s.commands.put(0x1F54, (session, req) -> {
			String[] row = category(s, req).get(Wire.readInt(req, 8) - 1);
			return new Wire.Out().text4(row[4]).text4(row[5]).bytes();
		});
	}
}
