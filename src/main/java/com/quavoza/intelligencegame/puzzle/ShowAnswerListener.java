/*
 * Yes button of the show-answer confirmation: shows answerText in the answer web view and records
 * in PuzzleList's progress file that this question's answer was viewed.
 */
package com.quavoza.intelligencegame.puzzle;

import android.content.DialogInterface;
import android.widget.Toast;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.R;

class ShowAnswerListener implements DialogInterface.OnClickListener {
    ShowAnswerListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
        // answerText stays null until AnswerFetcher succeeds, so the user gets a "please wait"
        // toast and has to confirm again.
        if (this.listener.puzzle.answerText == null) {
            Toast.makeText(this.listener.puzzle, "正在获取答案，请稍候", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same index-200 rule as DisplayUpdater, but the label is prefixed and only text after
        // each newline is indented.
        String html = this.listener.puzzle.questionIndex <= 200 ?  (this.listener.puzzle.getString(R.string.Answer_) + this.listener.puzzle.answerText).replaceAll("\n", "</br>&nbsp;&nbsp;&nbsp;&nbsp;") : this.listener.puzzle.getString(R.string.Answer_) + this.listener.puzzle.answerText;

        this.listener.puzzle.answerWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        this.listener.puzzle.answerWebView.setVisibility(0);
        // Set this question's bit in the progress file to mark its answer as viewed
        if (PuzzleList.progressFile != null) {
            try {
                // One bit per question: index 13 is bit 5 of byte 1, so that byte is read, OR-ed
                // with mask 32 and written back; the second seek is needed because readByte moved
                // the pointer one byte ahead.
                PuzzleList.progressFile.seek(this.listener.puzzle.questionIndex / 8);
                byte b = PuzzleList.progressFile.readByte();
                byte mask = (byte) (1 << (this.listener.puzzle.questionIndex % 8));
                PuzzleList.progressFile.seek(this.listener.puzzle.questionIndex / 8);
                PuzzleList.progressFile.writeByte(b | mask);
            } catch (Exception e) {
                AppLog.log(e.toString());
            }
        }
    }

    final ButtonClickListener listener;
}
