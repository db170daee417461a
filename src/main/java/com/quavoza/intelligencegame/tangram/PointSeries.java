package com.quavoza.intelligencegame.tangram;

/**
 * A growable list of integer points: the sample points of the target shape that the pieces must
 * cover.
 */
class PointSeries {
	private int[] xs = new int[64], ys = new int[64];
	private int count = 0;

	synchronized void add(int x, int y) {
		if (count == xs.length) {
			xs = java.util.Arrays.copyOf(xs, count * 2);
			ys = java.util.Arrays.copyOf(ys, count * 2);
		}
		xs[count] = x;
		ys[count] = y;
		count++;
	}

	synchronized int size() {
		return count;
	}

	synchronized int getX(int i) {
		return xs[i];
	}

	synchronized int getY(int i) {
		return ys[i];
	}
}
