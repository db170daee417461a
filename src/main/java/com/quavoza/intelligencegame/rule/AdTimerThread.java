/*
 * Counts down a random delay of 0 to 39 whole minutes in one-second sleeps, stopping early if the
 * Rule screen becomes inactive; if it is still active afterwards, it sends message 0, on which
 * RuleHandler shows or loads an interstitial ad.
 */
package com.quavoza.intelligencegame.rule;

import android.os.Message;

class AdTimerThread extends Thread {
    final Rule rule;

    private int timeLimit = (int)(Math.random() * 40) * 60;     // 广告弹出时间，秒为单位
    private int elapsed = 0;

    public AdTimerThread(Rule r) {
        rule = r;
    }

    @Override
    public void run() {
        while (rule.active && (elapsed++ < timeLimit)) {
            try {
                Thread.sleep(1000);
            }
            catch (Exception e) {
            }
        }

        if (rule.active) {
            Message msg1 = new Message();
            msg1.what = 0;
            rule.resultHandler.sendMessage(msg1);
        }
    }
}
