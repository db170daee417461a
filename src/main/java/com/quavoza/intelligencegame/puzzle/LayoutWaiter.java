/*
 * Background thread that polls the visible window frame every 50 ms for at most 30 rounds, then
 * posts layoutAdjuster to the UI handler so sizes are measured on a settled frame.
 */
package com.quavoza.intelligencegame.puzzle;

import android.graphics.Rect;

class LayoutWaiter extends Thread {
    LayoutWaiter(Puzzle puzzle) {
        this.puzzle = puzzle;
    }
    
    @Override
	public void run() {
        // Wait up to 1.5 s for the window frame to settle before laying out
        for (int i = 0; i < 30; i++) {
            try {
                Thread.sleep(50);
            } catch (Exception e) {
            }
            Rect frame = new Rect();
            this.puzzle.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // A frame still at top 0 and at the full display height is taken as not yet final; any
            // other frame ends the wait early.
            if (frame.top != 0 || this.puzzle.getWindow().getWindowManager().getDefaultDisplay().getHeight() != frame.height()) {
                break;
            }
        }
        
        this.puzzle.uiHandler.post(this.puzzle.layoutAdjuster);
    }

    final Puzzle puzzle;
}
