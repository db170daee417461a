/*
 * List adapter for one page of rules. A row index is local to the page, and adding offset gives
 * the rule's number in the whole list. Each row it builds is stored in the caller's itemViews and
 * readViews arrays, so other code can recolor a row or relabel its read state later. The read
 * state comes from one bit per rule in RuleList.readStateFile.
 */
package com.quavoza.intelligencegame.rule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.R;

class RuleAdapter extends BaseAdapter {
	private Context ctx;  
    private int offset, count;  
    private int[] difficulties;  
    private String[] texts;
    private TextView[] readViews;
    private View[] itemViews;
    
    public RuleAdapter(Context ctx,int offset,int count,int[] difficulties, String[] texts, View[] itemViews, TextView[] readViews) {  
        this.ctx = ctx;  
        this.offset = offset;  
        this.count = count;  
        this.difficulties = difficulties;  
        this.texts = texts;
        this.itemViews = itemViews;
        this.readViews = readViews;
    }  
    
    public int getCount() {  
        return count;  
    }  
    
    /**
     * Returns the row index itself, which RuleItemLongClickListener casts back to Integer.
     */
    public Object getItem(int index) {  
        return index;  
    }  
  
    public long getItemId(int id) {  
        return id;  
    }  
  
    public View getView(final int index, View view, ViewGroup parent) {  
        View itemView = null;
        // A fresh row is inflated on every call and the passed-in view is ignored, so the arrays
        // hold the last view built for each index.
        itemView = LayoutInflater.from(ctx).inflate(R.layout.ruleitem, null);
        itemViews[index] = itemView;
        RuleItemViewHolder holder = new RuleItemViewHolder(this);  
        holder.idView = (TextView) itemView.findViewById(R.id.row_id);  
        holder.readView = (TextView) itemView.findViewById(R.id.row_read);
        readViews[index] = holder.readView;
        holder.difficultyView = (ImageView) itemView.findViewById(R.id.row_difficulty);  
        holder.textView = (TextView) itemView.findViewById(R.id.row_text);

        // each rule has one read flag bit, eight rules per byte
        byte readValue = 1;
        if( RuleList.readStateFile != null )
        {
        	try{
        		RuleList.readStateFile.seek((offset + index) / 8);
        		readValue= RuleList.readStateFile.readByte();
        		readValue = (byte) ((readValue >> ((offset + index) % 8)) & 0x01);
        	}
        	catch(Exception e)
        	{
                AppLog.log(e.toString());
        	}
        }
        // The numbers shown are 1-based over the whole list.
        holder.idView.setText(Integer.toString(offset + index + 1));  
        if(readValue == 0)
        	holder.readView.setText(ctx.getString(R.string.have_not_read));
        else 
        	holder.readView.setText("    ");
        // Only the values 1 to 5 set an image; any other value leaves the layout's image in place.
        switch(difficulties[index])
        {
        case 1:
        	holder.difficultyView.setImageResource(R.drawable.diff_1);
        	break;
        case 2:
        	holder.difficultyView.setImageResource(R.drawable.diff_2);
        	break;
        case 3:
        	holder.difficultyView.setImageResource(R.drawable.diff_3);
        	break;
        case 4:
        	holder.difficultyView.setImageResource(R.drawable.diff_4);
        	break;
        case 5:
        	holder.difficultyView.setImageResource(R.drawable.diff_5);
        	break;
        }
        holder.textView.setText(texts[index]);
        // The holder travels with the row as its tag.
        itemView.setTag(holder);  
        return itemView;  
    }  
}
