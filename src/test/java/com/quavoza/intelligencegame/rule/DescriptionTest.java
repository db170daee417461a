/*
 * Robolectric tests of the Description help screen, reached from the rule list and from a rule.
 * Each test starts the server and config through RuleScreens.start and opens screens with the
 * Intents the app itself sends. The tests check that the "src" extra picks the help text, that
 * left messages are limited to 100 characters, and that the list, a rule and the help screen all
 * carry the About and Update menu items.
 */
package com.quavoza.intelligencegame.rule;

import static com.quavoza.intelligencegame.rule.RuleScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

import standin.StandInServer;
import standin.Wire;

@RunWith(RobolectricTestRunner.class)
public class DescriptionTest {
	/**
	 * The server from RuleScreens.start; a test may swap an entry in its commands map, and must
	 * put it back in a finally block so later tests get the usual answers.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = RuleScreens.start();
	}

	@Test
	public void helpShowsTheTextOfTheScreenItCameFrom() throws Exception {
		RuleList list = openList();
		list.findViewById(R.id.button_description).performClick();
		Intent sent = shadowOf(list).getNextStartedActivity();
		assertEquals("rulelist", sent.getStringExtra("src"));
		// Starting Description with the captured Intent means the help screen picks its text from
		// the same "src" value asserted just above.
		assertEquals(string(R.string.rule_list_description), text(start(Description.class, sent), R.id.text_value));

		Rule rule = start(Rule.class, tapRow(list, 0));
		rule.findViewById(R.id.button_description).performClick();
		sent = shadowOf(rule).getNextStartedActivity();
		assertEquals("rule", sent.getStringExtra("src"));
		assertEquals(string(R.string.rule_description), text(start(Description.class, sent), R.id.text_value));
	}

	@Test
	public void aMessageIsLeftUpToAHundredCharacters() throws Exception {
		AtomicReference<String> got = new AtomicReference<String>();
		// The handler is kept so the finally block can restore it; the wrapper records what
		// Wire.readText reads from the request at 4, then answers as the kept handler does.
		StandInServer.Command leave = server.commands.get(0x2716);
		server.commands.put(0x2716, (s, req) -> {
			got.set(Wire.readText(req, 4));
			return leave.answer(s, req);
		});
		try {
			RuleList list = openList();
			list.findViewById(R.id.button_description).performClick();
			Description d = start(Description.class, shadowOf(list).getNextStartedActivity());
			EditText msg = (EditText) d.findViewById(R.id.text_leave_msg);

			// 101 copies of one character is one past the limit, so the screen must refuse with a
			// dialog instead of sending.
			msg.setText(new String(new char[101]).replace('\0', '好'));
			d.findViewById(R.id.button_leave).performClick();
			assertEquals("对不起，最多能留100个文字！", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

			// Exactly 100 characters is accepted: the test waits for the success message in the
			// progress dialog, then checks that the server received all 100 characters unchanged.
			String hundred = new String(new char[100]).replace('\0', '好');
			msg.setText(hundred);
			d.findViewById(R.id.button_leave).performClick();
			TestSupport.waitFor(() -> d.progressDialog.isShowing() && "留言成功！".equals(shadowOf(d.progressDialog).getMessage().toString()));
			assertEquals(hundred, got.get());
		} finally {
			server.commands.put(0x2716, leave);
		}
	}

	/** Picks the options menu item titled t, as the Menu key and a touch would. */
	static Intent menu(Activity a, int t) {
		// Lets the activity fill a fresh menu, then selects each item whose title equals string t;
		// if no title matches, nothing is selected and the returned Intent is null.
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		for (int i = 0; i < m.size(); i++)
			if (m.getItem(i).getTitle().equals(a.getString(t)))
				a.onOptionsItemSelected(m.getItem(i));
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void aboutAndUpdateFromEachScreensMenu() throws Exception {
		RuleList list = openList();
		Rule rule = start(Rule.class, tapRow(list, 0));
		Description help = start(Description.class, new Intent(RuntimeEnvironment.getApplication(), Description.class).putExtra("src", "rule"));
		for (Activity a : new Activity[] { list, rule, help }) {
			assertEquals(ConnectUs.class.getName(), menu(a, R.string.About).getComponent().getClassName());
			assertEquals(DownSoft.class.getName(), menu(a, R.string.Update).getComponent().getClassName());
			// After both items nothing else is queued, so each item starts exactly one activity.
			assertNull(shadowOf(a).getNextStartedActivity());
		}
	}
}
