/*
 * Creates a ScoreAdapter over the score screen's names, scoreValues and entryCount and sets it as
 * that screen's list adapter.
 */
package com.quavoza.intelligencegame.klotski;

class ScoreListAdapterRunnable implements Runnable {
	
	private final ScoreList list;
	  
	ScoreListAdapterRunnable(ScoreList list){
	      this.list = list;

	}

	public void run() {
		ScoreAdapter adapter = new ScoreAdapter(list, list.names, list.scoreValues, list.entryCount);

		list.setListAdapter(adapter);
	}
}
