package com.quavoza.intelligencegame.rule;

import android.content.DialogInterface;

// Rule on answer thread timeouted, ask user whether to continue or not

class ContinueWaitListener implements DialogInterface.OnClickListener {
    final RuleTimeoutThread timer;

    ContinueWaitListener(RuleTimeoutThread t) {
        timer = t;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Starts another default 45 s wait for the same request, but only while that request is
        // still pending.
        timer.rule.answerDialog = null;

        // 点continue wait后继续开动timer
        if (timer.rule.currentPage == timer.requestNo) {
            RuleTimeoutThread timer2 = new RuleTimeoutThread(timer.rule, 0, false);
            timer2.start();
        }
    }
}
