/*
 * Holds the four views of one rule row, found once in RuleAdapter.getView and kept on the row as
 * its tag.
 */
package com.quavoza.intelligencegame.rule;

import android.widget.ImageView;
import android.widget.TextView;

class RuleItemViewHolder {
	
	final RuleAdapter adapter;
    TextView idView;  
    TextView readView;
    ImageView difficultyView;
    TextView textView;
	
    RuleItemViewHolder(RuleAdapter adapter)
    {
    	this.adapter = adapter;
    }
}
