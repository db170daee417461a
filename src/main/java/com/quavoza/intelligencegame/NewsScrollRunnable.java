/*
 * Runs the system news ticker by repositioning the text_news view inside an AbsoluteLayout on each
 * run. The first run, while the view is invisible, measures savedText, places the view near the
 * bottom of the visible area and shows it. Later runs shift the view left by one pixel, and once
 * it has left the screen they wrap it to the right edge. Each run posts hideRunnable again.
 */
package com.quavoza.intelligencegame;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

//------------------------------------------------------------------------------
/**
* Thread to scroll text of system news.
* 
*/
//***********************************************************************************
class NewsScrollRunnable implements Runnable
{
	//------------------------------------------------------------------------------
	final MainActivity activity;
	
    NewsScrollRunnable(MainActivity activity)
    {
    	this.activity=activity;
    }
        
    public void run() 
    {
    	if (activity.textView==null)
    	{
    		activity.textView=(TextView)activity.findViewById(R.id.text_news);
    	}
        if (activity.textView.getVisibility()==View.INVISIBLE)
        {
        	Paint font=new Paint();
        	font.setTextSize(activity.textView.getTextSize());
        	// The bounds stored in rectBuffer are reused by later runs to size the view, so this
        	// branch must run before the scrolling branch.
        	font.getTextBounds(activity.savedText, 0, activity.savedText.length(), activity.rectBuffer);
        	Rect outRect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            int contentTop = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
            // The visible frame bottom minus the content top gives the usable height, kept in the
            // static unusedCounter for the y position in both branches.
            MainActivity.unusedCounter=outRect.bottom-contentTop;
            activity.layoutParams=new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
            activity.layoutParams.x=60;
            activity.layoutParams.y=MainActivity.unusedCounter-activity.rectBuffer.height();
            // Example: bounds of 200 by 20 with a usable height of 800 give y 780, width 230 and
            // height 26.
            activity.layoutParams.width=activity.rectBuffer.width()+30;
            activity.layoutParams.height=activity.rectBuffer.height()+6;
            activity.textView.setText(activity.savedText);
            activity.textView.setLayoutParams(activity.layoutParams);
            activity.textView.setVisibility(View.VISIBLE);
            activity.uiHandler.postDelayed(activity.hideRunnable, 500);
        }
        else
        {
        	activity.layoutParams=new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
            // Example: with width 230, a left of 0 becomes -1. Once left reaches -230 the view is
            // fully off the left edge and jumps to screenWidth.
            if ((activity.textView.getLeft() > -activity.textView.getWidth()))
            {
                activity.layoutParams.x=activity.textView.getLeft()-1;
            }
            else
            {
                activity.layoutParams.x=MainActivity.screenWidth;
            }
            activity.layoutParams.y=MainActivity.unusedCounter-activity.textView.getHeight();
            activity.layoutParams.width=activity.rectBuffer.width()+30;
            activity.layoutParams.height=activity.rectBuffer.height()+6;
            activity.textView.setLayoutParams(activity.layoutParams);
            activity.uiHandler.postDelayed(activity.hideRunnable, 100);

        }
    }
}
