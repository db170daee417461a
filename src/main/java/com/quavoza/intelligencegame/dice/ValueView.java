package com.quavoza.intelligencegame.dice;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** Shows a bid: the other side's last one, or the one being typed. */
class ValueView extends TextView
{
	ValueView(Context context, int background)
	{
		super(context);
		setBackgroundColor(background);
		setTextColor(0xFFFFFFFF);
		setGravity(Gravity.CENTER);
	}

	void setValue(String value)
	{
		setText(value);
	}
}
