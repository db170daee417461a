package com.quavoza.intelligencegame.sokoban;

import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.quavoza.intelligencegame.R;

/**
 * Builds the board once the level is parsed and the window has settled: the level picture as the
 * touch target, fitted into panelLayout, then a view for each box and the player, placed by
 * restoreLevel.
 */
class ReplayRunnable implements Runnable {	//生成关卡画面
	final SokobanActivity activity;
	ReplayRunnable(SokobanActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (!activity.activityAlive) {
			return;
		}
		// The picture holds columns x rows cells, so one cell is its width / columns pixels.
		activity.cellSize = activity.background.getWidth() / activity.columns;
		int width = activity.panelLayout.getWidth();
		int height = activity.panelLayout.getHeight();
		float scale = 1f;
		if (width > 0 && height > 0) {
			scale = Math.min((float) width / activity.background.getWidth(),
					(float) height / activity.background.getHeight());
		}
		activity.drawMatrix.reset();
		activity.drawMatrix.postScale(scale, scale);
		activity.drawMatrix.postTranslate((width - activity.background.getWidth() * scale) / 2,
				(height - activity.background.getHeight() * scale) / 2);

		activity.touchTarget = new ImageView(activity);
		activity.touchTarget.setScaleType(ImageView.ScaleType.MATRIX);
		activity.touchTarget.setImageBitmap(activity.background);
		activity.touchTarget.setImageMatrix(activity.drawMatrix);
		activity.touchTarget.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.FILL_PARENT, 0, 0));
		activity.touchTarget.setOnTouchListener(activity);
		activity.panelLayout.addView(activity.touchTarget);

		for (int i = 0; i < activity.boxCount; i++) {
			activity.boxViews[i] = new ImageView(activity);
			activity.panelLayout.addView(activity.boxViews[i]);
		}
		activity.playerView = new ImageView(activity);
		activity.playerView.setImageResource(R.drawable.sokoban_player);
		activity.panelLayout.addView(activity.playerView);

		activity.restoreLevel();
		activity.isLoaded = true;
	}
}
