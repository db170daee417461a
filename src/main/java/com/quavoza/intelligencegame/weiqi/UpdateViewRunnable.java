/*
 * Lays out WeiQiActivity's screen from the visible window size: a heading label, a square board
 * image scaled to fit, the description scroll view below it and the ad view above. It stores
 * sessionCounter as the top band height and touchSlop as the board side on the activity, with
 * boardImage, cellScale and boardMatrix, and calls loadPosition after statusText is set.
 */
package com.quavoza.intelligencegame.weiqi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.R;

class UpdateViewRunnable implements Runnable {
	final WeiQiActivity activity;

	UpdateViewRunnable(WeiQiActivity activity) {
			this.activity = activity;
	}

	@Override
	public void run() {
		AppLog.log("WeiQiActivity updateViewRunnable start");
		// flags 1 and 2 get their own headings; 0 and any other value get the default one.
		if (activity.flags == 0)
			activity.stepTypeText.setText("黑先行");
		else if (activity.flags == 1)
			activity.stepTypeText.setText("黑先杀白");
		else if (activity.flags == 2)
			activity.stepTypeText.setText("黑先活");
		else
			activity.stepTypeText.setText("黑先行");
		Paint pt = new Paint();
		pt.setTextSize(activity.stepTypeText.getTextSize());
		Rect padding = new Rect();
		// The bounds of a four-character sample size the label and set the vertical gaps below.
		pt.getTextBounds("黑先行行", 0, "黑先行行".length(), padding);
		LinearLayout spacing = (LinearLayout) activity
				.findViewById(R.id.layout_buttons);
		Rect box = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(box);
		int top = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT)
				.getTop();
		int wi = box.right - box.left;
		// he is the height under the content top once the button bar is taken off.
		int he = box.bottom - top - spacing.getHeight();
		// The top band is 15% of the width; for example 480 px gives 72.
		activity.sessionCounter = wi * 3 / 20;
		AbsoluteLayout.LayoutParams param2 = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
		param2.x = wi - padding.width();
		param2.y = activity.sessionCounter + 2;
		param2.width = padding.width();
		param2.height = padding.height() + 6;
		activity.stepTypeText.setLayoutParams(param2);

		// The board side is the smaller of the width and the height left after the band, 20 px of
		// gaps, two label heights and the buttons; with box.bottom 800, top 50, band 72, label 20
		// and buttons 60 that height is 558, so a 480 px width wins.
		int variable = wi > box.bottom
				- top
				- activity.sessionCounter
				- 20
				- padding.height()
				* 2 - spacing.getHeight() ? box.bottom - top
				- activity.sessionCounter - 20 - padding.height() * 2
				- spacing.getHeight() : wi;
		activity.touchSlop = variable;
		param2 = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0, 0);
		// Centers the board horizontally.
		param2.x = (box.right - box.left - variable) / 2;
		param2.y = activity.sessionCounter + 14 + padding.height();
		param2.width = variable;
		param2.height = variable;
		activity.boardLayout.setLayoutParams(param2);

		activity.boardImage = new ImageView(activity);
		activity.boardLayout.addView(activity.boardImage);
		param2 = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0, 0);
		param2.x = 0;
		param2.y = 0;
		param2.width = variable;
		param2.height = variable;
		activity.boardImage.setLayoutParams(param2);
		activity.boardImage.setImageResource(R.drawable.weiqiqipan);
		activity.boardImage.setScaleType(ScaleType.MATRIX);
		activity.boardImage.setOnTouchListener(activity);
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.weiqiqipan);
		// Only the bitmap width is needed, so the decoded bitmap is recycled right after reading
		// it.
		activity.cellScale = bitmap.getWidth();
		bitmap.recycle();
		bitmap = null;
		activity.boardMatrix.reset();
		activity.boardMatrix.postScale(
				activity.touchSlop / (float) activity.cellScale,
				activity.touchSlop / (float) activity.cellScale, 0, 0);
		activity.boardImage.setImageMatrix(activity.boardMatrix);
		ScrollView sv = (ScrollView) activity
				.findViewById(R.id.scroll_description);

		param2 = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0, 0);
		param2.x = 0;
		// The scroll view starts 2 px below the board and takes the rest of he.
		param2.y = activity.sessionCounter + 14 + padding.height()
				+ activity.touchSlop + 2;
		param2.width = wi;
		param2.height = he
				- (activity.sessionCounter + 14 + padding.height()
						+ activity.touchSlop + 2);
		sv.setLayoutParams(param2);
		activity.statusText = (TextView) activity
				.findViewById(R.id.text_description);
		activity.loadPosition();
		
		param2 = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0, 0);
		param2.x = 0;
		param2.y = 0;
		// The ad sits at the top-left, as tall as the band and as wide as the board.
		param2.height = activity.sessionCounter;
		param2.width = activity.touchSlop;
		AdView ad = (AdView) activity.findViewById(R.id.adView);
		ad.setLayoutParams(param2);
	}
}
