/*
 * Stores the tapped dialog item as the activity's choiceIndex and ignores negative values.
 * StartGameListener later copies choiceIndex into answerIndex.
 */
package com.quavoza.intelligencegame.interchess;

import android.content.DialogInterface;

class DifficultySelectListener implements DialogInterface.OnClickListener
{
    final ButtonClickListener buttonListener;

    DifficultySelectListener(ButtonClickListener listener)
    {
        buttonListener = listener;
    }

    public void onClick(DialogInterface dialog, int item)
    {
        if(item >= 0)
            buttonListener.activity.choiceIndex = item;
    }
}
