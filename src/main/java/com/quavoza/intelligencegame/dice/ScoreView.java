/*
 * Draws one side's count of won rounds as centred yellow text sized to the view's height. The
 * count is volatile, and add and reset redraw through postInvalidate, so another thread may change
 * it while drawing stays on the UI thread.
 */
package com.quavoza.intelligencegame.dice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** The rounds one side has won. add() is called from the round's thread. */
class ScoreView extends View
{
	private volatile int score;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	ScoreView(Context context)
	{
		super(context);
		paint.setColor(0xFFFFFF00);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	int getScore()
	{
		return score;
	}

	void add()
	{
		score++;
		postInvalidate();
	}

	void reset()
	{
		score = 0;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		paint.setTextSize(getHeight() * 0.6F);
		// Ascent is negative, so a baseline at (height - ascent - descent) / 2 centres the digits
		// vertically.
		canvas.drawText(Integer.toString(score), getWidth() / 2F, (getHeight() - paint.ascent() - paint.descent()) / 2F, paint);
	}
}
