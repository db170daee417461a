/*
 * Handles rule list events: codes 100 to 199 go to the shared Comm handler, and code 0 reports a
 * tap or long press on row arg1 of the current page.
 */
package com.quavoza.intelligencegame.rule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.R;

class RuleListHandler extends Handler {
    final RuleList list;

    RuleListHandler(RuleList l) {
        list = l;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if ((msg.what >= 100) && (msg.what < 200)) {
            Comm.handleCommonMessage(list, msg);
        }
        else {
            switch(msg.what) {
                case 0:// 单击或长按列表第i条规则
                    // A tap resets the row's background and opens the Rule screen for a result. It
                    // passes the row's text and difficulty, the absolute item number bitOffset +
                    // arg1 (row 3 on page 2 gives 13) and the total rule count.
                    if (msg.arg2 == 0) {// 单击
                        list.rowViews[msg.arg1].setBackgroundColor(Color.WHITE);

                        Intent intent = new Intent(list, Rule.class);
                        intent.putExtra("action", "open");
                        intent.putExtra("question", list.ruleTexts[msg.arg1]);
                        intent.putExtra("difficulty", list.difficulties[msg.arg1]);
                        intent.putExtra("itemno", list.bitOffset + msg.arg1);
                        intent.putExtra("itemsum", list.menuIndex);
                        list.startActivityForResult(intent, 0);
                        list.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else if (msg.arg2 == 1) // 长按
                        list.openContextMenu(list.getListView());
                    break;
            }
        }
    }
}
