/*
 * Ticks a TimeView about once a second while its running flag is true. It adds a second and
 * requests a redraw only when the view is not paused, checking paused and counting under the
 * view's lock.
 */
package com.quavoza.intelligencegame.sudoku;

class TimeViewTickThread extends Thread {
    final TimeView view;

    TimeViewTickThread(TimeView view) {
        this.view = view;
    }

    @Override
    public void run() {

        while (view.running) {
            try {
                sleep(1000);
            } catch (InterruptedException e) {

            }
            synchronized (view) {
                if (!view.paused) {
                    view.seconds++;
                    view.postInvalidate();
                }
            }
        }
    }
}
