/*
 * Feeds one page of the detective list to a ListView. The caller passes per-row arrays of
 * difficulty and text, plus two arrays the adapter fills with each row's view and read label, so
 * that other code can restyle or relabel a row later. Read state comes from the shared record
 * file, one bit per item, at absolute index pageStart + position.
 */
package com.quavoza.intelligencegame.detective;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.R;

class DetectiveAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Absolute index of row 0, used both for the shown number and for the record bit.
	 */
	private int pageStart;
	private int itemCount;
	private int[] difficulties;
	private String[] texts;
	private View[] views;
	private TextView[] readViews;

	public DetectiveAdapter(
    	Context context, 
    	int pageStart,
    	int itemCount,
    	int[] difficulties,
    	String[] texts,
    	View[] views,
    	TextView[] readViews
	)
    {
        this.context = context;
        this.pageStart = pageStart;
        this.itemCount = itemCount;
        this.difficulties = difficulties;
        this.texts = texts;
        this.views = views;
        this.readViews = readViews;
    }

    @Override
    public int getCount()
    {
        return itemCount;
    }

    @Override
    public Object getItem(int position)
    {
        // The row position itself is the item; ItemLongClickListener unboxes it as an Integer to
        // index itemViews.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
    	int index;
		View currentView;
		ItemHolder holder;
				
		// A new view is inflated on every call instead of reusing convertView, so views[position]
		// holds the view last drawn for that row.
		currentView = LayoutInflater.from(context).inflate(R.layout.detectiveitem, null);
		views[position] = currentView;
        holder = new ItemHolder(this);
        holder.idView = (TextView)currentView.findViewById(R.id.row_id);
        holder.readView = (TextView)currentView.findViewById(R.id.row_read);
        readViews[position] = holder.readView;
        holder.difficultyView = (ImageView)currentView.findViewById(R.id.row_difficulty);
        holder.textView = (TextView)currentView.findViewById(R.id.row_text);
        
		// Each bit of the record file marks one item as read
		index = pageStart + position;
		// Starts at 1 so that a missing or unreadable record file shows the row as read.
		byte value = 1;
		if(DetectiveList.recordFile != null)
		{
			try
			{
				// Example: index 13 reads byte 1 and takes bit 5; a zero bit shows the unread
				// label.
				DetectiveList.recordFile.seek(index / 8);
				value = DetectiveList.recordFile.readByte();
				value = (byte)((value >> (index % 8)) & 1);
			}
			catch(Exception e)
			{
				AppLog.log(e.toString());
			}
		}

    	// Shown numbers are 1-based: pageStart 20 and position 0 show 21.
    	holder.idView.setText(Integer.toString(pageStart + position + 1));
    	
    	if(value == 0)
    		holder.readView.setText(context.getString(R.string.have_not_read));
    	else 
    		holder.readView.setText("    ");
    	
    	// Difficulties 1 to 5 pick an icon; any other value leaves the image as inflated.
    	switch(difficulties[position])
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
    	
    	holder.textView.setText(texts[position]);
    	currentView.setTag(holder);
    	
    	return(currentView);
    }
}
