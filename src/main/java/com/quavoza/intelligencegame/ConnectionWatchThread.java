/*
 * Polls once a second while the activity accepts touches. As soon as Comm reports a connection, it
 * sets commConnected, posts layoutRunnable to the UI handler and stops.
 */
package com.quavoza.intelligencegame;

class ConnectionWatchThread extends Thread
{
	final MainActivity activity;
	ConnectionWatchThread(MainActivity in)
	{
		activity=in;
	}
	public void run()
	{
		// sleep until connected to Internet
	    while(activity.touchEnabled)
	    {
	    	// sleep 1 second
	    	try
	    	{
	    		sleep(1000);
	    	}
	    	catch(Exception e)
	    	{
	    	}
	    	if(Comm.isConnected())
	    	{
	    		activity.commConnected=true;
    			activity.uiHandler.post(activity.layoutRunnable);
	    		break;
	    	}
	    }
	}
}
