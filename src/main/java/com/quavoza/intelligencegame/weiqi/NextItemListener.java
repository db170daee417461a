/*
 * Advances to the next item by bumping itemNumber and starting a fresh WeiQiActivity with "itemno"
 * and "itemsum" extras, then finishing this one.
 */
package com.quavoza.intelligencegame.weiqi;

import android.content.DialogInterface;
import android.content.Intent;

import com.quavoza.intelligencegame.R;

class NextItemListener implements DialogInterface.OnClickListener {
	final ToolbarClickListener host;
	NextItemListener(ToolbarClickListener host) { this.host = host; }
	public void onClick(DialogInterface dialog, int which) {
    	host.activity.itemNumber++;
    	Intent intent = new Intent(host.activity, WeiQiActivity.class);
    	intent.putExtra("itemno", host.activity.itemNumber);
    	intent.putExtra("itemsum", host.activity.itemCount);
    	host.activity.startActivity(intent);
    	host.activity.finish();
    	// The transition override is called right after startActivity and finish, which is when
    	// Android applies it to this switch.
    	host.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
