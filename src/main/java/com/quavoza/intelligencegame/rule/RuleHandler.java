/*
 * Handles Rule screen events on its handler's thread. Codes 100 to 199 go to the shared Comm
 * handler. Code 0 from AdTimerThread shows the interstitial ad if it is ready or else starts
 * loading it. Code 1 from CheckAnswerListener reopens the answer input, and code 2 from
 * LoadRuleThread shows the answer text without the answer prefix. Other codes are ignored.
 */
package com.quavoza.intelligencegame.rule;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quavoza.intelligencegame.Comm;

class RuleHandler extends Handler {
    final Rule rule;

    RuleHandler(Rule r) {
        rule = r;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if ((msg.what >= 100) && (msg.what < 200)) {
            Comm.handleCommonMessage(rule, msg);
        } else {
            switch (msg.what) {
                case 0:
                    if (rule.interstitialAd.isAdReady())
                        rule.interstitialAd.showAd(rule);
                    else
                        rule.interstitialAd.loadAd();
                    break;
                case 1:
                    rule.showAnswerInput();
                    break;
                case 2:
                    rule.answerView.loadDataWithBaseURL(null, rule.answer, "text/html", "utf-8", null);
                    rule.answerView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }
}
