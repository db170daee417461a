/*
 * Feeds a leaderboard list. Row 0 is a header built from string resources, and each later row
 * shows rank, name and formatted time, read from the names and times arrays at position-1.
 * getCount reports count plus one for the header, so both arrays must hold at least count entries.
 * A row is drawn in red only when its name equals ConfigStore.serverIp and is not the literal
 * "(匿名)"; every other row is drawn in black.
 */
package com.quavoza.intelligencegame.sudoku;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

class ScoreAdapter extends BaseAdapter 
{
	private String[] names;
	private int[] times;
	private Context context;
	private int count;

	public ScoreAdapter(Context context, String[] names, int[] times, int count)
	{
		this.context = context;
		this.names = names;
		this.times = times;
		this.count = count;
	}

	public int getCount()
	{
		return count+1;
	}

	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater li = LayoutInflater.from(context);
		// A fresh row is inflated on every call and the passed convertView is ignored, so each row
		// gets its own new holder.
		convertView = li.inflate(R.layout.scorelistitem, null);

		ListItemHolder holder = new ListItemHolder(this);
		holder.rank = (TextView) convertView.findViewById(R.id.row_rank);
		holder.name = (TextView) convertView.findViewById(R.id.row_name);
		holder.score = (TextView) convertView.findViewById(R.id.row_value);

		if (position == 0)
		{
			holder.rank.setText(R.string.rank2);
			holder.name.setText(R.string.name);
			holder.score.setText(R.string.time);
		}
		else
		{
			if (names[position - 1].equals("(匿名)")||!names[position - 1].equals(ConfigStore.serverIp))
			{
				holder.rank.setTextColor(Color.BLACK);
				holder.name.setTextColor(Color.BLACK);
				holder.score.setTextColor(Color.BLACK);
			}
			else
			{
				holder.rank.setTextColor(Color.RED);
				holder.name.setTextColor(Color.RED);
				holder.score.setTextColor(Color.RED);
			}

			// Rank equals the list position, because the header takes position 0.
			holder.rank.setText(Integer.toString(position));
			holder.name.setText(names[position - 1]);

			String displayText;
			// Example: 3725 seconds gives 1时2分5秒 (3725/3600=1, 3725/60%60=2, 3725%60=5); 125 gives
			// 2分5秒; 45 gives 45秒.
			if(times[position-1]>=3600) 
				displayText=Integer.toString(times[position-1]/3600)+"时"+Integer.toString((times[position-1]/60)%60)+"分"+Integer.toString(times[position-1]%60)+"秒";
			else if(times[position-1]>=60) 
				displayText=Integer.toString(times[position-1]/60)+"分"+Integer.toString(times[position-1]%60)+"秒";
			else displayText = Integer.toString(times[position - 1])+"秒";
			holder.score.setText(displayText);
		}

		convertView.setTag(holder);
		return convertView;
	}
}
