/*
 * Positions the Puzzle views in an absolute layout from the visible window frame. It places a top
 * bar 3/20 of the width high for the ad view, the difficulty label right-aligned just below it,
 * and the display area filling the space down to the button row. It stores topBarHeight on the
 * puzzle and makes the label and question view visible. It measures laid-out views, so it is
 * posted by LayoutWaiter once the frame has settled.
 */
package com.quavoza.intelligencegame.puzzle;

import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.baidu.mobads.AdView;
import com.quavoza.intelligencegame.R;

class LayoutAdjuster implements Runnable {
    LayoutAdjuster(Puzzle puzzle) {
        this.puzzle = puzzle;
    }

    @Override
	public void run() {
        Rect frame = new Rect();
        this.puzzle.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int contentViewTop = this.puzzle.getWindow().findViewById(16908290).getTop();
        LinearLayout layoutOfButtons = (LinearLayout) this.puzzle.findViewById(R.id.layout_buttons);
        int fullWidth = frame.right - frame.left;
        // A 480 px wide frame gives a 72 px bar.
        this.puzzle.topBarHeight = (fullWidth * 3) / 20;
        // Height from the top of the view found by that id down to the frame bottom, minus the
        // button row.
        int remainingHeight = (frame.bottom - contentViewTop) - layoutOfButtons.getHeight();
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(-2, -2, 0, 0);
        Paint paint = new Paint();
        paint.setTextSize(this.puzzle.difficultyView.getTextSize());
        Rect bounds = new Rect();
        // The label is sized for a one-digit difficulty plus a space, with 20 px extra width and
        // 10 px extra height.
        String sample = this.puzzle.getString(R.string.Difficult_) + "0 ";
        paint.getTextBounds(sample, 0, sample.length(), bounds);
        // Width includes the 20 px padding, so the label ends exactly at the frame's right edge.
        params.x = (fullWidth - bounds.width()) - 20;
        params.y = this.puzzle.topBarHeight + 2;
        params.width = bounds.width() + 20;
        params.height = bounds.height() + 10;
        this.puzzle.difficultyView.setLayoutParams(params);
        this.puzzle.difficultyView.setVisibility(0);

        params = new AbsoluteLayout.LayoutParams(-2, -2, 0, 0);
        params.x = 0;
        // With a 72 px bar and 20 px text bounds the display starts at y=100; its height subtracts
        // the same offset from remainingHeight so it ends at the button row.
        params.y = ((this.puzzle.topBarHeight + 2) + bounds.height()) + 6;
        params.width = fullWidth;
        params.height = remainingHeight - (((this.puzzle.topBarHeight + 2) + bounds.height()) + 6);
        this.puzzle.findViewById(R.id.layout_display).setLayoutParams(params);
        this.puzzle.findViewById(R.id.web_question).setVisibility(0);

        params = new AbsoluteLayout.LayoutParams(-2, -2, 0, 0);
        params.x = 0;
        params.y = 0;
        params.height = this.puzzle.topBarHeight;
        params.width = fullWidth;
        ((AdView) this.puzzle.findViewById(R.id.adView)).setLayoutParams(params);
    }

    final Puzzle puzzle;
}
