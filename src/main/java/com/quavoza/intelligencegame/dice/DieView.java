package com.quavoza.intelligencegame.dice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * One die: state 0 shows its face with the pips drawn, 1 is covered, 2 is covered while the other
 * player's dice have not arrived. setNum may be called off the UI thread; DiceRefreshTask redraws.
 */
class DieView extends View
{
	/** Pip centres of faces 1 to 6, in thirds of the die's side. */
	private static final int[][] PIPS = {
		{ 1, 1 },
		{ 0, 0, 2, 2 },
		{ 0, 0, 1, 1, 2, 2 },
		{ 0, 0, 2, 0, 0, 2, 2, 2 },
		{ 0, 0, 2, 0, 1, 1, 0, 2, 2, 2 },
		{ 0, 0, 2, 0, 0, 1, 2, 1, 0, 2, 2, 2 } };

	int state;
	private volatile int num = 1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	DieView(Context context)
	{
		super(context);
	}

	void setNum(int n)
	{
		num = n;
	}

	int getValue()
	{
		return num;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float side = Math.min(getWidth(), getHeight());
		paint.setColor(state == 0 ? 0xFFFFFFFF : 0xFF808080);
		canvas.drawRoundRect(new RectF(0, 0, side, side), side / 6, side / 6, paint);
		if (state != 0 || num < 1 || num > 6)
			return;
		// the one is red, the other faces black
		paint.setColor(num == 1 ? 0xFFD00000 : 0xFF000000);
		int[] p = PIPS[num - 1];
		for (int i = 0; i < p.length; i += 2)
			canvas.drawCircle(side * (1 + 2 * p[i]) / 6, side * (1 + 2 * p[i + 1]) / 6, side / (num == 1 ? 7 : 10), paint);
	}
}
