/*
 * Each run builds a new ScoreAdapter from ScoreList's player names, score times and count, and
 * installs it in place of the list's adapter.
 */
package com.quavoza.intelligencegame.sudoku;

class ScoreAdapterRunnable implements Runnable {
    final ScoreList list;

    ScoreAdapterRunnable(ScoreList list) {
        this.list = list;
    }

    @Override
    public void run() {
        ScoreAdapter adapter = new ScoreAdapter(list, list.playerNames, list.scoreTimes, list.scoreCount);
        list.setListAdapter(adapter);
    }
}
