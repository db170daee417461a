/*
 * Cycles a GifImage through its frames until the thread is interrupted: each pass requests a
 * redraw, reads the current frame's delay, sleeps for it, then advances frameIndex and wraps it to
 * 0 after the last frame.
 */
package com.quavoza.intelligencegame.dice;

class GifAnimationThread extends Thread {
	final GifImage image;

	GifAnimationThread(GifImage image1)
	{
		super();
		image = image1;
	}

	public void run()
	{
		int i = 0;
		image.frameIndex = 0;
		do
		{
			synchronized (this)
			{
				image.postInvalidate();
				// Resets an index that is already out of range before it is passed to getDelay.
				if(image.frameIndex >= image.frames.getFrameCount())
				{
					image.frameIndex = 0;
				}
				i = image.frames.getDelay(image.frameIndex);
			}
			try
			{
				// A delay of 0 or less falls back to 200 ms. The loop exits when the thread is interrupted.
				if(i > 0)
					Thread.sleep(i);
				else
					Thread.sleep(200L);
			}
			catch(InterruptedException interrupted)
			{
				return;
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}
			synchronized (this)
			{
				image.frameIndex++;
				if(image.frameIndex >= image.frames.getFrameCount())
				{
					image.frameIndex = 0;
				}
			}
		} while(true);
	}
}
