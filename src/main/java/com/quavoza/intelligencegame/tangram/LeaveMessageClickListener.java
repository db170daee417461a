/*
 * Handles clicks on the description screen by checking the typed message and, when it passes,
 * starting a LeaveMessageThread that does the network exchange on its own thread.
 */
package com.quavoza.intelligencegame.tangram;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.quavoza.intelligencegame.R;

class LeaveMessageClickListener implements View.OnClickListener {
   final Description description;
   LeaveMessageClickListener(Description description) {
      this.description=description;
   }
   public void onClick(View view) {
    	if (view.equals(description.findViewById(R.id.button_leave))) {
            String message = ((EditText)description.findViewById(R.id.text_leave_msg)).getText().toString();
            // An empty box does nothing. Length counts UTF-16 characters, so exactly 100
            // characters pass and 101 raise the limit alert.
            if(!message.equals("")) {
                if(message.length()>100) {
                   new AlertDialog.Builder(description)
                       .setMessage("对不起，最多能留100个文字！")
	                   .setPositiveButton("确定", null)
                       .show();
                } else {  
                   new LeaveMessageThread(description, message).start();
                }
           }
        }
   }
}
