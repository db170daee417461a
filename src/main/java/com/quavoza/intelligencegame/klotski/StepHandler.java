package com.quavoza.intelligencegame.klotski;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.R;

/**
 * The game screen's Comm handler: what 100-199 goes to Comm. 1 ends a replay, 4 shows the
 * interstitial, 5 shows a rank (arg1; arg2 is -1 for this game or the item of an earlier result),
 * 6 tells that the upload failed, 7 shows the step count.
 */
class StepHandler extends Handler {
	final KlotskiActivity activity;

	StepHandler(KlotskiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what >= 100 && msg.what < 200) {
			Comm.handleCommonMessage(activity, msg);
			return;
		}
		switch (msg.what) {
		case 1:
			// the answer has been played to its end: undo and answer stay off until a restart
			activity.finished = true;
			Toast.makeText(activity, R.string.klotski_answer_end, Toast.LENGTH_SHORT).show();
			break;
		case 4:
			if (activity.interstitialAd.isAdReady())
				activity.interstitialAd.showAd(activity);
			else
				activity.interstitialAd.loadAd();
			break;
		case 5:
			String text;
			if (msg.arg2 == -1)
				text = activity.getString(R.string.klotski_rank_now, msg.arg1);
			else
				text = activity.getString(R.string.klotski_rank_last, msg.arg2 + 1, msg.arg1);
			new AlertDialog.Builder(activity).setTitle(R.string.klotski_congratulate).setMessage(text)
					.setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(R.string.OK, null).show();
			break;
		case 6:
			new AlertDialog.Builder(activity).setMessage(R.string.klotski_upload_failed)
					.setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(R.string.OK, null).show();
			break;
		case 7:
			((TextView) activity.findViewById(R.id.rightText))
					.setText(activity.getString(R.string.steps) + activity.stepCount);
			break;
		default:
			break;
		}
	}
}
