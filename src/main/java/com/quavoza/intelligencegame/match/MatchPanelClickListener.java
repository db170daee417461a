/*
 * Routes clicks on the panel's three buttons. Difficulty opens Difficulty for a result with
 * request code 0, description opens Description with no result, and option opens MatchOption for a
 * result with request code 2.
 */
package com.quavoza.intelligencegame.match;

import android.content.Intent;
import android.view.View;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

class MatchPanelClickListener implements View.OnClickListener
{
	MatchPanelClickListener(MatchPanel mp)
	{
		super();
		panel = mp;
	}
	
	public void onClick(View view)
	{
		if(view.equals(panel.findViewById(R.id.button_difficulty)))
        {
            // Records the difficulty in effect before the screen opens; the option branch does the
            // same for showEmptySlots.
            panel.lastDifficulty = ConfigStore.difficulty;
            Intent intent = new Intent(panel.getApplicationContext(), Difficulty.class);
            panel.startActivityForResult(intent, 0);
        } else
        if(view.equals(panel.findViewById(R.id.button_description)))
        {
            Intent intent = new Intent(panel.getApplicationContext(), Description.class);
            panel.startActivity(intent);
        } else
        if(view.equals(panel.findViewById(R.id.button_option)))
        {
            panel.showEmptySlots = ConfigStore.showEmptySlots;
            Intent intent = new Intent(panel.getApplicationContext(), MatchOption.class);
            panel.startActivityForResult(intent, 2);
        }
        // The slide transition is applied after every click, including one on a view that matches
        // none of the three buttons.
        panel.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	final MatchPanel panel;
}
