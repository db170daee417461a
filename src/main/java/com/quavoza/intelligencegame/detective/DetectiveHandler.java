/*
 * Dispatches Detective's messages. Codes 100 to 199 go to Comm's shared handler, and 0 shows an ad
 * if one is ready or starts loading one. Code 1, sent by AnswerCheckListener on empty input,
 * reopens the answer dialog, and 2 shows answer in the web view without the prefix used elsewhere.
 */
package com.quavoza.intelligencegame.detective;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quavoza.intelligencegame.Comm;

class DetectiveHandler extends Handler {
	final Detective detective;

	DetectiveHandler(Detective detective) {
		this.detective = detective;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		if(message.what >= 100 && message.what < 200) {
			Comm.handleCommonMessage(detective,message);
		} else {
			switch(message.what) {
			case 0:
				if(detective.ad.isAdReady()) {
					detective.ad.showAd(detective);
				} else {
					detective.ad.loadAd();
				}
				break;
			case 1:
				detective.showAnswer();
				break;
			case 2:
				detective.webView.loadDataWithBaseURL(null,detective.answer,"text/html","utf-8",null);
				detective.webView.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
    	return;
	}
}
