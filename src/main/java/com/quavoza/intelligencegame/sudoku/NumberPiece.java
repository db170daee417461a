package com.quavoza.intelligencegame.sudoku;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One board cell or one tile of the 3x3 number pad. It leaves touches to Sudoku, its OnTouchListener.
 * Setters may be called from CompletionChecker's thread, so they redraw with postInvalidate.
 */
class NumberPiece extends View
{
	private int num;
	private final boolean padTile;
	private final boolean fixed;
	private boolean fromAnswer;
	private boolean focused;
	boolean wrong;
	private boolean signed;

	NumberPiece(Sudoku game, int num, boolean padTile, boolean fixed)
	{
		super(game);
		this.num = num;
		this.padTile = padTile;
		this.fixed = fixed;
	}

	/**
	 * fromAnswer is true for a digit that showAnswer filled in, drawn in its own colour.
	 */
	void setNum(int num, boolean fromAnswer)
	{
		this.num = num;
		this.fromAnswer = fromAnswer;
		postInvalidate();
	}

	int getNum()
	{
		return num;
	}

	boolean isFixed()
	{
		return fixed;
	}

	void setFocus(boolean focus)
	{
		focused = focus;
		postInvalidate();
	}

	void setWrong(boolean wrong)
	{
		this.wrong = wrong;
		postInvalidate();
	}

	void setSign(boolean sign)
	{
		signed = sign;
		postInvalidate();
	}

	boolean isSigned()
	{
		return signed;
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Paint paint = new Paint();
		// Background: red when wrong, yellow when focused, blue for the pad, grey for a given digit.
		if (wrong) paint.setColor(Color.rgb(255, 120, 120));
		else if (focused) paint.setColor(Color.rgb(255, 230, 120));
		else if (padTile) paint.setColor(Color.rgb(170, 200, 255));
		else if (fixed) paint.setColor(Color.rgb(210, 210, 210));
		else paint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(Color.DKGRAY);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
		paint.setStyle(Paint.Style.FILL);
		if (signed) {
			paint.setColor(Color.rgb(0, 150, 0));
			canvas.drawCircle(getWidth() / 6f, getHeight() / 6f, getWidth() / 10f, paint);
		}
		if (num >= 1 && num <= 9) {
			// Given digits black, the player's blue, the answer's green.
			paint.setColor(fixed || padTile ? Color.BLACK : fromAnswer ? Color.rgb(0, 140, 0) : Color.BLUE);
			paint.setTextSize(getHeight() * 0.6f);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(Integer.toString(num), getWidth() / 2f, getHeight() * 0.72f, paint);
		}
	}
}
