/* Part of the stand-in game server: the story puzzles' commands, from data/story.txt. */
package standin;

import java.util.List;

class StoryCommands {
	/** data/story.txt: difficulty, title, question HTML, answer or notice, hints, pending answer. */
	static void register(StandInServer s) {
		// 0x1FCD: a page of the list; int offset, int count -> int total, {int difficulty, text4 title}
		s.commands.put(0x1FCD, (session, req) -> {
			List<String[]> rows = Data.rows(s, "story.txt");
			int offset = Wire.readInt(req, 4);
			Wire.Out out = new Wire.Out().i(rows.size());
			for (int i = offset; i < Math.min(offset + Wire.readInt(req, 8), rows.size()); i++)
				out.i(Integer.parseInt(rows.get(i)[0])).text4(rows.get(i)[1]);
			return out.bytes();
		});
		// 0x1FBF: a story's question; int index+1 -> int difficulty, text4 question
		s.commands.put(0x1FBF, (session, req) -> {
			String[] row = row(s, req);
			return new Wire.Out().i(Integer.parseInt(row[0])).text4(row[2]).bytes();
		});
		// 0x1FC1: a story's answer; int index+1 -> text4 answer or notice, text4 hints, text4 pending answer
		s.commands.put(0x1FC1, (session, req) -> {
			String[] row = row(s, req);
			return new Wire.Out().text4(row[3]).text4(row[4]).text4(row[5]).bytes();
		});
		// pictures in the questions: http://legacy-host.example:8080/story/...
		s.pages.put("/story/", path -> Data.png(160, 100, 0x3366CC));
	}

	private static String[] row(StandInServer s, byte[] req) throws Exception {
		List<String[]> rows = Data.rows(s, "story.txt");
		return rows.get(Math.max(0, Math.min(Wire.readInt(req, 4) - 1, rows.size() - 1)));
	}
}
