/*
 * Lays out the level-selection grid once the window has been measured. It derives the column and
 * row counts from the visible display frame. It then places each thumbnail ImageView, with its
 * label directly beneath it, at absolute coordinates, and sizes the top banner to the reserved
 * strip. The results go into shared fields of the list (spare, rowGap, visibleCount), which the
 * click and message handlers read later, so this must run after the sample text and button views
 * have their sizes.
 */
package com.quavoza.intelligencegame.sokoban;

import android.graphics.Rect;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.quavoza.intelligencegame.R;

class GridLayoutRunnable implements Runnable {	//处理栅格排版
	final SokobanList list;
	GridLayoutRunnable(SokobanList list) {
		this.list=list;
	}
	public void run() {
		Rect frame1 = new Rect();
		list.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame1);
		int contentTop = list.getWindow()
				.findViewById(android.R.id.content).getTop();
		int visibleColumnCount,visibleRowCount;
		int usableWidth = (frame1.right - frame1.left);
		int usableHeight = (frame1.bottom - contentTop);

		// Reserves a top strip of 15% of the usable width for the banner; for example, a width of
		// 480 gives 72 px.
		list.spare = usableWidth * 3 / 20;
		// The label height is taken from the measured sample text view, so it is 0 if layout has
		// not happened yet.
		list.rowGap = (list.findViewById(R.id.text_sample)).getHeight();
		LinearLayout buttonLinearLayout=(LinearLayout) list.findViewById(R.id.layout_buttons);
		// Each column takes a cell plus a margin, with one extra margin at the edge; for example,
		// width 480, margin 10 and cellSize 80 give (480-10)/90 = 5 columns.
		visibleColumnCount = (usableWidth - list.margin)
				/ (list.cellSize + list.margin);
		visibleRowCount = (usableHeight - list.spare - list.margin - buttonLinearLayout.getHeight()- 0)
				/ (list.cellSize + list.rowGap);

		AbsoluteLayout.LayoutParams params;
		for (int r = 0; r < visibleRowCount; r++) {
			for (int c = 0; c < visibleColumnCount; c++) {
				params = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
				// Leftover width is split into visibleColumnCount+1 equal gaps, and column c
				// starts after c+1 gaps and c cells; with 480 px and 5 cells of 80, the gap is
				// 80/6 = 13, so column 0 is at 13 and column 1 at 106.
				params.x = (usableWidth - list.cellSize * visibleColumnCount)
						/ (visibleColumnCount + 1) * (c + 1)
						+ list.cellSize * c;
				// Vertical placement uses the same gap scheme on the height left after the banner
				// strip, the button bar and the cell-plus-label rows, offset down by spare.
				params.y = (usableHeight - list.spare - (list.cellSize + list.rowGap)
						* visibleRowCount - buttonLinearLayout.getHeight())
						/ (visibleRowCount + 1) * (r + 1)
						+ (list.cellSize + list.rowGap) * r + list.spare;
				params.width = list.cellSize;
				params.height = list.cellSize;
				// Uses row-major indexing, so cellIcons and cellLabels must hold at least
				// visibleCount views.
				list.cellIcons[r * visibleColumnCount + c]
						.setLayoutParams(params);
				params = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
				params.x = (usableWidth - list.cellSize * visibleColumnCount)
						/ (visibleColumnCount + 1) * (c + 1)
						+ list.cellSize * c;
				// The label sits cellSize below the icon's top and is exactly rowGap tall, filling
				// the space between rows.
				params.y = (usableHeight - list.spare - (list.cellSize + list.rowGap)
						* visibleRowCount - buttonLinearLayout.getHeight())
						/ (visibleRowCount + 1) * (r + 1)
						+ (list.cellSize + list.rowGap) * r + list.spare
						+ list.cellSize;
				params.width = list.cellSize;
				params.height = list.rowGap;
				list.cellLabels[r * visibleColumnCount + c]
						.setLayoutParams(params);
			}
		}
		list.visibleCount=visibleColumnCount*visibleRowCount;
		TextView tvPageNo = (TextView) list.findViewById(R.id.rightText);
		// The current page is 1+firstIndex/visibleCount and the total is the ceiling of
		// totalCount/visibleCount; for example, firstIndex 20, visibleCount 10 and totalCount 95
		// show "3/10".
		tvPageNo.setText(Integer.toString(1 + list.firstIndex
				/ list.visibleCount)
				+ "/"
				+ Integer
						.toString((list.totalCount + list.visibleCount - 1)
								/ list.visibleCount));

		params = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
		params.x = 0;
		params.y = 0;
		// The banner fills exactly the spare strip reserved above the grid.
		params.height = list.spare;
		params.width = usableWidth;
		// 顶部广告栏

		AdView adLayout = (AdView)list.findViewById(R.id.adView);
		adLayout.setLayoutParams(params);
	}	
}
