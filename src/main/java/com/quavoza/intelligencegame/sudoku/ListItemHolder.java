/*
 * Groups the name, rank and score text views of one score row with the ScoreAdapter passed in.
 */
package com.quavoza.intelligencegame.sudoku;

import android.widget.TextView;

class ListItemHolder {
    final ScoreAdapter adapter;
    TextView name;
    TextView rank;
    TextView score;

    ListItemHolder(ScoreAdapter adapter) {
        this.adapter = adapter;
    }

}
