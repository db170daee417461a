/*
 * Keeps four dealt values in cards and shows them in the four card views. When check is pressed,
 * the numbers typed in the expression are first matched against those values, and only then is the
 * expression handed to ExpressionParser for its value. onCreate calls deal, so check always has a
 * full hand. The verdict is a string resource id that onClick puts into resultText.
 */
package com.quavoza.intelligencegame.card24;

import java.util.Arrays;
import java.util.Random;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.ExpressionParser;
import com.quavoza.intelligencegame.R;

/**
 * The 24 game: four cards of 1 to 13 are dealt, and the player writes an expression with + - * /
 * and brackets that uses each card once and comes to 24. ExpressionParser checks it.
 */
public class Card24Activity extends Activity implements View.OnClickListener {
	/**
	 * Paired by index with cards: cards[i] is shown in CARD_IDS[i].
	 */
	private static final int[] CARD_IDS = { R.id.card_1, R.id.card_2, R.id.card_3, R.id.card_4 };

	final int[] cards = new int[4];
	private final Random random = new Random();
	private EditText expressionText;
	private TextView resultText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.card24);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		((TextView) findViewById(R.id.leftText)).setText(getString(R.string.card24));
		expressionText = (EditText) findViewById(R.id.text_expression);
		resultText = (TextView) findViewById(R.id.text_result);
		findViewById(R.id.button_check).setOnClickListener(this);
		findViewById(R.id.button_deal).setOnClickListener(this);
		deal();
	}

	/** Deals four new cards and clears the expression. */
	void deal() {
		for (int i = 0; i < cards.length; i++) {
			// nextInt(13) gives 0 to 12, so each card is 1 to 13, and the same value can be dealt
			// more than once.
			cards[i] = random.nextInt(13) + 1;
			((TextView) findViewById(CARD_IDS[i])).setText(Integer.toString(cards[i]));
		}
		expressionText.setText("");
		resultText.setText("");
	}

	/** The string id of the verdict on an expression for the dealt cards. */
	int check(String expression) {
		// Spaces are removed once, so both the number split and the parser work on the same text.
		expression = expression.replace(" ", "");
		// Splitting on every run of characters that are not digits or dots leaves the numbers. For
		// example, "(8-4)*(7-1)" gives "", "8", "4", "7", "1", and the leading empty string comes
		// from the opening bracket.
		String numbers[] = expression.split("[^0-9.]+");
		int[] used = new int[4];
		int n = 0;
		for (String s : numbers) {
			if (s.length() == 0)
				continue;
			// A fifth number fails here, as does one with a dot such as "2.5". The n == 4 test
			// also keeps used within its four slots.
			if (n == 4 || !s.matches("[0-9]+"))
				return R.string.card24_use_each_card;
			try {
				used[n++] = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				return R.string.card24_use_each_card;
			}
		}
		// The copy leaves cards in dealt order for display. Sorting both arrays compares them as
		// multisets, so with 3,3,8,8 both 3s and both 8s must be used.
		int[] dealt = cards.clone();
		Arrays.sort(dealt);
		Arrays.sort(used);
		if (n != 4 || !Arrays.equals(dealt, used))
			return R.string.card24_use_each_card;
		float value;
		try {
			ExpressionParser parser = new ExpressionParser();
			parser.toPostfix(expression);
			value = parser.evaluate();
		} catch (Exception e) {
			return R.string.card24_cannot_read;
		}
		// Float division can land just off 24, for example 8/(3-8/3), so a 0.001 band counts as
		// right.
		return Math.abs(value - 24) < 0.001f ? R.string.card24_right : R.string.card24_wrong;
	}

	public void onClick(View v) {
		// Only the deal and check buttons carry this listener, so any other id means check.
		if (v.getId() == R.id.button_deal)
			deal();
		else
			resultText.setText(check(expressionText.getText().toString()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(getString(R.string.Update)).setIcon(android.R.drawable.ic_menu_recent_history);
		menu.add(getString(R.string.About)).setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu items are told apart by their title text, since add() gave them no ids.
		if (item.getTitle().equals(getString(R.string.About)))
			startActivity(new Intent(this, ConnectUs.class));
		else if (item.getTitle().equals(getString(R.string.Update)))
			startActivity(new Intent(this, DownSoft.class));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		return super.onOptionsItemSelected(item);
	}
}
