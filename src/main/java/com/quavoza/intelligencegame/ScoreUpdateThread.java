package com.quavoza.intelligencegame;

/**
 * A thread class which increments the saved counter matching a given index
 * and then refreshes the display.
 * 
 * 
 */

class ScoreUpdateThread extends Thread
{
    final MainActivity activity;
    // Value looked up in the rank order.
    private int index;

    public ScoreUpdateThread(MainActivity activity, int index)
    {
        super();
        this.activity = activity;
        this.index = index;
    }

    public void run()
    {
        for (int i = 0; i < 16; i++)
        {
            if (activity.rankOrder[i] == index)
            {
                MainActivity.startSequenceConfig[i]++;
                if (MainActivity.startSequenceConfig[i] >= Integer.MAX_VALUE)
                {
                    for (int j = 0; j < 16; j++)
                        MainActivity.startSequenceConfig[j] = MainActivity.startSequenceConfig[j] / 2;
                }
                ScoreSaver.save();
                break;
            }
        }
        try
        {
            Thread.sleep(300);
        } catch (Exception exception)
        {
            exception.printStackTrace();
        }
        activity.uiHandler.post(activity.refreshRunnable);
    }
}
