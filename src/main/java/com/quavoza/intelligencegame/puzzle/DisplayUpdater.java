/*
 * Runnable posted to the UI thread that renders questionText into the question web view and shows
 * the difficulty label.
 */
package com.quavoza.intelligencegame.puzzle;

import com.quavoza.intelligencegame.R;

class DisplayUpdater implements Runnable {
    DisplayUpdater(Puzzle puzzle) {
        this.puzzle = puzzle;
    }

    @Override
	public void run() {
        // For indices up to 200 the text is indented and each newline becomes a break plus indent;
        // higher indices are used as HTML unchanged.
        String html = this.puzzle.questionIndex <= 200 ? "&nbsp;&nbsp;&nbsp;&nbsp;" + this.puzzle.questionText.replaceAll("\n", "</br>&nbsp;&nbsp;&nbsp;&nbsp;") : this.puzzle.questionText;

        this.puzzle.questionWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        this.puzzle.difficultyView.setText(this.puzzle.getString(R.string.Difficult_) + Integer.toString(this.puzzle.difficulty) + " ");
    }

    final Puzzle puzzle;
}
