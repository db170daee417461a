/*
 * Applies the refresh messages from the worker threads on the UI thread. Message 0 opens the
 * context menu for a still-selected match, and 1 shows the result text (arg1 0) or a toast (arg1
 * 2). Message 2 clears the match views and starts a new puzzle. Messages 3 and 4 lay the existing
 * views out again as candidateDigits or puzzleDigits, and 5 hides the result text.
 */
package com.quavoza.intelligencegame.match;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

class MatchPanelHandler extends Handler
{

	MatchPanelHandler(MatchPanel mp)
	{
		super();
		panel = mp;
	}

	public void handleMessage(Message message)
	{
		super.handleMessage(message);
		switch(message.what)
		{
		case 0:
			synchronized(panel)
			{
				// -1 means no match is selected, so the menu opens only for a selection that still
				// exists.
				if(panel.selectedMatch != -1)
				{
					panel.openContextMenu(panel.boardLayout);
					panel.selectedIndex = panel.selectedMatch;
				}
			}
			break;

		case 1:
			if(message.arg1 == 0)
			{
				layoutParams = new AbsoluteLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
					0, 0);
                // Centres resultText in the board area: with screenWidth 480 and a text 200 pixels
                // wide, x is 140; y uses availableHeight the same way.
                layoutParams.x = (panel.screenWidth - panel.resultText.getWidth()) / 2;
                layoutParams.y = (panel.availableHeight - panel.resultText.getHeight()) / 2;
                layoutParams.width = panel.resultText.getWidth();
                layoutParams.height = panel.resultText.getHeight();
                panel.resultText.setLayoutParams(layoutParams);
                panel.resultText.bringToFront();
                panel.resultText.setVisibility(0);
                
				// A HintHideThread hides the text again three seconds later if the panel is still
				// running.
				HintHideThread hidethread = new HintHideThread(panel);
				hidethread.start();
			}
			if (message.arg1 == 2)
				Toast.makeText(panel, "对不起，您移动了不止一根火柴！", Toast.LENGTH_LONG).show();
			break;

		case 2:
			// Removes every current match view before a new puzzle is generated; the matches array
			// itself is left as is here.
			for(int i = 0; i < panel.matchCount; i++)
			{
				panel.boardLayout.removeView(panel.matches[i]);
			}

			BoardUpdateThread busThread = new BoardUpdateThread(panel);
			busThread.start();
			break;
			
	    case 3:
	    	// Reuses the views in the order BoardInitRunnable filled them, so j steps exactly as
	    	// matchCount did there, one per lit segment.
	    	int j = 0;
            for(int k = 0; k < panel.boardSize; k++)
            {
                for(int seg = 0; seg < 10; seg++)
                {
                    if(panel.digitPatterns[panel.candidateDigits[k]][seg] != 1)
                        continue;
                    panel.matches[j].setDir(panel.matchRotation(seg));
                    
                    layoutParams = new AbsoluteLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 
							android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
							0, 0);
	                panel.placeMatch(k, seg, 
	                	layoutParams, 
	                	panel.matches[j]);
	                panel.matches[j].setLayoutParams(layoutParams);
                    j++;
                }

            }
            break;
            
            case 4:
            // Same walk over puzzleDigits; j indexes matches directly, one view per lit segment of
            // the puzzle.
            j = 0;
            for(int k = 0; k < panel.boardSize; k++)
            {
                for(int seg = 0; seg < 10; seg++)
                {
                    if(panel.digitPatterns[panel.puzzleDigits[k]][seg] != 1)
                        continue;
                    panel.matches[j].setDir(panel.matchRotation(seg));
                    
                    layoutParams = new AbsoluteLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 
							android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
							0, 0);
	                panel.placeMatch(k, seg, 
	                	layoutParams, 
	                	panel.matches[j]);
	                panel.matches[j].setLayoutParams(layoutParams);
                    j++;
                }

            }
            break;
            
            case 5:
            panel.resultText.setVisibility(4);
            break;

		}
	}

	final MatchPanel panel;
	AbsoluteLayout.LayoutParams layoutParams;
}
