/*
 * Caches the three TextViews of a score row for ScoreAdapter.
 */
package com.quavoza.intelligencegame.klotski;

import android.widget.TextView;

class ScoreItemHolder {
	final ScoreAdapter outer;
	TextView firstView;
	TextView secondView;
	TextView thirdView;

	ScoreItemHolder(ScoreAdapter outer) {
		this.outer=outer;
	}
}
