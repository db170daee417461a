/*
 * Recomputes the list's grid from the window's real visible area and writes the results back into
 * the KlotskiList fields it shares: adHeight, labelHeight and pageSize. It places each thumbnail
 * and its label in absolute coordinates below a top ad strip, leaving room for the button row.
 * Then it updates the page counter text and sizes the ad view to the full width. The heights it
 * reads are only meaningful once those views have been laid out.
 */
package com.quavoza.intelligencegame.klotski;

import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.quavoza.intelligencegame.R;

class GridLayoutRunnable implements Runnable {
	final KlotskiList list;
	GridLayoutRunnable(KlotskiList list) {
		this.list = list;
	}
	public void run() {
		Rect rectgle= new Rect();
		Window window= list.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		int contentViewTop = list.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		int width = rectgle.right - rectgle.left;
		// Height runs from the content view's top rather than the frame's top, so the area above
		// the content view is left out.
		int height = rectgle.bottom - contentViewTop;

		// The ad strip is 3/20 of the width, for example 480 * 3 / 20 = 72.
		list.adHeight = width * 3 / 20;

		View obj = list.findViewById(R.id.text_sample);
		list.labelHeight = obj.getHeight();
		LinearLayout obj1 = (LinearLayout)list.findViewById(R.id.layout_buttons);
		// With width 480, cellMargin 8 and cellSize 64, this gives (480 - 8) / 72 = 6 columns.
		int countc = (width - list.cellMargin) / (list.cellSize + list.cellMargin);
		int countr = (height - list.adHeight - list.cellMargin - obj1.getHeight()) / (list.cellSize + list.labelHeight);
		for (int r = 0;r < countr; r++) {
			for (int c = 0; c < countc; c++) {
				LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
				// Leftover width is split into countc+1 equal gaps: 6 cells of 64 in 480 leave a
				// gap of 96 / 7 = 13, so column 0 sits at x 13 and column 1 at 90.
				param.x = list.cellSize * c + (width - list.cellSize * countc) / (countc + 1) * (c + 1); 
				// Rows use the same spacing over the height left after the ad and the buttons, and
				// the whole grid is shifted down by adHeight so row 0 starts below the ad.
				param.y = (list.cellSize + list.labelHeight) * r + (height - list.adHeight - (list.cellSize + list.labelHeight) * countr - obj1.getHeight()) / (countr + 1) * (r + 1) + list.adHeight;
				param.width = list.cellSize;
				param.height = list.cellSize;
				// itemImages and itemTexts must hold at least countc*countr entries.
				list.itemImages[r * countc + c].setLayoutParams(param);

				LayoutParams paramLabel = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
				paramLabel.x = list.cellSize * c + (width - list.cellSize * countc) / (countc + 1) * (c + 1); 
				// A label's y is its image's y plus cellSize, so each label sits directly under
				// its thumbnail.
				paramLabel.y = (list.cellSize + list.labelHeight) * r + (height - list.adHeight - (list.cellSize + list.labelHeight) * countr - obj1.getHeight()) / (countr + 1) * (r + 1) + list.adHeight + list.cellSize;
				paramLabel.width = list.cellSize;
				paramLabel.height = list.labelHeight;
				list.itemTexts[r * countc + c].setLayoutParams(paramLabel);
			}
		}
		list.pageSize = countc * countr;
		TextView right = (TextView)list.findViewById(R.id.rightText);
		// Shows current page/total pages, with the total rounded up. For example, 25 items at 8
		// per page gives 4.
		int leftSum = (int)((list.pageStart) / list.pageSize + 1);
		int rightSum = (int)((list.itemSum + list.pageSize - 1) / list.pageSize);
		// For example, pageStart 16, pageSize 8 and 25 items give "3/4".
		right.setText(Integer.toString(leftSum)+"/"+ Integer.toString(rightSum));
		AdView obj2 = (AdView)list.findViewById(R.id.adView);
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
		param.x = 0;
		param.y = 0;
		param.height = list.adHeight;
		param.width = width;
		obj2.setLayoutParams(param);

	}
}
