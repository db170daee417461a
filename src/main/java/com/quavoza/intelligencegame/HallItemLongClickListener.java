/*
 * On a long press in the hall list, records the pressed player's index and opens the context menu
 * only for another player whose state is 0, greying that row first.
 */
package com.quavoza.intelligencegame;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

class HallItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final GameHall hall;

    HallItemLongClickListener(GameHall hall)
    {
        this.hall = hall;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id)
    {
        Integer ii = (Integer) hall.getListView().getItemAtPosition(position);
        // List items are Integers one above the array index, so item 1 selects index 0; an item of
        // 0 or less gives a negative index and no action.
        hall.selectedPosition = ii.intValue() - 1;

        if (hall.selectedPosition >= 0)
        {
            if (hall.playerIds[hall.selectedPosition] == Comm.getUserId())
            {
                return true;
            }
            if (hall.playerStates[hall.selectedPosition] == 0)
            {
                hall.rowViews[hall.selectedPosition].setBackgroundColor(Color.rgb(200, 200, 200));
            }
            else
            {
                return true;
            }

            hall.openContextMenu(hall.getListView());
        }

        // Returning true in every path consumes the long press.
        return true;
    }
};
