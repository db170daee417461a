/*
 * Repeatedly posts refreshBoardTask after random delays while activity.running stays true. The
 * delay is counted in one-second sleeps, so a stop is noticed within about a second. The first
 * delay is 60 to 850 s, as (0..79)*10+60; later delays are 600 to 5340 s, as (0..79)*60+600.
 */
package com.quavoza.intelligencegame.interchess;

class RandomTimerThread extends Thread
{
	final ChessActivity activity;
	
	private int randomDelay=(int)(80*Math.random())*10+60;
	private int elapsedSeconds = 0;
	
	public RandomTimerThread(ChessActivity a)
	{
		super();
		activity = a;
	}
	
	public void run()
	{
		while ( activity.running)
		{			
			while( activity.running && elapsedSeconds++<randomDelay)
			{			
				try
				{
					Thread.sleep(1000);				
				}
				catch(Exception ex)
				{				
				}
			}
						
			if( activity.running )
			{		
				activity.uiHandler.post(activity.refreshBoardTask);
				
				randomDelay 		= (int)(80*Math.random())*60+600;
				elapsedSeconds 		= 0;
			}
		}
	}
}
