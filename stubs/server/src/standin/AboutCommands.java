/* Part of the stand-in game server: the packages that the About and Update screens download. */
package standin;

public class AboutCommands {
	/** The upgrade and the two other apps: plain bytes (the path repeated), not real packages. */
	static void register(StandInServer s) {
		for (String name : new String[] { "IntelligenceGame", "mmsgenius", "cloudsave" })
			s.pages.put("/intelligencegame/" + name + ".apk", path -> apk(path));
	}

	public static byte[] apk(String path) {
		byte[] b = new byte[10000];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) path.charAt(i % path.length());
		return b;
	}
}
