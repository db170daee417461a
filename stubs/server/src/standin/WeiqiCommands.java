/* Part of the stand-in game server: the go problems, from data/weiqi.txt (level, type, to play,
   stones, answer lines split by |, one comment a line split by |). */
package standin;

import java.util.List;

class WeiqiCommands {
	static void register(StandInServer s) {
		// 0x1F9B list: int first, int count -> int total, {int difficulty, int type}
		s.commands.put(0x1F9B, (session, req) -> {
			List<String[]> rows = Data.rows(s, "weiqi.txt");
			int first = Wire.readInt(req, 4), count = Wire.readInt(req, 8);
			Wire.Out out = new Wire.Out().i(rows.size());
			for (int i = first; i < rows.size() && i < first + count; i++)
				out.i(Integer.parseInt(rows.get(i)[0])).i(Integer.parseInt(rows.get(i)[1]));
			return out.bytes();
		});
		// 0x1F9D problem: int number (1-based) -> text4 "x,y,colour,...", int type, int to play, int level
		s.commands.put(0x1F9D, (session, req) -> {
			String[] row = Data.rows(s, "weiqi.txt").get(Wire.readInt(req, 4) - 1);
			return new Wire.Out().text4(row[3]).i(Integer.parseInt(row[1])).i(Integer.parseInt(row[2]))
					.i(Integer.parseInt(row[0])).bytes();
		});
		// 0x1F9F answer: int number (1-based) -> text4 lines joined by "20,", text4 comments joined by <br>
		s.commands.put(0x1F9F, (session, req) -> {
			String[] row = Data.rows(s, "weiqi.txt").get(Wire.readInt(req, 4) - 1);
			return new Wire.Out().text4(row[4].replace("|", "20,")).text4(row[5].replace("|", "<br>")).bytes();
		});
	}
}
