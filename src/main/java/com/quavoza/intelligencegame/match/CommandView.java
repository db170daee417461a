package com.quavoza.intelligencegame.match;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A labelled command button of the board, drawn pressed or not. Its size is made for a 560 wide
 * screen and multiplied by fscale.
 */
class CommandView extends View
{
	private static final int COLOR_UP = 0xFF3F6FB0;
	private static final int COLOR_DOWN = 0xFF1E3A66;

	private final String label;
	private final float fscale;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean pressed;

	CommandView(Context context, String label, float fscale)
	{
		super(context);
		this.label = label;
		this.fscale = fscale;
		paint.setTextSize(22F * fscale);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	int getButtonWidth()
	{
		return (int) (120F * fscale);
	}

	int getButtonHeight()
	{
		return (int) (48F * fscale);
	}

	/** Draws the button pressed or released: now when redraw is set, else when the UI thread gets to it. */
	void setPressed(boolean pressed, boolean redraw)
	{
		this.pressed = pressed;
		if (redraw)
			invalidate();
		else
			postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(pressed ? COLOR_DOWN : COLOR_UP);
		paint.setColor(0xFFFFFFFF);
		canvas.drawText(label, getWidth() / 2F, (getHeight() - paint.ascent() - paint.descent()) / 2F, paint);
	}
}
