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
        // run() executes the restore on the click-handling thread and returns when it ends.
        thread.run();
    }
}
