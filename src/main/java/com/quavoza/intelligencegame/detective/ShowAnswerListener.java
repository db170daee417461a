/*
 * Shows the answer in the web view after the fixed prefix and marks the case answered, with no
 * keyword check. Unlike AnswerCheckListener, it always uses answer and never fullAnswer.
 */
package com.quavoza.intelligencegame.detective;

import android.content.DialogInterface;
import android.view.View;

import com.quavoza.intelligencegame.R;

class ShowAnswerListener implements DialogInterface.OnClickListener {
	final Detective detective;

	ShowAnswerListener(Detective detective) {
		this.detective = detective;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		detective.webView.loadDataWithBaseURL(null,detective.getString(R.string.Answer_)+detective.answer,
				"text/html","utf-8",null);
		detective.webView.setVisibility(View.VISIBLE);
		detective.markAnswered();
    	return;
	}
}
