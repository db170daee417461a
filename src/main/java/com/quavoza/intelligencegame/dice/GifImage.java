package com.quavoza.intelligencegame.dice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.quavoza.intelligencegame.GifDecoder;

/**
 * An animated GIF: the frames come from a raw resource, and GifAnimationThread, started at the
 * first drawing and interrupted when the view leaves its window, steps frameIndex and redraws.
 */
class GifImage extends View
{
	GifDecoder frames;
	int frameIndex;
	private Thread animation;

	GifImage(Context context, int resId)
	{
		super(context);
		frames = new GifDecoder();
		frames.read(context.getResources().openRawResource(resId));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (animation == null)
		{
			animation = new GifAnimationThread(this);
			animation.setDaemon(true);
			animation.start();
		}
		Bitmap frame = frames.getFrame(frameIndex);
		if (frame != null)
			canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (animation != null)
			animation.interrupt();
		animation = null;
	}
}
