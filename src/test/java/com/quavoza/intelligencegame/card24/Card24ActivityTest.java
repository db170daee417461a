/*
 * Tests the 24-card screen: dealing, checking a typed expression against the four dealt cards, and
 * the options menu. The check helper writes the cards straight into activity.cards, so each case
 * sets the deal instead of relying on the deal button's random draw. The result text tells apart
 * four outcomes: right, wrong, cards not matching, and unreadable input.
 */
package com.quavoza.intelligencegame.card24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;

@RunWith(RobolectricTestRunner.class)
public class Card24ActivityTest {
	private Card24Activity activity;

	@Before
	public void open() {
		activity = Robolectric.buildActivity(Card24Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), Card24Activity.class)).setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Deals the given cards as the deal button would show them, types the expression and checks it. */
	private String check(String expression, int... dealt) {
		// Overwrites the four dealt values; passing fewer than four numbers would make arraycopy
		// throw.
		System.arraycopy(dealt, 0, activity.cards, 0, 4);
		((EditText) activity.findViewById(R.id.text_expression)).setText(expression);
		activity.findViewById(R.id.button_check).performClick();
		return text(R.id.text_result);
	}

	@Test
	public void dealShowsFourCardsAndClearsTheExpression() {
		((EditText) activity.findViewById(R.id.text_expression)).setText("1+2");
		activity.findViewById(R.id.button_deal).performClick();
		int[] ids = { R.id.card_1, R.id.card_2, R.id.card_3, R.id.card_4 };
		for (int i = 0; i < 4; i++) {
			int value = Integer.parseInt(text(ids[i]));
			// Each card shows a value from 1 to 13 that equals the value kept in cards.
			assertTrue(value >= 1 && value <= 13);
			assertEquals(activity.cards[i], value);
		}
		assertEquals("", text(R.id.text_expression));
	}

	@Test
	public void checkSaysRightOnlyFor24() {
		// (1+2+3)*4 makes 24, while 1+2+3+4 uses the same cards but makes 10.
		assertEquals(activity.getString(R.string.card24_right), check("(1+2+3)*4", 1, 2, 3, 4));
		assertEquals(activity.getString(R.string.card24_wrong), check("1+2+3+4", 1, 2, 3, 4));
		// float arithmetic: 8/(3-8/3) is 24 within the tolerance
		assertEquals(activity.getString(R.string.card24_right), check("8 / (3 - 8/3)", 3, 3, 8, 8));
	}

	@Test
	public void checkRefusesOtherCardsAndUnreadableExpressions() {
		String useEach = activity.getString(R.string.card24_use_each_card);
		// The card-mismatch message covers a number that was not dealt (4*6, *5), an extra card
		// (*1), and two numbers run together across a space.
		assertEquals(useEach, check("4*6", 1, 2, 3, 4));
		assertEquals(useEach, check("(1+2+3)*4*1", 1, 2, 3, 4));
		assertEquals(useEach, check("(1+2+3)*5", 1, 2, 3, 4));
		assertEquals(useEach, check("((12*11)-10 8)", 10, 12, 11, 8)); // read as 108
		String unreadable = activity.getString(R.string.card24_cannot_read);
		// Unbalanced brackets on either side and an unknown operator give the unreadable message.
		// An 11-digit number instead counts as a card mismatch.
		assertEquals(unreadable, check("(1+2+3*4", 1, 2, 3, 4));
		assertEquals(unreadable, check("1+2+3)*4", 1, 2, 3, 4));
		assertEquals(unreadable, check("1+2x3+4", 1, 2, 3, 4));
		assertEquals(useEach, check("99999999999", 1, 2, 3, 4));
	}

	@Test
	public void optionsMenuOpensAboutAndUpdate() {
		// The menu is matched by item title, so plain RoboMenuItems that carry the About and
		// Update strings are enough.
		activity.onOptionsItemSelected(new RoboMenuItem(activity).setTitle(activity.getString(R.string.About)));
		assertEquals(ConnectUs.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.onOptionsItemSelected(new RoboMenuItem(activity).setTitle(activity.getString(R.string.Update)));
		assertEquals(DownSoft.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
