package com.quavoza.intelligencegame.sokoban;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.R;

/**
 * what 0 shows the interstitial ad, 1 is a tick of PieceMoveThread (arg1 1 = the last one, arg2 =
 * the moving box or -1), 3 ends a replayed solution; 100 to 199 go to Comm.
 */
class ResultHandler extends Handler {	//结果回复
	final SokobanActivity activity;
	ResultHandler(SokobanActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		if (msg.what >= 100 && msg.what < 200) {
			Comm.handleCommonMessage(activity, msg);
			return;
		}
		switch (msg.what) {
		case 0:	//插屏广告
			if (activity.interstitialAd.isAdReady()) {
				activity.interstitialAd.showAd(activity);
			} else {
				activity.interstitialAd.loadAd();
			}
			break;
		case 1:	//移动动画
			{
				float[] matrixValues = new float[9];
				activity.drawMatrix.getValues(matrixValues);
				int width = (int) ((double) activity.cellSize * matrixValues[0]);
				int height = (int) ((double) activity.cellSize * matrixValues[4]);
				activity.playerView.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height,
						activity.playerDrawFrom.x, activity.playerDrawFrom.y));
				if (msg.arg2 != -1) {
					activity.boxViews[msg.arg2].setLayoutParams(new AbsoluteLayout.LayoutParams(
							width, height, activity.boxDrawFrom.x, activity.boxDrawFrom.y));
				}
				if (msg.arg1 == 1) {
					// The last tick puts every piece on its cell and shows which boxes are home.
					activity.animating = false;
					activity.updateLayout();
					for (int i = 0; i < activity.boxCount; i++) {
						if (activity.cellMap[activity.boxPositions[i].x][activity.boxPositions[i].y] == activity.typeTarget) {
							activity.boxViews[i].setImageResource(R.drawable.sokoban_box);
						} else {
							activity.boxViews[i].setImageResource(R.drawable.sokoban_box_ok);
						}
					}
					if (activity.solved) {
						activity.resultView.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		case 3:	//解道结束
			activity.replaying = false;
			activity.solved = true;
			activity.resultView.setVisibility(View.VISIBLE);
			break;
		}
	}
}
