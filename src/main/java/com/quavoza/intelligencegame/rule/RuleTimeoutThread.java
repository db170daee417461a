/*
 * Waits a timeout, 45 seconds unless a nonzero value in milliseconds is given, and then shows a
 * dialog asking whether to keep waiting if the Rule screen still waits on the same request. A new
 * request increments pageCount and stores it in currentPage, and the thread keeps that value as
 * requestNo. The loader resets currentPage to 0 when it is done, so a finished or cancelled
 * request gets no dialog. The Yes and No buttons are ContinueWaitListener and CancelWaitListener.
 */
package com.quavoza.intelligencegame.rule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.quavoza.intelligencegame.R;

class RuleTimeoutThread extends Thread {
    final Rule rule;
    int requestNo;
    private int timeout;

    public RuleTimeoutThread(Rule r, int t, boolean newRequest) {
        rule = r;

        if (newRequest) {
            rule.pageCount++;
            // After overflowing past Integer.MAX_VALUE the counter restarts at 1, so request
            // numbers stay positive and never match the cleared value 0.
            if (rule.pageCount <= 0) // 防止溢出后变为非正数
                rule.pageCount = 1;
            rule.currentPage = rule.pageCount;// 标识请求页
        }

        requestNo = rule.currentPage;// 标识请求页

        if (t != 0)
            timeout = t;
        else
            timeout = 45000;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(timeout);

            if (rule.currentPage == requestNo) {
                // The dialog runs on this thread, so it needs its own Looper, and loop() blocks
                // the thread until the dialog is dismissed.
                Looper.prepare();
                final Looper looper = Looper.myLooper();
                AlertDialog dialog = (new AlertDialog.Builder(rule).setMessage(rule.getString(R.string.network_timeout_continue_wait)).setPositiveButton(R.string.Yes, new ContinueWaitListener(this)).setNegativeButton(
                        R.string.No, new CancelWaitListener(this))).show();
                // The dialog is stored so that LoadAnswerThread can dismiss it when the response
                // arrives while it is open.
                rule.answerDialog = dialog;
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface d) {
                        looper.quit();
                    }
                });

                Looper.loop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
