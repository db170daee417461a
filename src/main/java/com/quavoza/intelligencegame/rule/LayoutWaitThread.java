/*
 * Polls the window's visible display frame every 50 ms, up to 30 times (about 1.5 s), until its
 * top is nonzero or its height differs from the display height, then posts the screen's load
 * runnable to the main handler either way.
 */
package com.quavoza.intelligencegame.rule;

import android.graphics.Rect;
import android.view.Window;

class LayoutWaitThread extends Thread {
    final Rule rule;

    LayoutWaitThread(Rule r) {
        rule = r;
    }

    @Override
    public void run() {
        for (int i = 0; i < 30; i++) {
            try {
                Thread.sleep(50);
            } catch (Exception e) {
            }

            Rect rectgle = new Rect();
            Window window = rule.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectgle);

            if (rectgle.top != 0 || rule.getWindow().getWindowManager().getDefaultDisplay().getHeight() != rectgle.height())
                break;
        }

        rule.mainHandler.post(rule.loadRunnable);
    }
}
