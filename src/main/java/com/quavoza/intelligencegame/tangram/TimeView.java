/*
 * Shows a seconds count as red, bold text right-aligned at the top of the view. start zeroes the
 * count, sets running and hands this view to a new TimeViewTicker, while stop only clears running.
 * start, stop, getSeconds and onDraw all lock on the view, so reads and writes of seconds and
 * running through them are synchronized with each other.
 */
package com.quavoza.intelligencegame.tangram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the elapsed time in red at the top right, scaled by zoomRate.
 */
public class TimeView extends View
{
	int seconds=0;
	boolean running;
	private float zoomRate=1.0f;

	public TimeView(Context context)
	{
		super(context);
	}

	public TimeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Counts from 0; each call starts another TimeViewTicker.
	 */
	public synchronized void start()
	{
		seconds = 0;
		running = true;
		new TimeViewTicker(this).start();
	}

	public synchronized void stop()
	{
		running=false;
	}

	public synchronized int getSeconds()
	{
		return seconds;
	}

	protected synchronized void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setColor(Color.rgb(255, 0, 0));
		paint.setTextSize(24*zoomRate);
		paint.setFakeBoldText(true);

		Rect rect=new Rect();
		String timeString;
		// Uses the largest unit needed: 59 stays 59秒, 60 becomes 1分0秒, and 3725 gives 3725/3600 =
		// 1时, (3725%3600)/60 = 2分, 3725%60 = 5秒.
		if(this.seconds<60) timeString=Integer.toString(seconds)+"秒";
		else if(this.seconds<3600) timeString=Integer.toString(seconds/60)+"分"+Integer.toString((seconds%60))+"秒";
		else timeString=Integer.toString(seconds/3600)+"时"+Integer.toString((seconds%3600)/60)+"分"+Integer.toString(seconds%60)+"秒";
		paint.getTextBounds(timeString, 0, timeString.length(), rect);
		// x subtracts the measured text width and a margin of 2*zoomRate so the text ends at the
		// right edge, and the baseline at 24*zoomRate matches the text size so the glyphs sit just
		// under the top.
		canvas.drawText(timeString, this.getWidth()-rect.width()-this.zoomRate*2, (int)(24*this.zoomRate), paint);
	}

	public void setZoomRate(float zoomRate) {
		this.zoomRate=zoomRate;
	}
}
