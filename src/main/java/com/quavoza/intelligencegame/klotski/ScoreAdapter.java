/*
 * Supplies the rows that ScoreList shows: a header row, then one row per entry, drawn from the
 * parallel arrays names and values. getView builds every row fresh, filling three text fields, and
 * colours an entry red when its name equals ConfigStore.serverIp.
 */
package com.quavoza.intelligencegame.klotski;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

/**
 * Rank table: row 0 is the header, row n shows rank n, names[n-1] and values[n-1] steps. The
 * player's own nickname is red.
 */
class ScoreAdapter extends BaseAdapter {
	private final ScoreList context;
	private final String[] names;
	private final int[] values;
	private final int count;

	ScoreAdapter(ScoreList context, String[] names, int[] values, int count) {
		this.context = context;
		this.names = names;
		this.values = values;
		this.count = count;
	}

	public int getCount() {
		// The extra row is the header, so a count of 0 shows only the header; count must not
		// exceed the array lengths.
		return count + 1;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is always replaced by a newly inflated row, so the holder stored as its tag
		// is never reused here.
		convertView = LayoutInflater.from(context).inflate(R.layout.klotskiscoreitem, null);
		ScoreItemHolder holder = new ScoreItemHolder(this);
		holder.firstView = (TextView) convertView.findViewById(R.id.row_rank);
		holder.secondView = (TextView) convertView.findViewById(R.id.row_name);
		holder.thirdView = (TextView) convertView.findViewById(R.id.row_value);
		if (position == 0) {
			holder.firstView.setText(R.string.klotski_rank);
			holder.secondView.setText(R.string.name);
			holder.thirdView.setText(R.string.klotski_steps);
		} else {
			// The colour is set only on entry rows, so the header keeps the layout's own colours;
			// position 3 reads names[2] and values[2].
			int color = names[position - 1].equals(ConfigStore.serverIp) ? Color.RED : Color.BLACK;
			holder.firstView.setTextColor(color);
			holder.secondView.setTextColor(color);
			holder.thirdView.setTextColor(color);
			holder.firstView.setText(Integer.toString(position));
			holder.secondView.setText(names[position - 1]);
			holder.thirdView.setText(Integer.toString(values[position - 1]));
		}
		convertView.setTag(holder);
		return convertView;
	}
}
