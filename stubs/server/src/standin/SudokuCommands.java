/* Part of the stand-in game server: the sudoku puzzles (data/sudoku.txt) and their rankings. */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SudokuCommands {
	static void register(StandInServer s) {
		// 0x1FC3: a page of the list: int offset, int count -> int total, {int number}
		s.commands.put(0x1FC3, (session, req) -> {
			List<String[]> rows = Data.rows(s, "sudoku.txt");
			int from = Wire.readInt(req, 4), count = Wire.readInt(req, 8);
			Wire.Out out = new Wire.Out().i(rows.size());
			for (int i = from; i < rows.size() && i < from + count; i++)
				out.i(Integer.parseInt(rows.get(i)[0]));
			return out.bytes();
		});
		// 0x1FC5: a puzzle: int number -> length byte, "d,d,...," (0 = empty), int difficulty
		s.commands.put(0x1FC5, (session, req) -> {
			String[] row = Data.rows(s, "sudoku.txt").get(Wire.readInt(req, 4) - 1);
			byte[] text = commas(row[2]).getBytes("US-ASCII");
			return new Wire.Out().b(text.length).raw(text).i(Integer.parseInt(row[1])).bytes();
		});
		// 0x1FC7: its answer: int number -> int length, "d,d,...,"
		s.commands.put(0x1FC7, (session, req) ->
			new Wire.Out().text4(commas(Data.rows(s, "sudoku.txt").get(Wire.readInt(req, 4) - 1)[3])).bytes());
		// 0x1FCF: a solved time: int number, int seconds, nickname -> int place in the ranking
		s.commands.put(0x1FCF, (session, req) -> {
			List<Object[]> rank = ranking(s, Wire.readInt(req, 4));
			int secs = Wire.readInt(req, 8), place = 0;
			while (place < rank.size() && (Integer) rank.get(place)[1] <= secs)
				place++;
			rank.add(place, new Object[] { Wire.readText(req, 12), secs });
			return new Wire.Out().i(place + 1).bytes();
		});
		// 0x1FD1: the ranking: int number -> int count, {name length byte, name, int seconds}
		s.commands.put(0x1FD1, (session, req) -> {
			List<Object[]> rank = ranking(s, Wire.readInt(req, 4));
			Wire.Out out = new Wire.Out().i(rank.size());
			for (Object[] r : rank)
				out.text1((String) r[0]).i((Integer) r[1]);
			return out.bytes();
		});
		s.pages.put("/sudoku/", path -> Data.png(64, 64, 0x6699cc));
	}

	private static final Map<Integer, List<Object[]>> rankings = new HashMap<Integer, List<Object[]>>();

	/** The ranking of puzzle number n, fastest first, seeded from the data file. */
	public static synchronized List<Object[]> ranking(StandInServer s, int n) throws Exception {
		if (!rankings.containsKey(n)) {
			List<Object[]> rank = new ArrayList<Object[]>();
			for (String r : Data.rows(s, "sudoku.txt").get(n - 1)[4].split(";"))
				rank.add(new Object[] { r.split(":")[0], Integer.parseInt(r.split(":")[1]) });
			rank.sort((a, b) -> (Integer) a[1] - (Integer) b[1]);
			rankings.put(n, rank);
		}
		return rankings.get(n);
	}

	private static String commas(String digits) {
		StringBuilder b = new StringBuilder();
		for (char c : digits.toCharArray())
			b.append(c).append(',');
		return b.toString();
	}
}
