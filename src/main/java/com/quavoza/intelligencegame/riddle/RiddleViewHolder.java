/*
 * Holds one row's views plus its owning adapter; RiddleAdapter.getView fills it and stores it as
 * the row's tag.
 */
package com.quavoza.intelligencegame.riddle;

import android.widget.ImageView;
import android.widget.TextView;

class RiddleViewHolder {
	final RiddleAdapter adapter;
	TextView idView;
	TextView readView;
	ImageView difficultyView;
	TextView textView;
	
	RiddleViewHolder(RiddleAdapter adapter){
		this.adapter=adapter;
	}
}
