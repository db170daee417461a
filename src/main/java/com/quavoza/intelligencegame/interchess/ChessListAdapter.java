/*
 * Builds the list rows for one page of items: count rows starting at the absolute index offset.
 * Each row is inflated and then stored in the shared views and readViews arrays, so other
 * listeners can recolour it or rewrite its read label. Each row gets a one-based number, a read
 * marker, a difficulty icon and a title. The read state comes from ChessList.indexFile, a bitmap
 * with one bit per item.
 */
package com.quavoza.intelligencegame.interchess;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.R;

class ChessListAdapter extends BaseAdapter {
	public ChessListAdapter(final ChessList list, final Context context, final int pageStart, final int howmany,
			final String[] titles, final View[] views, final TextView[] readViews, final int[] difficulties) {
		super();
		this.list = list;
		this.context = context;
		this.offset = pageStart;
		this.count = howmany;
		this.titles = titles;
		this.difficulties = difficulties;
		this.views = views;
		this.readViews = readViews;
	}

	final ChessList list;
	private Context context;
	private int offset;
	private int count;
	private String[] titles;
	private int[] difficulties;
	private View[] views;
	private TextView[] readViews;

	public int getCount() {
		return count;
	}

	/**
	 * Returns the position itself. The long-click listener casts it back to Integer to index
	 * views.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		final LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.interchessitem, null);
		// Kept so the long-click listener can change this row's background.
		view = views[position] = view;
		final ChessListViewHolder holder = new ChessListViewHolder(this);
		holder.idText = (TextView) view.findViewById(R.id.row_id);
		holder.readText = (TextView) view.findViewById(R.id.row_read);
		// Kept so MarkReadDialogListener can rewrite the label after a bulk mark.
		this.readViews[position] = holder.readText;
		holder.difficultyImage = (ImageView) view
				.findViewById(R.id.row_difficulty);
		holder.titleText = (TextView) view.findViewById(R.id.row_text);
		// A row counts as read when there is no index file or when reading the file fails.
		boolean isRead = true;
		if(ChessList.indexFile != null)
		{
			byte byteValue;
			try {
				// Item n lives in byte n/8, bit n%8, counting from the low bit. For example, item
				// 13 is byte 1 shifted right by 5.
				ChessList.indexFile.seek((offset + position) / 8);
				byteValue = ChessList.indexFile.readByte();
				byteValue = (byte) ((byteValue >> ((offset + position) % 8)) & 1);
				if(byteValue == 0)
					isRead = false;
			} catch (Exception e) {
				AppLog.log(e.toString());
			}
		}
		// One-based display number across all pages.
		holder.idText.setText(Integer.toString(offset + position + 1));
		if(isRead)
			holder.readText.setText("    ");
		else
			holder.readText.setText(list.getString(R.string.have_not_read));
		// Difficulties outside 1..5 leave the inflated image unchanged.
		switch(difficulties[position]){
		case 1:
			holder.difficultyImage.setImageResource(R.drawable.diff_1);
			break;
		case 2:
			holder.difficultyImage.setImageResource(R.drawable.diff_2);
			break;
		case 3:
			holder.difficultyImage.setImageResource(R.drawable.diff_3);
			break;
		case 4:
			holder.difficultyImage.setImageResource(R.drawable.diff_4);
			break;
		case 5:
			holder.difficultyImage.setImageResource(R.drawable.diff_5);
			break;
		}
		holder.titleText.setText(titles[position]);
		view.setTag(holder);
		return view;
	}

}
