/*
 * Starts answering with the option chosen in the selection dialog. It clears boardReady, resets
 * the board, copies choiceIndex into answerIndex, sets answering, and then starts a
 * ReleaseWaitThread on the activity.
 */
package com.quavoza.intelligencegame.interchess;

import android.content.DialogInterface;

class StartGameListener implements DialogInterface.OnClickListener
{
    final ButtonClickListener buttonListener;

    StartGameListener(ButtonClickListener listener)
    {
        buttonListener = listener;
    }

    public void onClick(DialogInterface dialog, int item)
    {
        buttonListener.activity.boardReady = false;
        buttonListener.activity.resetBoard();
        buttonListener.activity.answerIndex = buttonListener.activity.choiceIndex;
        buttonListener.activity.answering = true;
        new ReleaseWaitThread(buttonListener.activity).start();
    }
}
