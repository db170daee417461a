/* Part of the stand-in game server: the home screen's version check and news line, from
   data/home.txt, and the click sound. */
package standin;

import java.util.HashMap;
import java.util.Map;

class HomeCommands {
	static Map<String, String> settings(StandInServer s) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		for (String[] row : Data.rows(s, "home.txt"))
			m.put(row[0], row[1]);
		return m;
	}

	static void register(StandInServer s) {
		// 0x1F40 version check -> [len] latest version, int package size, [len] GB2312 note
		s.commands.put(0x1F40, (session, req) -> {
			Map<String, String> m = settings(s);
			byte[] version = m.get("version").getBytes("US-ASCII");
			return new Wire.Out().b(version.length).raw(version)
					.i(AboutCommands.apk("/intelligencegame/IntelligenceGame.apk").length).text1(m.get("note")).bytes();
		});
		// 0x1F50 news -> [len] GB2312 news line, int timeout seconds
		s.commands.put(0x1F50, (session, req) -> {
			Map<String, String> m = settings(s);
			return new Wire.Out().text1(m.get("news")).i(Integer.parseInt(m.get("timeout"))).bytes();
		});
		// the click sound: a short silent WAV
		s.pages.put("/intelligencegame/click.wav", path -> new Wire.Out().raw("RIFF".getBytes()).i(Integer.reverseBytes(36 + 800))
				.raw("WAVEfmt ".getBytes()).i(Integer.reverseBytes(16)).s(0x0100).s(0x0100).i(Integer.reverseBytes(8000))
				.i(Integer.reverseBytes(8000)).s(0x0100).s(0x0800).raw("data".getBytes()).i(Integer.reverseBytes(800))
				.raw(new byte[800]).bytes());
	}
}
