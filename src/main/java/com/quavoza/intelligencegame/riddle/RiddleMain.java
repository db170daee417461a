/*
 * Opens the riddle list for one of four categories. BUTTONS and TYPES are parallel arrays: the
 * button at index i opens the list whose "riddletype" extra is the category name at the same
 * index, and RiddleList.category turns that name into a number.
 */
package com.quavoza.intelligencegame.riddle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavoza.intelligencegame.R;

/**
 * 谜语: the four categories. A choice opens its list with the category's name as "riddletype".
 */
public class RiddleMain extends Activity implements View.OnClickListener {
	private static final int[] BUTTONS = { R.id.button_word_riddle, R.id.button_interesting_ask,
			R.id.button_animal_riddle, R.id.button_object_riddle };
	private static final int[] TYPES = { R.string.word_riddle, R.string.interesting_ask,
			R.string.animal_riddle, R.string.object_riddle };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.riddlemain);
		setTitle(getString(R.string.riddle));
		for (int id : BUTTONS)
			findViewById(id).setOnClickListener(this);
	}

	public void onClick(View v) {
		// Only the matching button's index starts the list; a view that matches no id does
		// nothing.
		for (int i = 0; i < BUTTONS.length; i++)
			if (v.getId() == BUTTONS[i]) {
				Intent intent = new Intent(this, RiddleList.class);
				intent.putExtra("riddletype", getString(TYPES[i]));
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
	}
}
