/*
 * A dialog button handler whose click only asks the Rule screen to show its answer prompt again.
 */
package com.quavoza.intelligencegame.rule;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final Rule rule;

    CancelListener(Rule r) {
        rule = r;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        rule.showAnswerPrompt();
    }
}
