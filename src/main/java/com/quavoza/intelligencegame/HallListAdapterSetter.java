/*
 * Wraps the hall's current player arrays and row views in a PlayerListAdapter and installs it;
 * setListAdapter touches views, so this belongs on the UI thread.
 */
package com.quavoza.intelligencegame;

import android.widget.ListAdapter;

class HallListAdapterSetter implements Runnable
{
    final GameHall hall;

    HallListAdapterSetter(GameHall hall)
    {
        this.hall = hall;
    }

    public void run()
    {
        ListAdapter ladp = new PlayerListAdapter(hall,
                hall.playerNames,
                hall.playerIntelligence,
                hall.playerIds,
                hall.playerStates,
                hall,
                hall.counter,
                hall.rowViews);
        hall.setListAdapter(ladp);
    }
}
