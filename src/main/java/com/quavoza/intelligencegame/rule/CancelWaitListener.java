/*
 * Handles the No button of the network-timeout dialog that RuleTimeoutThread shows. It clears the
 * screen's dialog reference, sends a "hide" message to its message handler and resets currentPage
 * to 0.
 */
package com.quavoza.intelligencegame.rule;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

// Rule on answer thread timeouted, ask user whether to continue or not

class CancelWaitListener implements DialogInterface.OnClickListener {
    final RuleTimeoutThread timer;

    CancelWaitListener(RuleTimeoutThread t) {
        timer = t;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        timer.rule.answerDialog = null;

        Message msg1 = timer.rule.messageHandler.obtainMessage();
        Bundle bundle1 = new Bundle();
        bundle1.putString("message", "hide");
        msg1.setData(bundle1);
        timer.rule.messageHandler.sendMessage(msg1);

        // With currentPage at 0, a loader whose saved requestNo no longer matches discards its
        // late response, and no further timeout dialog appears for that request.
        timer.rule.currentPage = 0;
    }
}
