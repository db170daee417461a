/*
 * Clears MainActivity.appInitialized, then finishes the given activity from a separate thread.
 */
package com.quavoza.intelligencegame;

class ExitThread extends Thread
{
	final MainActivity activity;
	ExitThread(MainActivity in)
	{
		activity=in;
	}
	public void run()
	{
		MainActivity.appInitialized=false;
		activity.finish();
	}
}
