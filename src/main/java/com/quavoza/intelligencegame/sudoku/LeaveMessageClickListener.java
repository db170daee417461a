/*
 * Click listener for the Description screen's leave-message button. It reads the text box and
 * ignores empty input. Text over 100 characters brings up an alert, and any other text is handed
 * to a LeaveMessageThread.
 */
package com.quavoza.intelligencegame.sudoku;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.quavoza.intelligencegame.R;

class LeaveMessageClickListener implements View.OnClickListener {
    final Description description;

    LeaveMessageClickListener(Description description) {
        this.description = description;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(description.findViewById(R.id.button_leave))) {
            String msg = ((EditText) description.findViewById(R.id.text_leave_msg))
                    .getText().toString();
            if (!msg.equals("")) {
                // length() counts UTF-16 chars, so exactly 100 is accepted. The alert has a single
                // button with no listener, which only closes it.
                if (msg.length() > 100) {
                    new AlertDialog.Builder(description)
                            .setMessage("对不起，最多能留100个文字！")
                            .setPositiveButton("确定", null)
                            .show();
                } else {
                    new LeaveMessageThread(description, msg).start();
                }
            }
        }

    }
}
