/*
 * Checks the player's board after a 200 ms pause. It maps each match view to a segment slot,
 * decodes each position's slots into a digit through digitPatterns, and asks checkEquation about
 * the digits. When the equation holds, it also counts the candidateDigits segments left uncovered.
 * A result of 1 sends nothing; any other result goes to refreshHandler as arg1 of message 1.
 */
package com.quavoza.intelligencegame.match;

import android.os.Message;
import android.util.Log;

class SolutionCheckThread extends Thread
{
	SolutionCheckThread(MatchPanel mp)
	{
		super();
		panel = mp;
	}

	public void run()
	{
		//延时一段时间
		try
		{
			Thread.sleep(200);
		} catch(Exception e) {
		}					
		
		int digits[] = new int[panel.boardSize];
		int match = 0;
		int m;
		int j;
		
		//找出数字-解
		boolean pattern[][];
		pattern = new boolean[panel.boardSize][10];
		for(int pos = 0; pos < panel.boardSize; pos++)
		{
			for(int seg = 0; seg < 10; seg++)
			{
				pattern[pos][seg] = false;
				for(m = 0; m < panel.matchCount; m++)
				{
					if(panel.matches[m].boardX == panel.columnX(pos, seg) && 
						panel.matches[m].boardY == panel.rowY(seg) &&
						panel.matches[m].getOrientation() == panel.matchRotation(seg))
					{
						pattern[pos][seg] = true;
						match++;
						break;
					}
				}

			}
		}
		// The number of filled slots must equal matchCount; a match off the grid or wrongly
		// rotated leaves it short, and the board is rejected as 1.
		if(match == panel.matchCount)
		{
			int individualMap;
			int k;
			for(individualMap = 0; individualMap < panel.boardSize; individualMap++)
			{
				// Tries patterns 0 to 20 and takes the first whose ten segments agree exactly with
				// the slots. If none does, j ends at 21, and the outer loop breaks with the board
				// rejected.
				for(j = 0; j <= 20; j++)
				{
					for(k = 0; k < 10 && 
						(panel.digitPatterns[j][k] == 0 && !pattern[individualMap][k] || 
						panel.digitPatterns[j][k] == 1 && pattern[individualMap][k]); k++);

					if(k >= 10)
						break;
				}

				if(j > 20)
					break;
				digits[individualMap] = j;
				// Patterns 15 to 20 are extra shapes folded two by two onto codes 12, 13 and 14.
				if(j > 14)
				{
					if(j == 15 || j == 16)
						digits[individualMap] = 12;
					else
					if(j == 17 || j == 18)
						digits[individualMap] = 13;
					else
						digits[individualMap] = 14;
				}
				Log.i("hqt", "i = " + individualMap + ", j = " + j);
			}

			if(individualMap >= panel.boardSize)
			{
				match = panel.checkEquation(digits);
			} else
			{
				match = 1;
			}
		} else
		{
			match = 1;
		}
		if(match == 0)
		{
			m = 0;
			// Counts candidateDigits segments with no match on them. Moving a single match from
			// the layout built from candidateDigits leaves exactly one, while any other count
			// turns a valid equation into result 2.
			for(int k = 0; k < panel.boardSize; k++)
				for(j = 0; j < 10; j++)
				{
					if(panel.digitPatterns[panel.candidateDigits[k]][j] != 1)
						continue;
					int l;
					for(l = 0; l < panel.matchCount && 
						(panel.matches[l].boardX != panel.columnX(k, j) || 
						panel.matches[l].boardY != panel.rowY(j) || 
						panel.matches[l].getOrientation() != panel.matchRotation(j)); l++);
					if(l >= panel.matchCount)
						m++;
				}

			if(m != 1)
				match = 2;
		}
		if(match != 1)
		{
			Message message = new Message();
			message.what = 1;
			message.arg1 = match;
			panel.refreshHandler.sendMessage(message);
		}
	}

	final MatchPanel panel;
}
