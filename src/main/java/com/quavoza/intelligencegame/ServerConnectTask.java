package com.quavoza.intelligencegame;

/**
 * Connects to the match server (0x1F67) off the UI thread; WarSelect's handlers get the outcome.
 */
class ServerConnectTask extends Thread
{
    final WarSelect activity;

    ServerConnectTask(WarSelect activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.connectToServer();
    }
}
