/*
 * Applies the mark-read or mark-unread menu choice once the user confirms. Read state lives in
 * StoryList.readRecordFile as one bit per story, eight per byte. The listener rewrites the bits
 * either for the current page or for stories 0 to jumpTarget-1, then relabels every row already
 * shown.
 */
package com.quavoza.intelligencegame.story;

import android.content.DialogInterface;
import android.view.MenuItem;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.R;

/**
 * 标记已读或未读
 */
class MarkReadDialogListener implements DialogInterface.OnClickListener {
	final StoryList list;
	private final MenuItem menuItem;
	
	/**
	 * 标记已读或未读
	 * @param list 拥有者
	 * @param menuItem 菜单项
	 */
	MarkReadDialogListener(StoryList list, MenuItem menuItem) {
		this.list = list;
		this.menuItem = menuItem;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		//修改阅读记录
		int saveplace = -1;   //下一个要标记的物品在记录文件当中的位置
		int newstate = 0;  //准备写入的新数据
		int aindex = 0;    //循环变量，动态循环范围
		int eindex = 0;   //循环结束位置
		try {
			if(this.menuItem.getItemId() == R.id.page_unread || this.menuItem.getItemId() == R.id.page_read){  //当前页的标识已读状态
				// Page mode covers at most the 10 stories of the page, cut at jumpTarget on the
				// last page; the all mode starts from 0.
				aindex = this.list.pageOffset ;
				eindex = this.list.pageOffset + 10;
				if(eindex > this.list.jumpTarget)
					eindex = this.list.jumpTarget;
			}
			else {  //全部标识已读状态（或者标识未读）
				eindex = this.list.jumpTarget;
			}
			for(;aindex<eindex;aindex++) {
				if((aindex / 8) != saveplace) {  //需要准备新的写位置（原始位置必须先写入一次）
					if(saveplace != -1) {   //原始判断（第一次不写入而是加载）
						StoryList.readRecordFile.seek(saveplace);  //跳到需要写入的位置
						StoryList.readRecordFile.writeByte(newstate);
					}
					StoryList.readRecordFile.seek(aindex / 8);
					newstate = StoryList.readRecordFile.readByte();
					saveplace = aindex / 8;   //新位置
				}
				if(this.menuItem.getItemId() == R.id.page_unread || this.menuItem.getItemId() == R.id.all_unread) {
					newstate &= ~(1<<(aindex % 8));
				}
				else {
					newstate |= 1 << (aindex % 8);
				}
			}
			// The last edited byte is only written here; without this step its changes would never
			// reach the file.
			if(saveplace != -1) {   //是不是有位置需要写新的阅读标志
				StoryList.readRecordFile.seek(saveplace);  //跳到需要写入的位置
				StoryList.readRecordFile.writeByte(newstate);
			}
		}
		catch(Exception e){
			AppLog.log("" + e.toString());
		}
		//更新显示状态
		for(int i = 0; i < this.list.statusViews.length; i++){
			if(this.list.statusViews[i] == null) continue;   //该行尚未显示
			if(this.menuItem.getItemId() == R.id.page_unread || this.menuItem.getItemId() == R.id.all_unread){  //标识为未读
				this.list.statusViews[i].setText(this.list.getString(R.string.have_not_read));
			}
			else {  //标识为已读
				this.list.statusViews[i].setText("    ");
			}
		}
	}
}
