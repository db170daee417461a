/*
 * Groups three text views and an image view for an item of WeiQiItemAdapter.
 */
package com.quavoza.intelligencegame.weiqi;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	TextView titleView;
	TextView subtitleView;
	ImageView iconView;
	TextView valueView;
	final WeiQiItemAdapter outer;
	
	ViewHolder(WeiQiItemAdapter outer) {
		this.outer = outer;
	}
}
