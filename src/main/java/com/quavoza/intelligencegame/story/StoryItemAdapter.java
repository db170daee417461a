/*
 * Adapts one page of stories to a ListView. Each getView inflates a fresh storyitem row and stores
 * the row and its read label into the caller's arrays at that position, so other listeners can
 * reach them. It then fills in the number, read state, difficulty image and title. Read state
 * comes from StoryList.readRecordFile, one bit per story.
 */
package com.quavoza.intelligencegame.story;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.R;

/**
 * ListView行的数据适配器
 */
class StoryItemAdapter extends BaseAdapter {
	private int itemCount;   //每页的记录数
	private int difficulties[];   //难度
	private int pageStart;   //物品在列表中的起始下标
	private Context context;
	private View rows[];   //数据行
	private TextView readLabels[];   //显示阅读状态（已经阅读/未阅读）
	private String texts[];   //文字标题
	
	/**
	 * 创建列表项数据适配器
	 * @param context
	 * @param pageStart 物品在列表中的起始下标
	 * @param itemCount 每页的记录数
	 * @param difficulties    难度
	 * @param texts    文字标题
	 * @param rows    数据行
	 * @param readLabels    显示阅读状态（已经阅读/未阅读）
	 */
	public StoryItemAdapter(Context context, int pageStart, int itemCount,
			int difficulties[], String texts[], View rows[], TextView readLabels[]){
		this.context = context;
		this.pageStart = pageStart;
		this.itemCount = itemCount;
		this.difficulties = difficulties;
		this.texts = texts;
		this.rows = rows;
		this.readLabels = readLabels;
	}
	
	@Override
	public int getCount() {
		return this.itemCount;
	}

	/**
	 * Returns the position itself as an Integer; StoryItemLongClickListener casts
	 * getItemAtPosition back to Integer.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	//用storyitem布局文件显示单行数据
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int have_read = 1;
		// convertView is not reused, so each call builds a new view and overwrites the stored row
		// for that position.
		View storyItemView = LayoutInflater.from(context).inflate(R.layout.storyitem, null);
		this.rows[position] = storyItemView;
		StoryItemViewHolder holder = new StoryItemViewHolder(this);
		holder.idView = storyItemView.findViewById(R.id.row_id);
		holder.readView = storyItemView.findViewById(R.id.row_read);
		this.readLabels[position] = holder.readView;
		holder.difficultyView = storyItemView.findViewById(R.id.row_difficulty);
		holder.textView = storyItemView.findViewById(R.id.row_text);
		// Without a record file, have_read stays 1 and the row shows as read. The story's bit sits
		// in byte (pageStart+position)/8 at bit (pageStart+position)%8; for example, pageStart 20
		// and position 3 read bit 7 of byte 2.
		if(StoryList.readRecordFile != null) {
			try {
				StoryList.readRecordFile.seek((this.pageStart + position) / 8);
				have_read = StoryList.readRecordFile.readByte();
				have_read = ( byte )(have_read>>(((pageStart + position)) % 8) & 0x01);
			}
			catch(Exception e){
				AppLog.log("" + e.toString());
			}
		}
		// The shown number is 1-based across all pages: 20 + 3 + 1 = 24 in the example above.
		holder.idView.setText(Integer.toString(this.pageStart + position + 1));
		if(have_read == 0) {
			holder.readView.setText(this.context.getString(R.string.have_not_read));
		}
		else {
			holder.readView.setText("    ");
		}
		// Only difficulties 1 to 5 have images; any other value leaves the image view as inflated.
		switch(this.difficulties[position]){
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
		default:
			break;
		}
		holder.textView.setText(texts[position]);
		storyItemView.setTag(holder);
		return storyItemView;
	}
}
