package com.quavoza.intelligencegame.sudoku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One of the four keys under the board: undo, redo, mark and clock (setNo 0 to 3). Sudoku hit-tests
 * its bounds and draws it pressed with setPress.
 */
public class KeyView extends View
{
	private static final String[] WORDS = { "Undo", "Redo", "Mark", "Clock" };
	private int no;
	private boolean pressed;

	public KeyView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	void setNo(int no)
	{
		this.no = no;
		invalidate();
	}

	boolean isKeyPressed()
	{
		return pressed;
	}

	void setPress(boolean press)
	{
		pressed = press;
		invalidate();
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setColor(pressed ? Color.rgb(255, 160, 0) : Color.rgb(60, 110, 180));
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(getHeight() / 4f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(WORDS[no], getWidth() / 2f, getHeight() * 0.58f, paint);
	}
}
