/*
 * Checks the server connection once a second while the activity's running flag is true. It posts a
 * status refresh to the UI thread only when the state differs from the cached flag.
 */
package com.quavoza.intelligencegame;

class DownSoftPollThread extends Thread {
    final DownSoft activity;

    DownSoftPollThread(DownSoft activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The first post fills in the status label before any change has been seen.
        this.activity.uiHandler.post(this.activity.statusUpdater);
        while (this.activity.running) {
            if (Comm.isConnected() != this.activity.connected) {
                this.activity.connected = Comm.isConnected();
                this.activity.uiHandler.post(this.activity.statusUpdater);
            }
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
    }
}
