/* Part of the stand-in game server: the Chinese-chess endgames, from data/chessend.txt (name,
   difficulty, red mates in, pieces, answer moves in Chinese notation). */
package standin;

import java.util.List;

class ChessendCommands {
	static void register(StandInServer s) {
		// 0x1FA7 list: int first, int count -> int total, {int difficulty, int mates in, text4 name}
		s.commands.put(0x1FA7, (session, req) -> {
			List<String[]> rows = Data.rows(s, "chessend.txt");
			int first = Wire.readInt(req, 4), count = Wire.readInt(req, 8);
			Wire.Out out = new Wire.Out().i(rows.size());
			for (int i = first; i < rows.size() && i < first + count; i++)
				out.i(Integer.parseInt(rows.get(i)[1])).i(Integer.parseInt(rows.get(i)[2])).text4(rows.get(i)[0]);
			return out.bytes();
		});
		// 0x1FA9 endgame: int number (1-based) -> text4 "type,column,row,...", int mates in,
		// int difficulty, text4 answer moves split by spaces
		s.commands.put(0x1FA9, (session, req) -> {
			String[] row = Data.rows(s, "chessend.txt").get(Wire.readInt(req, 4) - 1);
			return new Wire.Out().text4(row[3]).i(Integer.parseInt(row[2])).i(Integer.parseInt(row[1]))
					.text4(row[4]).bytes();
		});
	}
}
