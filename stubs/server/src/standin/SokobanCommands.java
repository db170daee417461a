/* Part of the stand-in game server: the sokoban levels (data/sokoban.txt) and their placeholder pictures. */
package standin;

import java.util.List;

class SokobanCommands {
	static void register(StandInServer s) {
		// 0x1FA1: a page of the level list; int first index, int page size -> int total, one int (the label) a level
		s.commands.put(0x1FA1, (session, req) -> {
			List<String[]> rows = Data.rows(s, "sokoban.txt");
			int first = Wire.readInt(req, 4), size = Wire.readInt(req, 8);
			Wire.Out out = new Wire.Out().i(rows.size());
			for (int i = first; i < rows.size() && i < first + size; i++)
				out.i(Integer.parseInt(rows.get(i)[0]));
			return out.bytes();
		});
		// 0x1FA3: one level; int level number (1-based) -> int steps, int length, the level text
		s.commands.put(0x1FA3, (session, req) -> {
			String[] row = Data.rows(s, "sokoban.txt").get(Wire.readInt(req, 4) - 1);
			return new Wire.Out().i(Integer.parseInt(row[1])).text4(row[2]).bytes();
		});
		// 0x1FA5: the level's solution; int level number (1-based) -> int length, "x,y,..." player targets
		s.commands.put(0x1FA5, (session, req) -> {
			String[] row = Data.rows(s, "sokoban.txt").get(Wire.readInt(req, 4) - 1);
			return new Wire.Out().text4(row[3]).bytes();
		});
		// /sokoban/N.png: a thumbnail; /sokoban/Na.png: the board, 32 px a cell
		s.pages.put("/sokoban/", path -> {
			String name = path.substring("/sokoban/".length(), path.length() - ".png".length());
			List<String[]> rows = Data.rows(s, "sokoban.txt");
			if (!name.endsWith("a"))
				return Integer.parseInt(name) <= rows.size() ? Data.png(64, 64, 0x8899AA) : null;
			String[] size = rows.get(Integer.parseInt(name.substring(0, name.length() - 1)) - 1)[2].split(",");
			return Data.png(Integer.parseInt(size[0]) * 32, Integer.parseInt(size[1]) * 32, 0xDDDDCC);
		});
	}
}
