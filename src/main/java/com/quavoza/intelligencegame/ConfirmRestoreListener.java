package com.quavoza.intelligencegame;

import android.content.DialogInterface;

class ConfirmRestoreListener implements DialogInterface.OnClickListener
{
    final LeaveMessageClickListener owner;

    ConfirmRestoreListener(LeaveMessageClickListener owner)
    {
        this.owner = owner;
    }
    public void onClick(DialogInterface dif, int whichButton)
    {
        Thread thread = new RestoreScoreThread(owner.activity);
        // The restore runs on its own thread, so its progress dialog shows meanwhile.
        thread.start();
    }
}
