/*
 * Button handler for an AlertDialog that only dismisses the dialog it was pressed in and changes
 * nothing else.
 */
package com.quavoza.intelligencegame.story;

import android.content.DialogInterface;

/**
 * 作用：给AlertDialog增加关闭对话框的动作
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
	final StoryList list;
	
	/**
	 * 作用：给AlertDialog增加关闭对话框的动作
	 * @param list 拥有者
	 */
	DismissDialogListener(StoryList list) {
		this.list = list;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
