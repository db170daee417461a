/*
 * Builds the rows for one page of go problems from arrays indexed by row position, each of which
 * must have at least count entries. Each getView call fills in the number, read label, difficulty
 * icon and text, then stores the row and its read label in the views and readViews arrays it was
 * given. The list screen later uses those arrays to grey a row or rewrite its label. The number
 * shown is pageOffset + position + 1, while the read bit is looked up at pageOffset + position.
 */
package com.quavoza.intelligencegame.weiqi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoza.intelligencegame.R;

/**
 * One row a problem of the page: number, unread label, difficulty icon and problem type.
 */
class WeiQiItemAdapter extends BaseAdapter {
	final WeiQiList list;
	private int pageOffset;
	private int count;
	private int[] difficulties;
	private String[] texts;
	private View[] views;
	private TextView[] readViews;

	WeiQiItemAdapter(WeiQiList list, int pageOffset, int count, int[] difficulties,
			String[] texts, View[] views, TextView[] readViews) {
		this.list = list;
		this.pageOffset = pageOffset;
		this.count = count;
		this.difficulties = difficulties;
		this.texts = texts;
		this.views = views;
		this.readViews = readViews;
	}

	public int getCount() {
		return count;
	}

	public Object getItem(int position) {
		// The item is the position itself, so getItemAtPosition on the list gives back the row
		// index used for these arrays.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on every call, so views and readViews
		// always hold the row built most recently for that position.
		View view = LayoutInflater.from(list).inflate(R.layout.weiqiitem, null);
		views[position] = view;
		ViewHolder holder = new ViewHolder(this);
		holder.titleView = (TextView) view.findViewById(R.id.row_id);
		holder.subtitleView = (TextView) view.findViewById(R.id.row_read);
		readViews[position] = holder.subtitleView;
		holder.iconView = (ImageView) view.findViewById(R.id.row_difficulty);
		holder.valueView = (TextView) view.findViewById(R.id.row_text);
		// On the third page (pageOffset 20), position 0 shows 21, while its read bit is number 20.
		holder.titleView.setText(Integer.toString(pageOffset + position + 1));
		if (WeiQiList.isRead(pageOffset + position))
			holder.subtitleView.setText("    ");
		else
			holder.subtitleView.setText(list.getString(R.string.have_not_read));
		// Only difficulties 1 to 5 set an icon; any other value leaves whatever image the layout
		// gives.
		switch (difficulties[position]) {
		case 1:
			holder.iconView.setImageResource(R.drawable.diff_1);
			break;
		case 2:
			holder.iconView.setImageResource(R.drawable.diff_2);
			break;
		case 3:
			holder.iconView.setImageResource(R.drawable.diff_3);
			break;
		case 4:
			holder.iconView.setImageResource(R.drawable.diff_4);
			break;
		case 5:
			holder.iconView.setImageResource(R.drawable.diff_5);
			break;
		}
		holder.valueView.setText(texts[position]);
		view.setTag(holder);
		return view;
	}
}
