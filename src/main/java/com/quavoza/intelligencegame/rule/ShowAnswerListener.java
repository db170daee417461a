/*
 * A dialog button handler that reveals the answer: it loads the answer prefix string plus the
 * answer HTML into the answer view, makes the view visible and marks the rule read.
 */
package com.quavoza.intelligencegame.rule;

import android.content.DialogInterface;
import android.view.View;

import com.quavoza.intelligencegame.R;

class ShowAnswerListener implements DialogInterface.OnClickListener {
    final Rule rule;

    ShowAnswerListener(Rule r) {
        rule = r;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        rule.answerView.loadDataWithBaseURL(null, rule.getString(R.string.Answer_) + rule.answer, "text/html", "utf-8", null);
        rule.answerView.setVisibility(View.VISIBLE);
        rule.markRead();
    }
}
