/* Part of the stand-in game server: the rules game's commands, from data/rule.txt. */
package standin;

import java.util.List;

class RuleCommands {
	static void register(StandInServer s) {
		// 0x1F83: int offset, int count -> int total, then per item: int difficulty, title, question
		s.commands.put(0x1F83, (session, req) -> {
			List<String[]> rows = Data.rows(s, "rule.txt");
			int offset = Wire.readInt(req, 4);
			int end = Math.min(rows.size(), offset + Wire.readInt(req, 8));
			Wire.Out out = new Wire.Out().i(rows.size());
			for (int n = Math.max(offset, 0); n < end; n++) {
				String[] r = rows.get(n);
				out.i(Integer.parseInt(r[0])).text4(r[1]).text4(r[2].replace("HOST", "gamehost.example"));
			}
			return out.bytes();
		});
		// 0x1F85: int item+1 -> answer, choices (space-separated)
		s.commands.put(0x1F85, (session, req) -> {
			String[] r = Data.rows(s, "rule.txt").get(Wire.readInt(req, 4) - 1);
			return new Wire.Out().text4(r[3]).text4(r[4]).bytes();
		});
		// 0x1F87: int item+1 -> int difficulty, question
		s.commands.put(0x1F87, (session, req) -> {
			String[] r = Data.rows(s, "rule.txt").get(Wire.readInt(req, 4) - 1);
			return new Wire.Out().i(Integer.parseInt(r[0])).text4(r[2].replace("HOST", "question-server.example")).bytes();
		});
		// the pictures in the questions
		s.pages.put("/rule/", path -> Data.png(120, 40, 0xCC3333));
	}
}
