/*
 * Checks what the player typed in the answer dialog against the keyword list loaded for the
 * current case. An empty entry shows a hint and asks Detective's handler to reopen the dialog.
 * Otherwise a match shows the answer in the web view and marks the case answered, and a miss only
 * shows a toast.
 */
package com.quavoza.intelligencegame.detective;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavoza.intelligencegame.R;

class AnswerCheckListener implements DialogInterface.OnClickListener {
	final Detective detective;
	private final EditText answerInput;

	AnswerCheckListener(Detective detective,EditText answerInput) {
		this.detective = detective;
		this.answerInput = answerInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		String answerOfPlayer = answerInput.getText().toString();
		// Empty input shows a hint and sends code 1, so the handler opens the answer dialog again.
		if(answerOfPlayer.equals("")) {
			Toast.makeText(detective,"请输入您的答案后再点'试试答案'按钮",
					Toast.LENGTH_LONG).show();
			Message message = new Message();
			message.what = 1;
			detective.handler.sendMessage(message);
		} else {
			boolean checkResult = false;
			// Any keyword found anywhere inside the input counts as correct: with keywords "knife"
			// and "gloves", the input "he wore gloves" matches. While answerKeywords is null,
			// every answer is judged wrong.
			if(detective.answerKeywords != null) {
				for(int i = 0;i < detective.answerKeywords.length;i++) {
					if(answerOfPlayer.indexOf(detective.answerKeywords[i]) >= 0) {
						checkResult = true;
						break;
					}
				}
			}
			if(checkResult) {
				Toast.makeText(detective,"恭喜您，答对了！",Toast.LENGTH_LONG).show();
				// For these two fixed answer strings, the longer fullAnswer text is shown instead
				// of answer.
				if(detective.answer.equals("答案明天公布")|| detective.answer.equals("答案后天公布"))
					detective.webView.loadDataWithBaseURL(null,detective.getString(R.string.Answer_)+detective.fullAnswer,
						"text/html","utf-8",null);
				else
					detective.webView.loadDataWithBaseURL(null,detective.getString(R.string.Answer_)+detective.answer,
						"text/html","utf-8",null);
				detective.webView.setVisibility(View.VISIBLE);
				detective.markAnswered();
			} else {
				Toast.makeText(detective,"对不起，答错了！",Toast.LENGTH_LONG).show();
			}
		}
    	return;
	}
}
