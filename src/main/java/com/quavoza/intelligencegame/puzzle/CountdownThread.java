/*
 * Waits a random whole number of minutes, then asks CommandHandler (what=0) to show an
 * interstitial ad, unless the puzzle becomes inactive first.
 */
package com.quavoza.intelligencegame.puzzle;

import android.os.Message;

class CountdownThread extends Thread {
    private int delay;
    private int elapsed;

    public CountdownThread(Puzzle puzzle) {
        this.puzzle = puzzle;
        // Math.random() * 40 truncated gives 0 to 39 minutes in seconds: a draw of 12.7 gives 720
        // one-second ticks, and a draw below 1 sends the message at once.
        this.delay = (int) (Math.random() * 40.0) * 60;
        this.elapsed = 0;
    }
    
    @Override
    public void run() {
        // elapsed++ runs with each check, so an active puzzle sleeps exactly delay times.
        while (this.puzzle.active && this.elapsed++ < this.delay) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
        
        if (this.puzzle.active) {
            Message message = new Message();
            message.what = 0;
            this.puzzle.commandHandler.sendMessage(message);
        }
    }

    final Puzzle puzzle;
}
