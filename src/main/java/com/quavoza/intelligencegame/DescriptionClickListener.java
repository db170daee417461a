/*
 * Opens the GameHallDescription screen with request code 0 when the description button is clicked,
 * sliding it in from the left.
 */
package com.quavoza.intelligencegame;

import android.content.Intent;
import android.view.View;

class DescriptionClickListener implements View.OnClickListener
{
    final GameHall hall;

    DescriptionClickListener(GameHall hall)
    {
        this.hall = hall;
    }

    @Override
    public void onClick(View v)
     {
         // Other views sharing this listener are ignored.
         if (v.equals(hall.findViewById(R.id.button_description)))
         {
             hall.startActivityForResult(new Intent(hall, GameHallDescription.class), 0);
             hall.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
         }
     }
};
