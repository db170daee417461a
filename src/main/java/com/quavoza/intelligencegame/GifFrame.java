package com.quavoza.intelligencegame;

import android.graphics.Bitmap;

//-------------------------------------------------------------------------------------------
/**
 * A entity class holds relative properties of a frame inside a GIF file.
 * 
 *
 */
//*************************************************************************************************
class GifFrame 
{
    public GifFrame(Bitmap im, int del)
    {
        bitmap = im;
        delay = del;
    }

    /**
     * The bitmap belongs to current frame of GIF file.
     */
    public Bitmap bitmap;
    /**
     * The delay time in milliseconds.
     */
    public int delay;
}
