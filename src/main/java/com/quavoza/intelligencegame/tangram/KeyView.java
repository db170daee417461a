package com.quavoza.intelligencegame.tangram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One key of the tangram screen's key row, drawn released or pressed: no. 0 up, 1 down, 2 left,
 * 3 right, 4 rotate, 5 flip, 6 undo.
 */
public class KeyView extends View {
	private static final String[] words = { "Up", "Down", "Left", "Right", "Turn", "Flip", "Undo" };
	private int no;
	private boolean press;

	public KeyView(Context context) {
		super(context);
	}

	public KeyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNo(int no) {
		this.no = no;
		invalidate();
	}

	public boolean isPress() {
		return press;
	}

	public void setPress(boolean press) {
		this.press = press;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A plain key: grey-blue when released, dark blue when pressed, with its word in white.
		Paint paint = new Paint();
		paint.setColor(press ? Color.rgb(0x20, 0x40, 0x90) : Color.rgb(0x60, 0x80, 0xC0));
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setTextSize(getWidth() / 4f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(words[no], getWidth() / 2f, (getHeight() + paint.getTextSize()) / 2f, paint);
	}
}
