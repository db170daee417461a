/*
 * Reacts to the leave-message button on the description screen. It reads the text box, ignores
 * empty text, refuses more than 100 characters with an alert, and otherwise hands the text to a
 * new LeaveMessageThread.
 */
package com.quavoza.intelligencegame.story;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.quavoza.intelligencegame.R;

/**
 * 留言按钮操作
 */
class LeaveMessageClickListener implements View.OnClickListener{
	final Description activity;

	/**
	 * 留言按钮操作
	 * @param activity 拥有者
	 */
	LeaveMessageClickListener(Description activity){
		this.activity = activity;
	}

	public void onClick(View target){
		if(target.equals(this.activity.findViewById(R.id.button_leave))){
			EditText msg = (EditText)this.activity.findViewById(R.id.text_leave_msg);
			String msgStr = msg.getText().toString();
			if(!msgStr.equals("")){
				//限制留言篇幅，最多100个字
				if(msgStr.length() > 100){
					AlertDialog dialog = new AlertDialog.Builder(this.activity)
					.setMessage("对不起，最多能留100个文字！")
					.setPositiveButton("确定", null).show();
				}
				else{
					LeaveMessageThread clickOKthread = new LeaveMessageThread(this.activity, msgStr);
					clickOKthread.start();
				}
			}
		}
	}
}
