/*
 * Polls activity.boardReady every 600 ms, always sleeping at least once, then calls
 * releaseAIWait(false).
 */
package com.quavoza.intelligencegame.interchess;

class ReleaseWaitThread extends Thread
{		
	final ChessActivity activity;
	
	ReleaseWaitThread(ChessActivity a)
	{
		super();
		activity = a;
	}
	
	public void run()
	{
		do
		{
			try
			{
				Thread.sleep(600);
			}
			catch( Exception ex)
			{
			}
		}while( activity.boardReady == false );
		
        activity.releaseAIWait(false);	
	}
}
