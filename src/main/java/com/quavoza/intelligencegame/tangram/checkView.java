/*
 * Draws small plus-shaped markers, one per stored point below count, each made of two 3-pixel
 * lines centred on (xs[i], ys[i]).
 */
package com.quavoza.intelligencegame.tangram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class checkView extends View {
	final int capacity=1000;
	int [] xs=new int[capacity];
	int [] ys=new int[capacity];
	int [] colors=new int[capacity];
	int count=0;
	public checkView(Context context) { 
		super(context);
	}
	public checkView(Context context, AttributeSet attrs) { 
		super(context, attrs);
	}	
	/**
	 * onDraw holds the view's lock, so a writer that also locks the view is never drawn
	 * half-updated.
	 */
	protected synchronized void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
	    Paint paint=new Paint(); 
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setStrokeWidth(1.0f);
	    for(int i=0; i<count; i++) {
	    	// Colour code 0 draws white, 1 draws black, and any other value draws red.
	    	if(colors[i]==0) paint.setColor(0xffffffff);
	    	else if(colors[i]==1) paint.setColor(0xff000000);
	    	else paint.setColor(0xffff0000);
	    	canvas.drawLine(xs[i]-1, ys[i], xs[i]+1, ys[i], paint);
	    	canvas.drawLine(xs[i], ys[i]-1, xs[i], ys[i]+1, paint);
	    }
	}
}
