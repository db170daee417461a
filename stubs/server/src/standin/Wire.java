/* Part of the stand-in game server: reading requests and writing replies in the app's byte layouts. */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class Wire {
	public static final Charset GB = Charset.forName("GB2312");

	public static int readInt(byte[] b, int off) {
		return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
	}

	/** A string of one length byte and GB2312 bytes at off. */
	public static String readText(byte[] b, int off) {
		return new String(b, off + 1, b[off] & 0xff, GB);
	}

	/** Builds a reply. */
	public static class Out {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		public Out i(int v) {
			out.write(v >>> 24);
			out.write(v >>> 16);
			out.write(v >>> 8);
			out.write(v);
			return this;
		}

		public Out s(int v) {
			out.write(v >>> 8);
			out.write(v);
			return this;
		}

		public Out b(int v) {
			out.write(v);
			return this;
		}

		public Out raw(byte[] b) {
			out.write(b, 0, b.length);
			return this;
		}

		/** int length, then GB2312 text. */
		public Out text4(String t) {
			byte[] b = t.getBytes(GB);
			return i(b.length).raw(b);
		}

		/** one length byte, then GB2312 text. */
		public Out text1(String t) {
			byte[] b = t.getBytes(GB);
			return b(b.length).raw(b);
		}

		public byte[] bytes() {
			return out.toByteArray();
		}
	}
}
