/* Part of the stand-in game server: the brain-teaser commands, from data/puzzle.txt
   (difficulty, title, question, answer per row). */
package standin;

import java.util.List;

class PuzzleCommands {
	static void register(StandInServer s) {
		// 0x1F61 list: int first, int count -> int total, {int difficulty, text4 title, text4 question}
		s.commands.put(0x1F61, (session, req) -> {
			List<String[]> rows = Data.rows(s, "puzzle.txt");
			int first = Wire.readInt(req, 4), count = Wire.readInt(req, 8);
			Wire.Out out = new Wire.Out().i(rows.size());
			for (int i = first; i < rows.size() && i < first + count; i++)
				out.i(Integer.parseInt(rows.get(i)[0])).text4(rows.get(i)[1]).text4(rows.get(i)[2]);
			return out.bytes();
		});
		// 0x1F65 question: int number (1-based) -> int difficulty, text4 question
		s.commands.put(0x1F65, (session, req) -> {
			String[] row = Data.rows(s, "puzzle.txt").get(Wire.readInt(req, 4) - 1);
			return new Wire.Out().i(Integer.parseInt(row[0])).text4(row[2]).bytes();
		});
		// 0x1F63 answer: int number (1-based) -> text4 answer
		s.commands.put(0x1F63, (session, req) -> new Wire.Out()
				.text4(Data.rows(s, "puzzle.txt").get(Wire.readInt(req, 4) - 1)[3]).bytes());
	}
}
