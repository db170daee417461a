/*
 * Holds the four widgets of one list row; DetectiveAdapter.getView fills it and stores it as the
 * row view's tag.
 */
package com.quavoza.intelligencegame.detective;

import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder
{
	final DetectiveAdapter adapter;
	
    TextView idView;
    TextView readView;
    ImageView difficultyView;
    TextView textView;

    ItemHolder(DetectiveAdapter adapter)
    {
    	this.adapter = adapter;
    }
}
