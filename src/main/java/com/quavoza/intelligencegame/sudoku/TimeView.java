/*
 * Draws an elapsed-time counter in red, right-aligned at the top of the view. start2 and startAt
 * set seconds, set running and clear paused, then each launch a new TimeViewTickThread that is
 * handed this view. stop clears running, and pause and resume toggle paused. The mutators,
 * getSeconds and onDraw all synchronize on the view, so they see one consistent state.
 */
package com.quavoza.intelligencegame.sudoku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class TimeView extends View
{
	int seconds=0;
	boolean running;
	boolean paused;
	private float zoomRate=1.0f;
	
	public TimeView(Context context)
	{
		super(context);
	}

	public TimeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public synchronized void start2()
	{
		seconds = 0;
		running = true;
		paused = false;
		Thread t=new TimeViewTickThread(this);
		t.start();
	}

	public synchronized void startAt(int timeValue)
	{
		seconds = timeValue;
		running = true;
		paused = false;
		Thread t=new TimeViewTickThread(this);
		t.start();
	}
	
	public synchronized void stop()
	{
		running=false;
	}

	public synchronized int getSeconds()
	{
		return seconds;
	}

	/**
	 * running is left as it is, so reset does not stop a started timer.
	 */
	public synchronized void reset()
	{
		seconds = 0;
		paused = false;
	}
	
	public synchronized void pause()
	{
		paused = true;
	}

	public synchronized void resume()
	{
		paused = false;
	}

	protected synchronized void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		Paint paint = new Paint();
		paint.setColor(Color.rgb(255, 0, 0));
		// Text size is 24 times zoomRate, which setZoomRate sets.
		paint.setTextSize(24*zoomRate);
		paint.setFakeBoldText(true);
		
		Rect rect=new Rect();
		String timeString="";
		// Example: 45 draws 45秒, 75 draws 1分15秒, and 3725 draws 1时2分5秒.
		if(this.seconds<60) timeString=Integer.toString(seconds)+"秒";
		else if(this.seconds<3600) timeString=Integer.toString(seconds/60)+"分"+Integer.toString((seconds%60))+"秒";
		else timeString=Integer.toString(seconds/3600)+"时"+Integer.toString((seconds%3600)/60)+"分"+Integer.toString(seconds%60)+"秒";
		paint.getTextBounds(timeString, 0, timeString.length(), rect);
		// The measured text width right-aligns the string with a margin of 2 scaled pixels; the
		// baseline sits 24 scaled pixels down, matching the text size.
		canvas.drawText(timeString, this.getWidth()-rect.width()-this.zoomRate*2, (int)(24*this.zoomRate), paint);
	}
	
	public void setZoomRate(float zoomRate) {
		this.zoomRate=zoomRate;
	}

}
