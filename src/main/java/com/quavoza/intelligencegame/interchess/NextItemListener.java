/*
 * Moves to the next puzzle by incrementing itemNo and starting a new ChessActivity with the new
 * itemno and the unchanged itemsum as extras. It then finishes the current activity and applies
 * the left-push animation straight after, as the transition override must follow the activity
 * switch.
 */
package com.quavoza.intelligencegame.interchess;

import android.content.DialogInterface;
import android.content.Intent;

import com.quavoza.intelligencegame.R;

class NextItemListener implements DialogInterface.OnClickListener
{
    final ButtonClickListener buttonListener;

    NextItemListener(ButtonClickListener listener)
    {
        buttonListener = listener;
    }

    public void onClick(DialogInterface dialog, int item)
    {
        buttonListener.activity.itemNo ++;
        Intent intent = new Intent(buttonListener.activity, ChessActivity.class);
        intent.putExtra("itemno", buttonListener.activity.itemNo);
        intent.putExtra("itemsum", buttonListener.activity.itemSum);
        buttonListener.activity.startActivity(intent); 
        buttonListener.activity.finish(); 
        buttonListener.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
