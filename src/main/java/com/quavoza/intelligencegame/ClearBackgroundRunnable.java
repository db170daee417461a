/*
 * Clears the background of whichever view the activity holds as pressedView when this runs,
 * setting it to color 0, which is fully transparent in ARGB.
 */
package com.quavoza.intelligencegame;

//------------------------------------------------------------------------------
/**
* Thread to dynamically clear background of a button.
* 
*/
//***********************************************************************************
class ClearBackgroundRunnable implements Runnable
{
	final MainActivity activity;
	
    ClearBackgroundRunnable(MainActivity activity)
    {
    	this.activity=activity;
    }
    
    public void run() 
    {
        activity.pressedView.setBackgroundColor(0);
    }
}
