package com.quavoza.intelligencegame.dice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A key of the bid keypad (slots 0-9 digits, 10 OK, 11 pure, 12 open, 13 undo, 14 shake), drawn
 * pressed or not. InputThread releases it from its own thread.
 */
class KeyView extends View
{
	final int slot;
	private final String label;
	private volatile boolean pressed;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	KeyView(Context context, int slot, String label)
	{
		super(context);
		this.slot = slot;
		this.label = label;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	void setPress(boolean press)
	{
		pressed = press;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(pressed ? 0xFF1E3A66 : 0xFF3F6FB0);
		paint.setColor(0xFFFFFFFF);
		paint.setTextSize(getHeight() * 0.4F);
		canvas.drawText(label, getWidth() / 2F, (getHeight() - paint.ascent() - paint.descent()) / 2F, paint);
	}
}
