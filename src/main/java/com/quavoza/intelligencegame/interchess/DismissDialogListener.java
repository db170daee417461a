/*
 * Resets the board through the owning activity whenever the attached dialog button is clicked,
 * whatever item value arrives.
 */
package com.quavoza.intelligencegame.interchess;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
    final ButtonClickListener buttonListener;

    DismissDialogListener(ButtonClickListener listener)
    {
        buttonListener = listener;
    }

    public void onClick(DialogInterface dialog, int item)
    {
        buttonListener.activity.resetBoard();
    }
}
