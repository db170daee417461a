/*
 * Handles WeiQiActivity's messages: codes 100 to 199 go to Comm.handleCommonMessage, code 0 writes
 * a heading with the problem type and difficulty labels into leftText, and code 1 shows the
 * interstitial ad or loads one when none is ready. Other codes do nothing.
 */
package com.quavoza.intelligencegame.weiqi;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.R;

class WeiQiActivityHandler extends Handler {
	final WeiQiActivity activity;

	WeiQiActivityHandler(WeiQiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what >= 100 && msg.what < 200) {
			Comm.handleCommonMessage(activity, msg);
		} else {
			switch (msg.what) {
			case 0:
				String leftStr = "";
				String rightStr = "";
				// retryCount picks the type label with the same 0 to 6 mapping as
				// ProblemListLoader, unknown values falling back to the type 1 label.
				switch (activity.retryCount) {
				case 0:
					rightStr = "死活题";
					break;
				case 1:
					rightStr = "手筋题";
					break;
				case 2:
					rightStr = "吃子题";
					break;
				case 3:
					rightStr = "对杀题";
					break;
				case 4:
					rightStr = "官子题";
					break;
				case 5:
					rightStr = "布局题";
					break;
				case 6:
					rightStr = "实战题";
					break;
				default:
					rightStr = "手筋题";
					break;
				}
				// stepSlot 1 to 5 picks a difficulty label; anything else, 0 included, falls back
				// to the level 1 label.
				switch (activity.stepSlot) {
				case 1:
					leftStr = "入门级";
					break;
				case 2:
					leftStr = "初级";
					break;
				case 3:
					leftStr = "中级";
					break;
				case 4:
					leftStr = "高级";
					break;
				case 5:
					leftStr = "段级";
					break;
				default:
					leftStr = "入门级";
					break;
				}
				TextView tv = (TextView) activity.findViewById(R.id.leftText);
				tv.setText(activity.getString(R.string.weiqi)
						+ "——"
						+ rightStr + ", 难度:"
						+ leftStr);
				break;
			case 1: {
				if (activity.interstitialAd.isAdReady()) {
					activity.interstitialAd.showAd(activity);
				} else {
					activity.interstitialAd.loadAd();
				}
			}
				break;
			}
		}
	}
}
