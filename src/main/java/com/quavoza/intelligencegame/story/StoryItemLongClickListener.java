/*
 * Long-pressing a row, when the read record file exists, greys that row, stores its index in
 * selectedIndex and starts an ItemClickThread for it with 1 as the third argument.
 */
package com.quavoza.intelligencegame.story;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

/**
 * 长按某一条消息，切换到已读状态
 */
class StoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final StoryList list;
	
	/**
	 * 长按某一条消息，切换到已读状态
	 * @param list 拥有者
	 */
	StoryItemLongClickListener(StoryList list) {
		this.list = list;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView adapter, View view,
			int position, long arg3) {
		if(StoryList.readRecordFile != null) {
			position = (Integer)adapter.getItemAtPosition(position);
			View rowView = this.list.rows[position];
			rowView.setBackgroundColor(Color.rgb(200, 200,200));
			this.list.selectedIndex = position;
			new ItemClickThread(this.list, position, 1).start();
		}
		// Returning true consumes the long press, so no normal item click follows it.
		return true;
    }
}
