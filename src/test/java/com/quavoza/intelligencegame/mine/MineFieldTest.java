/*
 * Checks MineField by itself: seeded placement, the flood opening of empty cells, opening round a
 * number once its flags are set, and the limits on flags. Most tests build a fixed board with
 * field and then read state, number and the lists of cells that reveal returns. The mine and state
 * arrays are indexed [column][row].
 */
package com.quavoza.intelligencegame.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineFieldTest {
	/** A field with mines where the rows of the picture have '*'. */
	private static MineField field(String... rows) {
		// Width is the first row's length, height the number of rows, and the mine count the
		// number of '*' in all rows, so "*..", "...", "..*" gives a 3x3 field with 2 mines.
		MineField f = new MineField(rows[0].length(), rows.length, (int) String.join("", rows).chars().filter(c -> c == '*').count());
		for (int j = 0; j < rows.length; j++)
			for (int i = 0; i < rows[j].length(); i++)
				f.mine[i][j] = rows[j].charAt(i) == '*';
		// The mines go straight into the array rather than through place, so placed is set here by
		// hand.
		f.placed = true;
		return f;
	}

	@Test
	public void theSameSeedPlacesTheSameMinesAndTheFirstTapsAreaStaysFree() {
		// a and b share seed 42 and the off-board first tap (-1, -1), so their layouts must match
		// cell for cell.
		MineField a = new MineField(30, 16, 99), b = new MineField(30, 16, 99), c = new MineField(9, 9, 10);
		a.place(42, -1, -1);
		b.place(42, -1, -1);
		c.place(7, 0, 0);
		int n = 0;
		for (int i = 0; i < 30; i++)
			for (int j = 0; j < 16; j++) {
				assertEquals(a.mine[i][j], b.mine[i][j]);
				n += a.mine[i][j] ? 1 : 0;
			}
		assertEquals(99, n);
		// This 2x2 block is the corner (0, 0) and all three of its neighbours.
		assertFalse(c.mine[0][0] || c.mine[1][0] || c.mine[0][1] || c.mine[1][1]);
	}

	@Test
	public void openingSpreadsOverEmptyCellsAndStopsAtNumbers() {
		MineField f = field(
				"....",
				"....",
				"...*",
				"..*.");
		// The mines are at (3, 2) and (2, 3). Of the 14 safe cells, only (3, 3) lies cut off
		// behind them, so 16 - 2 - 1 = 13 cells open.
		assertEquals(13, f.reveal(0, 0).size());
		assertEquals(1, f.number(2, 1));
		assertEquals(MineField.HIDDEN, f.state[2][3]);
		assertEquals(MineField.HIDDEN, f.state[3][3]);
		assertFalse(f.exploded);
		// the last safe cell clears the field
		f.reveal(3, 3);
		assertTrue(f.cleared());
	}

	@Test
	public void aNumberOpensItsNeighboursOnlyWhenItsFlagsAreSetAndAWrongFlagExplodes() {
		MineField f = field(
				"*..",
				"...",
				"..*");
		f.reveal(1, 1);
		assertEquals(2, f.number(1, 1));
		assertEquals(0, f.reveal(1, 1).size()); // no flags yet
		f.toggleFlag(0, 0);
		assertEquals(0, f.reveal(1, 1).size()); // one flag of two
		f.toggleFlag(2, 2);
		// With both flags right, the 9 cells minus 2 mines minus the centre, which is already
		// open, leave 6.
		assertEquals(6, f.reveal(1, 1).size());
		assertTrue(f.cleared());
		MineField g = field(
				"*..",
				"...",
				"..*");
		g.reveal(1, 1);
		g.toggleFlag(0, 0);
		g.toggleFlag(2, 1); // wrong
		// Two flags match the number 2, so the neighbours open, and the unflagged mine at (2, 2)
		// is one of them.
		g.reveal(1, 1);
		assertTrue(g.exploded);
		assertEquals(2, g.explodedX);
		assertEquals(2, g.explodedY);
	}

	@Test
	public void flagsGoOnlyOnHiddenCellsAndNoMoreThanTheMines() {
		MineField f = field(
				"*..",
				"...",
				"...");
		f.reveal(2, 2);
		assertFalse(f.toggleFlag(2, 2));
		f = field("*..", "...", ".*.");
		// Flags need not lie on mines. Two flags use up the field's two mines, so a third is
		// refused. getMineCount gives mines minus flags and goes back to 1 once a flag is lifted.
		assertTrue(f.toggleFlag(0, 1));
		assertTrue(f.toggleFlag(0, 2));
		assertFalse(f.toggleFlag(1, 1));
		assertEquals(0, f.getMineCount());
		assertTrue(f.toggleFlag(0, 2));
		assertEquals(1, f.getMineCount());
	}
}
