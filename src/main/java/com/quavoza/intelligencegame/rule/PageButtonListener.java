/*
 * Handles the four buttons of the rule list screen. A page holds 10 rules: bitOffset is the index
 * of the first rule shown and menuIndex the total rule count. Previous and next move bitOffset by
 * 10 and update the page label. They then show the fetching notice through stateHandler, start a
 * NetworkTimeoutThread and a RuleListFetchThread, and save the page number to ConfigStore. Jump
 * opens a page-number dialog handled by PageJumpListener, and description opens the Description
 * screen.
 */
package com.quavoza.intelligencegame.rule;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

// 上一页、下一页、跳页和说明按钮
class PageButtonListener implements View.OnClickListener {
    final RuleList list;

    PageButtonListener(RuleList l) {
        list = l;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(list.findViewById(R.id.button_prev))) {
            // This runs only when the list is not on the first page; the clamp turns an offset
            // that is not a multiple of 10, such as 5 - 10 = -5, into 0.
            if (list.bitOffset > 0) {
                list.bitOffset -= 10;

                if (list.bitOffset < 0)
                    list.bitOffset = 0;

                // The label reads "current/total" with the total rounded up, so 25 rules give (25
                // + 9) / 10 = 3 and bitOffset 10 shows page 2. It is skipped for an empty list,
                // which would show a total of 0.
                if (list.menuIndex != 0)
                    ((TextView) list.findViewById(R.id.rightText)).setText(Integer.toString(list.bitOffset / 10 + 1) + "/" + Integer.toString((list.menuIndex + 10 - 1) / 10));

                // 显示正在获取的提示
                Message msg1 = list.stateHandler.obtainMessage();
                Bundle bundle1 = new Bundle();
                bundle1.putString("message", list.getString(R.string.getting_rule));
                msg1.setData(bundle1);
                list.stateHandler.sendMessage(msg1);

                // The timeout thread and the fetch thread run side by side, and both are given the
                // list whose bitOffset was just changed.
                NetworkTimeoutThread timer = new NetworkTimeoutThread(list, 0, true);
                timer.start();

                RuleListFetchThread nt = new RuleListFetchThread(list);
                nt.start();

                // 记忆当前页到配置文件
                ConfigStore.portB = list.bitOffset / 10;
                ConfigStore.saveConfig();
            } else if (list.menuIndex != 0) {
                Toast t = Toast.makeText(list, list.getString(R.string.already_first_page), Toast.LENGTH_SHORT);
                t.show();
            }
        } else if (v.equals(list.findViewById(R.id.button_next))) {
            // A next page exists only if its first index is below the total: with 25 rules,
            // bitOffset 20 gives 30 < 25, which is false, so page 3 is the last.
            if (list.bitOffset + 10 < list.menuIndex) {
                list.bitOffset += 10;

                ((TextView) list.findViewById(R.id.rightText)).setText(Integer.toString(list.bitOffset / 10 + 1) + "/" + Integer.toString((list.menuIndex + 10 - 1) / 10));

                // 显示正在获取的提示
                Message msg2 = list.stateHandler.obtainMessage();
                Bundle bundle2 = new Bundle();
                bundle2.putString("message", list.getString(R.string.getting_rule));
                msg2.setData(bundle2);
                list.stateHandler.sendMessage(msg2);

                NetworkTimeoutThread timer = new NetworkTimeoutThread(list, 0, true);
                timer.start();

                RuleListFetchThread nt = new RuleListFetchThread(list);
                nt.start();

                // 记忆当前页到配置文件
                ConfigStore.portB = list.bitOffset / 10;
                ConfigStore.saveConfig();
            } else if (list.menuIndex != 0) {
                Toast t = Toast.makeText(list, list.getString(R.string.already_last_page), Toast.LENGTH_SHORT);
                t.show();
            }
        } else if (v.equals(list.findViewById(R.id.button_jump_page))) {
            // The dialog is offered only when there are rules. Its title ends with the page count,
            // such as 3 for 25 rules, followed by a closing parenthesis.
            if (list.menuIndex != 0) {
                EditText input = new EditText(list);

                new AlertDialog.Builder(list)
                        .setTitle(list.getString(R.string.please_input_page_no) + Integer.toString((list.menuIndex + 10 - 1) / 10) + ")")
                        .setView(input)
                        .setPositiveButton(list.getString(R.string.OK), new PageJumpListener(this, input))
                        .setNegativeButton(list.getString(R.string.Cancel), null)
                        .show();
            }
        } else if (v.equals(list.findViewById(R.id.button_description))) {
            Intent intent = new Intent(list, Description.class);
            // The intent is tagged with the rule list as its source.
            intent.putExtra("src", "rulelist");

            list.startActivity(intent);
            list.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
