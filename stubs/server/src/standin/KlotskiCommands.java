/* Part of the stand-in game server: the klotski commands, answered from data/klotski.txt. */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KlotskiCommands {
	static void register(StandInServer s) {
		// the rank lists, one a puzzle number (1-based): names and step counts, fewest steps first
		Map<Integer, List<Object[]>> ranks = new HashMap<Integer, List<Object[]>>();
		// 0x1FD3: list page (int start, int count) -> int total, {int len, GB2312 name, int value}
		s.commands.put(0x1FD3, (session, req) -> {
			List<String[]> rows = Data.rows(s, "klotski.txt");
			int start = Wire.readInt(req, 4), count = Wire.readInt(req, 8);
			Wire.Out out = new Wire.Out().i(rows.size());
			for (int k = start; k < rows.size() && k < start + count; k++)
				out.text4(rows.get(k)[0]).i(Integer.parseInt(rows.get(k)[1]));
			return out.bytes();
		});
		// 0x1FD5: a puzzle (int no) -> int level, int answer steps, int len, ASCII arrangement
		s.commands.put(0x1FD5, (session, req) -> {
			String[] r = Data.rows(s, "klotski.txt").get(Wire.readInt(req, 4) - 1);
			int steps = r[4].equals("none") ? 0 : Integer.parseInt(r[1]);
			return new Wire.Out().i(Integer.parseInt(r[2])).i(steps).text4(r[3]).bytes();
		});
		// 0x1FD7: its answer (int no) -> int len, ASCII moves "index,x,y,..." or "none"
		s.commands.put(0x1FD7, (session, req) ->
			new Wire.Out().text4(Data.rows(s, "klotski.txt").get(Wire.readInt(req, 4) - 1)[4]).bytes());
		// 0x1FD9: upload (int no, int steps, [len]GB2312 nickname) -> int rank
		s.commands.put(0x1FD9, (session, req) -> {
			List<Object[]> list = ranks(s, ranks, Wire.readInt(req, 4));
			int steps = Wire.readInt(req, 8);
			int rank = 1;
			while (rank <= list.size() && (Integer) list.get(rank - 1)[1] <= steps)
				rank++;
			list.add(rank - 1, new Object[] { Wire.readText(req, 12), steps });
			return new Wire.Out().i(rank).bytes();
		});
		// 0x1FDB: rank list (int no) -> int count, {[len]GB2312 name, int steps}
		s.commands.put(0x1FDB, (session, req) -> {
			List<Object[]> list = ranks(s, ranks, Wire.readInt(req, 4));
			Wire.Out out = new Wire.Out().i(list.size());
			for (Object[] e : list)
				out.text1((String) e[0]).i((Integer) e[1]);
			return out.bytes();
		});
		// thumbnails /klotski/N.png for the listed puzzles
		s.pages.put("/klotski/", path -> {
			int n = Integer.parseInt(path.substring(9, path.length() - 4));
			return n >= 1 && n <= Data.rows(s, "klotski.txt").size() ? Data.png(64, 64, 0x806040 + n * 4) : null;
		});
	}

	static synchronized List<Object[]> ranks(StandInServer s, Map<Integer, List<Object[]>> ranks, int no) throws Exception {
		if (!ranks.containsKey(no)) {
			List<Object[]> list = new ArrayList<Object[]>();
			for (String e : Data.rows(s, "klotski.txt").get(no - 1)[5].split(";"))
				list.add(new Object[] { e.split(":")[0], Integer.parseInt(e.split(":")[1]) });
			Collections.sort(list, (a, b) -> (Integer) a[1] - (Integer) b[1]);
			ranks.put(no, list);
		}
		return ranks.get(no);
	}
}
