package com.quavoza.intelligencegame.mine;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The mines of one board and what is opened or flagged on it. The same seed places the same
 * mines, so a battle's two players, and each one's copy of the rival's board, share one field.
 */
class MineField{
	static final int HIDDEN = 0, OPEN = 1, FLAG = 2;
	final int columns, rows, mines;
	final boolean[][] mine;
	final int[][] state;
	boolean placed, exploded;
	int opened, flags, explodedX = -1, explodedY = -1;

	MineField(int columns, int rows, int mines){
		this.columns = columns;
		this.rows = rows;
		this.mines = mines;
		mine = new boolean[columns][rows];
		state = new int[columns][rows];
	}

	/**
	 * Places the mines from the seed. The cell (safeX, safeY) and its neighbours stay free when
	 * the board has room; -1 keeps no cell free.
	 */
	void place(long seed, int safeX, int safeY){
		Random random = new Random(seed);
		int free = columns*rows - mines;
		boolean keep = safeX >= 0 && free >= 9;
		int n = 0;
		while(n < mines){
			int x = random.nextInt(columns), y = random.nextInt(rows);
			if(mine[x][y] || (keep && Math.abs(x-safeX) <= 1 && Math.abs(y-safeY) <= 1)
					|| (safeX >= 0 && x == safeX && y == safeY))
				continue;
			mine[x][y] = true;
			n++;
		}
		placed = true;
	}

	/** The mines left to find as the counter shows them: mines less flags. */
	int getMineCount(){
		return mines - flags;
	}

	boolean inside(int x, int y){
		return x >= 0 && y >= 0 && x < columns && y < rows;
	}

	/** The mines around a cell. */
	int number(int x, int y){
		int n = 0;
		for(int i = x-1; i <= x+1; i++)
			for(int j = y-1; j <= y+1; j++)
				if(inside(i, j) && mine[i][j]) n++;
		return n;
	}

	boolean cleared(){
		return !exploded && opened == columns*rows - mines;
	}

	/** Sets or takes away a flag on a hidden cell; no more flags than mines. */
	boolean toggleFlag(int x, int y){
		if(state[x][y] == FLAG){
			state[x][y] = HIDDEN;
			flags--;
			return true;
		}
		if(state[x][y] == HIDDEN && flags < mines){
			state[x][y] = FLAG;
			flags++;
			return true;
		}
		return false;
	}

	/**
	 * Opens a hidden cell, and the empty region around it; on an opened number whose flags are
	 * all set, opens its other neighbours. Returns the cells opened as {x, y}.
	 */
	List<int[]> reveal(int x, int y){
		List<int[]> opened = new ArrayList<int[]>();
		if(state[x][y] == OPEN){
			int n = 0;
			for(int i = x-1; i <= x+1; i++)
				for(int j = y-1; j <= y+1; j++)
					if(inside(i, j) && state[i][j] == FLAG) n++;
			if(n == number(x, y))
				for(int i = x-1; i <= x+1; i++)
					for(int j = y-1; j <= y+1; j++)
						if(inside(i, j)) open(i, j, opened);
		}
		else open(x, y, opened);
		return opened;
	}

	private void open(int x, int y, List<int[]> list){
		if(state[x][y] != HIDDEN || exploded) return;
		state[x][y] = OPEN;
		list.add(new int[]{x, y});
		if(mine[x][y]){
			exploded = true;
			explodedX = x;
			explodedY = y;
			return;
		}
		opened++;
		if(number(x, y) == 0)
			for(int i = x-1; i <= x+1; i++)
				for(int j = y-1; j <= y+1; j++)
					if(inside(i, j)) open(i, j, list);
	}
}
