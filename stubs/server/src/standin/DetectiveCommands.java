/* Part of the stand-in game server: the detective cases' commands, from data/detective.txt. */
package standin;

import java.util.List;

class DetectiveCommands {
	/** data/detective.txt: difficulty, title, case HTML, answer or notice, keywords, full answer. */
	static void register(StandInServer s) {
		// 0x1FDD: a page of the list; int first item, int count -> int total, {int difficulty, text4 title}
		s.commands.put(0x1FDD, (session, req) -> {
			List<String[]> rows = Data.rows(s, "detective.txt");
			int first = Wire.readInt(req, 4);
			Wire.Out out = new Wire.Out().i(rows.size());
			for (int i = first; i < Math.min(first + Wire.readInt(req, 8), rows.size()); i++)
				out.i(Integer.parseInt(rows.get(i)[0])).text4(rows.get(i)[1]);
			return out.bytes();
		});
		// 0x1FE1: a case; int index+1 -> int difficulty, text4 case HTML
		s.commands.put(0x1FE1, (session, req) -> {
			String[] row = row(s, req);
			return new Wire.Out().i(Integer.parseInt(row[0])).text4(row[2]).bytes();
		});
		// 0x1FDF: a case's answer; int index+1 -> text4 answer or notice, text4 keywords, text4 full answer
		s.commands.put(0x1FDF, (session, req) -> {
			String[] row = row(s, req);
			return new Wire.Out().text4(row[3]).text4(row[4]).text4(row[5]).bytes();
		});
		// pictures in the cases: http://gameserver.example:8080/detective/...
		s.pages.put("/detective/", path -> Data.png(160, 100, 0x996633));
	}

	private static String[] row(StandInServer s, byte[] req) throws Exception {
		List<String[]> rows = Data.rows(s, "detective.txt");
		return rows.get(Math.max(0, Math.min(Wire.readInt(req, 4) - 1, rows.size() - 1)));
	}
}
