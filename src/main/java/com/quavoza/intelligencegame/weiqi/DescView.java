/*
 * View that draws its integer value centered, in white or black. The text size grows in 0.5 steps
 * until a sample string no longer fits within three quarters of the width and three fifths of the
 * width in height. It then steps back to the last size that fit.
 */
package com.quavoza.intelligencegame.weiqi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class DescView extends View {
	private boolean whiteText;
	public int value;
	
    public synchronized void refresh() {
    	
    }
	
	public DescView(Context context, int value, boolean whiteText) {
		super(context);
		
		this.value = value;
		this.whiteText = whiteText;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint textPaint = new Paint();
		Rect r = new Rect();
		float textSize = 0.5f;
		String text;
		// For value 11 the size is measured on "10", while the drawn string stays "11".
		if ( value == 11 )
			text = "10";
		else
			text = Integer.toString(value);
		
		// grow the text until it no longer fits the view
		do {
			textSize += 0.5f;
			textPaint.setTextSize(textSize);
	        textPaint.getTextBounds(text, 0, text.length(), r);
		} while ( (r.width() <= getWidth() * 3 / 4) && (r.height() <= getWidth() * 3 / 5) );
		
		// The loop exits one step past the fit, so one step is undone. For example, if 12.5 first
		// overflows, 12.0 is used.
		textSize = textSize - 0.5f;
		textPaint.setTextSize(textSize);
		if ( whiteText ) 
			textPaint.setColor(Color.WHITE);
        else
	        textPaint.setColor(Color.BLACK);
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Ascent is negative, so (height - ascent - descent) / 2 places the baseline where the
		// glyph box sits vertically centered.
		canvas.drawText(Integer.toString(value), getWidth() / 2, (getHeight() - fontMetrics.ascent - fontMetrics.descent) / 2, textPaint);
	}
}
