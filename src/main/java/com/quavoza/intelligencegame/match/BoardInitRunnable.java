/*
 * Builds the match views for the current puzzle on the UI thread. It hides the result text, then
 * walks each board position's pattern from candidateDigits and creates, adds and positions one
 * MatchView per lit segment, counting them in matchCount.
 */
package com.quavoza.intelligencegame.match;

import android.view.View;
import android.widget.AbsoluteLayout;

class BoardInitRunnable implements Runnable
{

	BoardInitRunnable(MatchPanel mp)
	{
		super();
		panel = mp;
	}
	
	public void run()
	{
		panel.resultText.setVisibility(View.INVISIBLE);
		
		// matchCount is also the write index into matches, so it has to restart at zero before the
		// fill.
		panel.matchCount = 0;
		for(int i = 0; i < panel.boardSize; i++)
		{
			for(int j = 0; j < 10; j++)
			{
				if(panel.digitPatterns[panel.candidateDigits[i]][j] != 1)
					continue;
				panel.matches[panel.matchCount] = 
					new MatchView(panel, panel.matchRotation(j));
				panel.boardLayout.addView(panel.matches[panel.matchCount]);
				
				AbsoluteLayout.LayoutParams layoutparams = 
	            	new AbsoluteLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 
	            		android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
	            		0, 0);
                panel.placeMatch(i, j, 
                	layoutparams, 
                	panel.matches[panel.matchCount]);
                panel.matches[panel.matchCount].setLayoutParams(layoutparams);
                panel.matchCount++;
			}
		}
	}
	
	final MatchPanel panel;
}
