/*
 * Handles the Puzzle screen's buttons by comparing the clicked view with each button looked up by
 * id. The answer button reveals the answer web view, either directly for the not-yet-published
 * notices or after a confirm dialog whose Yes goes to ShowAnswerListener. Prev and next move
 * questionIndex one step, restart Puzzle with the new index and total, and finish the current
 * instance. The description button opens Description on top of the question.
 */
package com.quavoza.intelligencegame.puzzle;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quavoza.intelligencegame.R;

class ButtonClickListener implements View.OnClickListener {
    ButtonClickListener(Puzzle puzzle) {
        this.puzzle = puzzle;
    }
    
    @Override
	public void onClick(View view) {
        Intent intent;
        
        if (view.equals(this.puzzle.findViewById(R.id.button_answer))) {
            // Visibility 0 is View.VISIBLE, so the button does nothing once the answer is already
            // shown.
            if (this.puzzle.answerWebView.getVisibility() != 0) {
                // The notice texts are shown without confirmation and without marking progress; a
                // null answerText goes to the dialog path, where ShowAnswerListener handles it.
                if (this.puzzle.answerText != null && (this.puzzle.answerText.equals("答案明天公布") || this.puzzle.answerText.equals("答案后天公布"))) {
                    this.puzzle.answerWebView.loadDataWithBaseURL(null, this.puzzle.answerText, "text/html", "utf-8", null);
                    this.puzzle.answerWebView.setVisibility(0);
                } else {
                    new AlertDialog.Builder(this.puzzle).setMessage(this.puzzle.getString(R.string.confirm_to_show_answer)).setPositiveButton(this.puzzle.getString(R.string.Yes), new ShowAnswerListener(this)).setNegativeButton("否", null).show();
                }
            }
        } else if (view.equals(this.puzzle.findViewById(R.id.button_prev))) {
            // Index 0 is the first question and questionTotal - 1 the last, so with 30 questions
            // next stops at index 29.
            if (this.puzzle.questionIndex <= 0) {
                Toast.makeText(this.puzzle, this.puzzle.getString(R.string.already_first_question), Toast.LENGTH_SHORT).show();
                return;
            }
            Puzzle puzzle = this.puzzle;
            // The index is changed before it goes into the intent extras, so the new activity
            // opens the neighbouring question.
            puzzle.questionIndex--;
            intent = new Intent(this.puzzle, Puzzle.class);
            intent.putExtra("action", "prev");
            intent.putExtra("itemno", this.puzzle.questionIndex);
            intent.putExtra("itemsum", this.puzzle.questionTotal);
            this.puzzle.startActivity(intent);
            // Finishing keeps a single Puzzle on the stack while paging; the description screen is
            // started without finish so back returns to the question.
            this.puzzle.finish();
            this.puzzle.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else if (view.equals(this.puzzle.findViewById(R.id.button_next))) {
            if (this.puzzle.questionIndex >= this.puzzle.questionTotal - 1) {
                Toast.makeText(this.puzzle, this.puzzle.getString(R.string.already_last_question), Toast.LENGTH_SHORT).show();
                return;
            }
            Puzzle puzzle2 = this.puzzle;
            puzzle2.questionIndex++;
            intent = new Intent(this.puzzle, Puzzle.class);
            intent.putExtra("action", "next");
            intent.putExtra("itemno", this.puzzle.questionIndex);
            intent.putExtra("itemsum", this.puzzle.questionTotal);
            this.puzzle.startActivity(intent);
            this.puzzle.finish();
            this.puzzle.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (view.equals(this.puzzle.findViewById(R.id.button_description))) {
            intent = new Intent(this.puzzle, Description.class);
            intent.putExtra("src", "puzzle");
            this.puzzle.startActivity(intent);
            this.puzzle.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    final Puzzle puzzle;
}
