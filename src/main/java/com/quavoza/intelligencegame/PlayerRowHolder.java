/*
 * Holds one player row's three text views and is attached to the row as its tag.
 */
package com.quavoza.intelligencegame;

import android.widget.TextView;

class PlayerRowHolder {
    TextView nameView;
    TextView scoreView;
    TextView stateView;
    final PlayerListAdapter adapter;
    
    PlayerRowHolder(PlayerListAdapter adapter) {
        this.adapter = adapter;
    }
}
