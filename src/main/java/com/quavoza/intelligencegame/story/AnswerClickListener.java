/*
 * Checks a typed answer against the story's hints when the answer dialog's button is pressed. An
 * empty entry shows a toast and sends code 1 to the story's data handler; StoryHandler uses that
 * code to reopen the answer dialog. A non-empty answer is correct when it contains any hint, and
 * the story then shows its answer and is marked read.
 */
package com.quavoza.intelligencegame.story;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavoza.intelligencegame.R;

class AnswerClickListener implements DialogInterface.OnClickListener{
	final Story story;
	private final EditText editText;
	AnswerClickListener(Story story,EditText editText){
		this.story=story;
		this.editText=editText;
	}
	public void onClick(DialogInterface Dialog, int Button) {					
		String	answer=editText.getText().toString();
		Message msg;
		if(answer.equals("")){								
			Toast.makeText(story, "请输入您的答案后再点'试试答案'按钮", Toast.LENGTH_LONG).show();					
			msg=new Message();
			msg.what=1;	
			story.dataHandler.sendMessage(msg);
			return;
		}
		boolean match=false;
		int a,b;
		// Hints match as substrings, so "big cat" matches the hint "cat". An empty hint matches
		// any answer, and a null hints array never matches.
		if(story.hints!=null){
			for(a=0;a < story.hints.length;a++){
				b=answer.indexOf(story.hints[a]);
				if(b>=0){
					match=true;
					break;
				}
			}
		}
		if (match==true) {
			Toast.makeText(story, "恭喜您，答对了！", Toast.LENGTH_LONG).show();					
			// Under either of these two fixed notices the answer is not out yet, so the separately
			// fetched pendingText is shown instead.
			if(story.answerNotice.equals("答案明天公布")||story.answerNotice.equals("答案后天公布")){
				story.answerView.loadDataWithBaseURL(null, story.getString(R.string.Answer_)+story.pendingText, "text/html", "utf-8",null);
			}else{						
				story.answerView.loadDataWithBaseURL(null, story.getString(R.string.Answer_)+story.answerNotice, "text/html", "utf-8",null);
			}
			story.answerView.setVisibility(View.VISIBLE);
			story.markRead();	
		}else{							
			Toast.makeText(story, "对不起，答错了！", Toast.LENGTH_LONG).show();
		}
	}		

}
