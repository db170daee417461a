/*
 * ImageView showing one weiqi stone, black or white. The drawable is fixed at construction from
 * the black flag and never changes afterward.
 */
package com.quavoza.intelligencegame.weiqi;

import android.content.Context;
import android.widget.ImageView;

import com.quavoza.intelligencegame.R;

public class PieceView extends ImageView {
	Context context;
	private boolean black;
	
	public PieceView(Context context, boolean black) {
		super(context);
		this.context = context;
		this.black = black;
		if ( black )
			this.setImageResource(R.drawable.weiqi_black);
		else
			this.setImageResource(R.drawable.weiqi_white);
	}
}
