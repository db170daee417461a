package com.quavoza.intelligencegame.match;

/**
 * The symbols of the matchstick board. A code is a row of MatchPanel.digitPatterns: 0-11 digits,
 * 12 '+', 13 '-', 14 '=', and 15-20 the other shapes of '+', '-' and '=' that a player can lay.
 * Puzzles are built from codes 0 to 14, whose segment sets are kept here as bit masks.
 */
class NumberView
{
	// bit k is segment slot k: 0 top, 1 middle, 2 bottom, 3 upper left, 4 upper right,
	// 5 lower left, 6 lower right, 7 the upright of '+', 8 and 9 the bars of '='
	private static final int SEGMENTS[] = {
		0x7D, 0x50, 0x37, 0x57, 0x5A, 0x4F, 0x6F, 0x6E, 0x51, 0x7F, 0x5F, 0x5B, 0x82, 0x02, 0x300 };

	private static final char SYMBOLS[] = {
		'0', '1', '2', '3', '4', '5', '6', '6', '7', '8', '9', '9', '+', '-', '=', '+', '+', '-', '-', '=', '=' };

	private static final int DIGIT_CODES[] = { 0, 1, 2, 3, 4, 5, 6, 8, 9, 10 };

	static int codeOfDigit(int d)
	{
		return DIGIT_CODES[d];
	}

	static String symbolOf(int code)
	{
		return String.valueOf(SYMBOLS[code]);
	}

	/** Codes made by taking one match away, or null. */
	static int[] removeMatchVariants(int code)
	{
		return variants(code, -1);
	}

	/** Codes made by laying one match more, or null. */
	static int[] addMatchVariants(int code)
	{
		return variants(code, 1);
	}

	/** Codes made by moving one match within the symbol, or null. */
	static int[] moveMatchVariants(int code)
	{
		return variants(code, 0);
	}

	private static int[] variants(int code, int change)
	{
		int from = SEGMENTS[code];
		int found[] = new int[SEGMENTS.length];
		int n = 0;
		for (int c = 0; c < SEGMENTS.length; c++)
		{
			int to = SEGMENTS[c];
			if (c == code || Integer.bitCount(to) - Integer.bitCount(from) != change)
				continue;
			// removing keeps a subset, adding a superset; moving changes exactly one match
			if ((change < 0 && (to & ~from) == 0) || (change > 0 && (from & ~to) == 0)
					|| (change == 0 && Integer.bitCount(from ^ to) == 2))
				found[n++] = c;
		}
		if (n == 0)
			return null;
		int result[] = new int[n];
		System.arraycopy(found, 0, result, 0, n);
		return result;
	}
}
