/*
 * Runs on the UI thread to put a loaded question on the Detective screen: its HTML goes into the
 * question view and the difficulty label shows the prefix plus the number.
 */
package com.quavoza.intelligencegame.detective;

import com.quavoza.intelligencegame.R;

class ContentLoadRunnable implements Runnable {
    final Detective detective;

    ContentLoadRunnable(Detective detective) {
        this.detective = detective;
    }

    @Override
    public void run() {
        detective.questionView.loadDataWithBaseURL(null, detective.contentHtml,
                "text/html", "utf-8", null);
        detective.difficultyView.setText(detective.getString(
                R.string.Difficult_) + Integer.toString(detective.difficulty)
                + " ");
    }
};
