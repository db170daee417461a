/*
 * Main-thread handler for Puzzle's background threads: codes 100 to 199 go to Comm's shared
 * handler, what=0 from CountdownThread shows the interstitial ad if it is ready and otherwise
 * starts loading one, and what=1 from AnswerFetcher shows answerText in the answer web view.
 */
package com.quavoza.intelligencegame.puzzle;

import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;

class CommandHandler extends Handler {
    CommandHandler(Puzzle puzzle) {
        this.puzzle = puzzle;
    }
    
    @Override
	public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what >= 100 && message.what < 200) {
            Comm.handleCommonMessage(this.puzzle, message);
            return;
        }
        
        switch (message.what) {
            case 0:
                if (this.puzzle.interstitialAd.isAdReady()) {
                    this.puzzle.interstitialAd.showAd(this.puzzle);
                    return;
                } else {
                    this.puzzle.interstitialAd.loadAd();
                    return;
                }
            case 1:
                this.puzzle.answerWebView.loadDataWithBaseURL(null, this.puzzle.answerText, "text/html", "utf-8", null);
                this.puzzle.answerWebView.setVisibility(0);
                return;
        }
    }

    final Puzzle puzzle;
}
