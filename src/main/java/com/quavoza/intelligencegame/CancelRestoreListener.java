/*
 * Negative-button handler for the restore-score dialog; clicking it does nothing beyond the dialog
 * closing itself.
 */
package com.quavoza.intelligencegame;

import android.content.DialogInterface;

class CancelRestoreListener implements DialogInterface.OnClickListener
{
    final LeaveMessageClickListener owner;

    CancelRestoreListener(LeaveMessageClickListener owner)
    {
        this.owner = owner;
    }
    public void onClick(DialogInterface dif, int whichButton)
    {
    }
}
