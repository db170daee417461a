/*
 * Checks the text typed into the answer dialog when its confirm button is clicked. An empty entry
 * shows a hint and sends message 1, on which RuleHandler reopens the answer input. Otherwise the
 * answer counts as correct when it contains any of the choices stored by LoadRuleThread, and a
 * correct answer reveals the full answer in the answer view and marks the rule read.
 */
package com.quavoza.intelligencegame.rule;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavoza.intelligencegame.R;

class CheckAnswerListener implements DialogInterface.OnClickListener {
    final Rule rule;
    private final EditText answerInput;

    CheckAnswerListener(Rule r, EditText input) {
        rule = r;
        answerInput = input;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        String answer = answerInput.getText().toString();
        boolean correct = false;

        if (answer.equals("")) {
            Toast t = Toast.makeText(rule, "请输入您的答案后再点'试试答案'按钮", Toast.LENGTH_LONG);
            t.show();
            Message msg2 = new Message();
            msg2.what = 1;
            rule.resultHandler.sendMessage(msg2);
        } else {
            // When choices is null, no typed answer can be accepted and only the "wrong" toast
            // appears.
            if (rule.choices != null) {
                for (int i = 0; i < rule.choices.length; i++) {
                    // This is a substring test, not equality: the typed text "it is 7 apples"
                    // matches the choice "7".
                    if (answer.indexOf(rule.choices[i]) >= 0) {
                        correct = true;
                        break;
                    }
                }
            }

            if (correct) {
                Toast t = Toast.makeText(rule, "恭喜您，答对了！", Toast.LENGTH_LONG);
                t.show();
                rule.answerView.loadDataWithBaseURL(null, rule.getString(R.string.Answer_) + rule.answer, "text/html", "utf-8", null);
                rule.answerView.setVisibility(View.VISIBLE);
                rule.markRead();
            } else {
                Toast t = Toast.makeText(rule, "对不起，答错了！", Toast.LENGTH_LONG);
                t.show();
            }
        }
    }
}
