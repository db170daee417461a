/*
 * Handles the description screen's two buttons: leaving a message, which is length-checked and
 * sent on a LeaveMessageThread, and restoring the intelligence score, which always asks for
 * confirmation and hands Yes to ConfirmRestoreListener.
 */
package com.quavoza.intelligencegame;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class LeaveMessageClickListener implements android.view.View.OnClickListener
{
    final GameHallDescription activity;

    LeaveMessageClickListener(GameHallDescription activity)
    {
        this.activity = activity;
    }
    public void onClick(View v)
    {
        if (v.equals(activity.findViewById(R.id.button_leave)))
        {
            EditText text = (EditText) activity.findViewById(R.id.text_leave_msg);
            String message = text.getText().toString();
            // Empty text is ignored without any message; length counts UTF-16 chars, so 100 passes
            // and 101 shows the warning.
            if (!message.equals(""))
            {
                if (message.length() > 100)
                {
                    new AlertDialog.Builder(activity).
                            setMessage("对不起，最多能留100个文字！").
                            setPositiveButton("确定", null).
                            show();
                }
                else
                {
                    Thread thread = new LeaveMessageThread(activity, message);
                    thread.start();
                }
            }
        }
        else if (v.equals(activity.findViewById(R.id.button_restore_intelligence)))
        {
            // A positive GameHall.intelligence gets a stronger warning; the return keeps the plain
            // confirmation below from also appearing.
            if (GameHall.intelligence > 0)
            {
                new AlertDialog.Builder(activity).
                        setMessage("您的智商分数超过100，建议您不要恢复。确定要恢复吗？").
                        setPositiveButton(activity.getString(R.string.Yes),
                        new ConfirmRestoreListener(this)).
                        setNegativeButton(activity.getString(R.string.No),
                        new CancelRestoreListener(this)).
                        show();
                return;
            }

            // With no positive score the plain prompt is used; its No button has no listener and
            // just closes the dialog.
            new AlertDialog.Builder(activity).
                    setMessage(activity.getString(R.string.really_to_restore_intelligence_score)).
                    setPositiveButton(activity.getString(R.string.Yes),
                    new ConfirmRestoreListener(this)).
                    setNegativeButton(activity.getString(R.string.No), null).
                    show();
        }
    }
}
