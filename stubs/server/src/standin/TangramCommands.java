/* Part of the stand-in game server: the tangram puzzles (list, puzzle, answer, pictures). */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

public class TangramCommands {
	/** Picture side in pixels. */
	static final int SIZE = 300;
	/** The plain seven-piece square: per piece (in the app's order) its orientation and the top-left
	 * of its bounding box, in units of the square's side. */
	static final double[][] SQUARE = { { 4, 0.5, 0.5 }, { 10, 0.75, 0 }, { 2, 0.5, 0.25 }, { 0, 0.25, 0.5 },
			{ 6, 0, 0.75 }, { 4, 0, 0 }, { 4, 0, 0 } };

	static void register(StandInServer s) {
		// 0x1F8D: a page of the list: [4..7] first item (0-based), [8..11] count;
		// reply total, then per item int difficulty + one-byte-length unit text
		s.commands.put(0x1F8D, (session, req) -> {
			List<String[]> rows = Data.rows(s, "tangram.txt");
			int first = Wire.readInt(req, 4), count = Wire.readInt(req, 8);
			Wire.Out out = new Wire.Out().i(rows.size());
			for (int i = first; i < rows.size() && i < first + count; i++)
				out.i(Integer.parseInt(rows.get(i)[0])).text1(rows.get(i)[1]);
			return out.bytes();
		});
		// 0x1F8F: one puzzle: [4..7] puzzle no. (1-based); reply int difficulty + unit text
		s.commands.put(0x1F8F, (session, req) -> {
			String[] row = Data.rows(s, "tangram.txt").get(Wire.readInt(req, 4) - 1);
			return new Wire.Out().i(Integer.parseInt(row[0])).text1(row[1]).bytes();
		});
		// 0x1F99: its answer: int length + "o,x,y," seven times, x and y in 1/137 of the square's
		// side from the picture's top-left
		s.commands.put(0x1F99, (session, req) -> {
			double unit = Double.parseDouble(Data.rows(s, "tangram.txt").get(Wire.readInt(req, 4) - 1)[1]);
			double margin = (1 - unit) / 2 / unit;
			StringBuilder answer = new StringBuilder();
			for (double[] p : SQUARE)
				answer.append((int) p[0]).append(',').append(Math.round(137 * (margin + p[1]))).append(',')
						.append(Math.round(137 * (margin + p[2]))).append(',');
			return new Wire.Out().text4(answer.toString()).bytes();
		});
		// /tangram/N.png: white, with the target square in the middle filled with exactly 0xC0C0C0
		s.pages.put("/tangram/", path -> {
			int no = Integer.parseInt(path.substring("/tangram/".length(), path.length() - 4));
			double unit = Double.parseDouble(Data.rows(s, "tangram.txt").get(no - 1)[1]);
			int side = (int) Math.round(unit * SIZE), left = (SIZE - side) / 2;
			BufferedImage img = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < SIZE; y++)
				for (int x = 0; x < SIZE; x++)
					img.setRGB(x, y, x >= left && x < left + side && y >= left && y < left + side ? 0xC0C0C0 : 0xFFFFFF);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		});
	}
}
