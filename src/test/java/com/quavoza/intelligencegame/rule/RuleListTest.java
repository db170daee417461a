/*
 * Robolectric tests of RuleList, the paged list of rules. They cover opening the first page,
 * turning and jumping pages, refusing bad page numbers, tapping a row, long-press marking of read
 * state, and the network-timeout prompt. Each test starts from RuleScreens.start, which sets
 * ConfigStore.portB to 0 so the list opens on page 1. Results are read through rowViews, titles,
 * the ListView (header at position 0, rows after it) and the read-state file via readBit. Pages
 * load in the background, so assertions follow a TestSupport.waitFor on some visible change.
 */
package com.quavoza.intelligencegame.rule;

import static com.quavoza.intelligencegame.rule.RuleScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RuleListTest {
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = RuleScreens.start();
	}

	@Test
	public void opensFirstPageWithLabels() throws Exception {
		RuleList list = openList();
		// The server's data holds 23 rules at 10 per page, so there are 3 pages; "1/3" confirms
		// the first page opened.
		assertEquals("1/3", text(list, R.id.rightText));
		assertEquals(10, list.rowCount);
		assertEquals("1", rowText(list, 0, R.id.row_id));
		assertEquals("Odd numbers", rowText(list, 0, R.id.row_text));
		assertEquals(string(UNREAD), rowText(list, 0, R.id.row_read));
		assertNotNull(((ImageView) list.rowViews[0].findViewById(R.id.row_difficulty)).getDrawable());
	}

	@Test
	public void previousAndNextTurnPagesAndTheListReopensThere() throws Exception {
		RuleList list = openList();
		list.findViewById(R.id.button_prev).performClick();
		assertEquals(string(R.string.already_first_page), ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.button_next).performClick();
		// Next loads in the background; waiting for page 2's first title keeps the test from
		// asserting against the old page.
		TestSupport.waitFor(() -> "Triangles".equals(list.titles[0]));
		assertEquals("2/3", text(list, R.id.rightText));
		list.findViewById(R.id.button_next).performClick();
		// The last page holds rules 21 to 23: 3 rows plus the header position make a count of 4,
		// just as a full page gives 10 + 1 = 11 below.
		TestSupport.waitFor(() -> list.getListView().getCount() == 4);
		assertEquals("3/3", text(list, R.id.rightText));
		assertEquals("23", rowText(list, 2, R.id.row_id));
		list.findViewById(R.id.button_next).performClick();
		assertEquals(string(R.string.already_last_page), ShadowToast.getTextOfLatestToast());
		// portB is expected to be 2 after page 3 is reached, and a fresh list then opens on page
		// 3, so the page reached carries over to the next opening.
		assertEquals(2, ConfigStore.portB);

		RuleList again = openList();
		assertEquals("3/3", text(again, R.id.rightText));
		again.findViewById(R.id.button_prev).performClick();
		// Going back reloads a full page 2 (11 positions) and portB follows to 1.
		TestSupport.waitFor(() -> again.getListView().getCount() == 11 && "Triangles".equals(again.titles[0]));
		assertEquals(1, ConfigStore.portB);
	}

	@Test
	public void jumpGoesToThePageTyped() throws Exception {
		RuleList list = openList();
		list.findViewById(R.id.button_jump_page).performClick();
		AlertDialog d = nextDialog(null);
		// The title ends with the page count and a closing parenthesis, here "3)" for 3 pages.
		assertEquals(string(R.string.please_input_page_no) + "3)", shadowOf(d).getTitle().toString());
		((EditText) shadowOf(d).getView()).setText("3");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> list.getListView().getCount() == 4);
		assertEquals("3/3", text(list, R.id.rightText));
		assertEquals("Even numbers", list.titles[2]);
		assertEquals(2, ConfigStore.portB);
	}

	static AlertDialog latest() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void wrongPageNumbersAreRefused() throws Exception {
		RuleList list = openList();
		// Each pair is an input and its expected toast. A value beyond int range, letters, and
		// empty text get the general wrong-input toast. 4 and 0 fall outside 1..3 and get the
		// range message ending in the page count.
		String[][] cases = { { "99999999999", string(R.string.sorry_input_wrong) },
				{ "4", string(R.string.input_wrong_page_no) + "3." }, { "0", string(R.string.input_wrong_page_no) + "3." },
				{ "x2", string(R.string.sorry_input_wrong) }, { "", string(R.string.sorry_input_wrong) } };
		for (String[] c : cases) {
			// Every round opens a new dialog, so the one that was latest before the click is kept
			// to tell the two apart.
			AlertDialog before = latest();
			list.findViewById(R.id.button_jump_page).performClick();
			AlertDialog d = nextDialog(before);
			((EditText) shadowOf(d).getView()).setText(c[0]);
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestSupport.waitFor(() -> true);
			// c[0] is the failure message, naming the input that went wrong.
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
		// After every refusal the list is still on page 1, with portB still 0.
		assertEquals("1/3", text(list, R.id.rightText));
		assertEquals(0, ConfigStore.portB);
	}

	@Test
	public void tapOpensTheRuleWithItsQuestion() throws Exception {
		RuleList list = openList();
		// Row 1 is the second rule: its Intent carries zero-based itemno 1, the total 23, the
		// row's difficulty and its question text.
		Intent sent = tapRow(list, 1);
		assertEquals(Rule.class.getName(), sent.getComponent().getClassName());
		assertEquals("open", sent.getStringExtra("action"));
		assertEquals(1, sent.getIntExtra("itemno", -1));
		assertEquals(23, sent.getIntExtra("itemsum", -1));
		assertEquals(1, sent.getIntExtra("difficulty", -1));
		assertTrue(sent.getStringExtra("question").startsWith("2, 4, 8, 16"));
		// A tapped row's background is opaque white.
		assertEquals(0xffffffff, ((android.graphics.drawable.ColorDrawable) list.rowViews[1].getBackground()).getColor());
	}

	@Test
	public void theHeaderRowTakesNoTapOrLongPress() throws Exception {
		RuleList list = openList();
		// an ad banner of some height, as the real ad service shows
		list.getListView().getChildAt(0).setMinimumHeight(60);
		list.getListView().requestLayout();
		TestSupport.waitFor(() -> list.getListView().getChildAt(0).getHeight() == 60);
		AlertDialog before = latest();
		// Both a short tap of 50 ms and a hold of 800 ms on position 0 must start nothing and open
		// no dialog.
		touch(list.getListView(), 0, 50);
		touch(list.getListView(), 0, 800);
		Thread.sleep(400);
		TestSupport.waitFor(() -> true);
		assertNull(shadowOf(list).getNextStartedActivity());
		// The latest dialog is the same object as before, so no context menu appeared.
		assertTrue(latest() == before);
	}

	@Test
	public void longPressMarksOneItemThePageOrAll() throws Exception {
		RuleList list = openList();
		list.findViewById(R.id.button_next).performClick();
		TestSupport.waitFor(() -> "Triangles".equals(list.titles[0]));
		TestSupport.waitFor(() -> list.rowViews[0] != null);

		// one item: rule 11 is bit 2 of byte 1
		touch(list.getListView(), 1, 800);
		AlertDialog menu = nextDialog(null);
		clickItem(menu, string(R.string.item_read));
		assertEquals(1, readBit(10));
		assertEquals(0, readBit(11));
		// A read row shows four spaces in place of the unread label, on a white background.
		assertEquals("    ", rowText(list, 0, R.id.row_read));
		assertEquals(0xffffffff, ((android.graphics.drawable.ColorDrawable) list.rowViews[0].getBackground()).getColor());

		// the menu of a read item offers the unread half
		touch(list.getListView(), 1, 800);
		menu = nextDialog(menu);
		assertFalse(hasItem(menu, string(R.string.item_read)));
		clickItem(menu, string(R.string.item_unread));
		assertEquals(0, readBit(10));
		assertEquals(string(UNREAD), rowText(list, 0, R.id.row_read));

		// the page, after a confirmation; rows not built yet are left to the adapter
		touch(list.getListView(), 2, 800);
		// Position 2 is row 1, index 11; marking the page read asks for a confirmation first.
		menu = nextDialog(menu);
		clickItem(menu, string(R.string.page_read));
		AlertDialog confirm = nextDialog(menu);
		assertEquals("确定要把本页的题目标记为已读吗?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true);
		for (int i = 10; i < 20; i++)
			assertEquals(1, readBit(i));
		// Indices 9 and 20 stay clear, so only the page's own ten indices, 10 to 19, were set.
		assertEquals(0, readBit(9));
		assertEquals(0, readBit(20));
		// Row 1 was already built, so it is updated in place.
		assertEquals("    ", rowText(list, 1, R.id.row_read));

		// all items
		touch(list.getListView(), 3, 800);
		menu = nextDialog(confirm);
		// Marking all items unread clears every index from 0 to 22, which covers all 23 rules.
		clickItem(menu, string(R.string.all_unread));
		confirm = nextDialog(menu);
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true);
		for (int i = 0; i < 23; i++)
			assertEquals(0, readBit(i));
		assertEquals(string(UNREAD), rowText(list, 2, R.id.row_read));

		// cancelling changes nothing
		touch(list.getListView(), 3, 800);
		menu = nextDialog(confirm);
		clickItem(menu, string(R.string.all_read));
		confirm = nextDialog(menu);
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.waitFor(() -> true);
		// Index 12 would read 1 had the all-read action gone through after the negative button.
		assertEquals(0, readBit(12));
	}

	/**
	 * Searches the adapter the same way clickItem does, but reports a miss instead of throwing.
	 */
	static boolean hasItem(AlertDialog d, String t) {
		for (int i = 0; i < d.getListView().getAdapter().getCount(); i++)
			if (d.getListView().getAdapter().getItem(i).toString().equals(t))
				return true;
		return false;
	}

	@Test
	public void aNetworkTimeoutAsksToKeepWaitingOrCancel() throws Exception {
		// The page handler is wrapped to answer 1500 ms late, well past the 100 given to
		// NetworkTimeoutThread, so the prompt appears while the request is still pending.
		StandInServer.Command page = server.commands.get(0x1F83);
		server.commands.put(0x1F83, (s, req) -> {
			Thread.sleep(1500);
			return page.answer(s, req);
		});
		try {
			// keep waiting: the late page is shown
			RuleList list = startList();
			new NetworkTimeoutThread(list, 100, false).start();
			TestSupport.waitFor(() -> list.dialog != null);
			assertEquals("网络超时，继续等待吗？", shadowOf(list.dialog).getMessage().toString());
			list.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestSupport.waitFor(() -> list.getListAdapter() != null);
			// Keeping on waiting clears list.dialog, and the late page is still shown when it
			// arrives.
			assertNull(list.dialog);

			// cancel: the progress hides and the late page is dropped
			RuleList other = startList();
			new NetworkTimeoutThread(other, 100, false).start();
			TestSupport.waitFor(() -> other.dialog != null);
			other.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			TestSupport.waitFor(() -> !other.progressDialog.isShowing());
			// The sleep outlasts the 1500 ms delay so the late page has arrived; the list must
			// still have no adapter and pageNo must stay 0.
			Thread.sleep(2000);
			TestSupport.waitFor(() -> true);
			assertNull(other.getListAdapter());
			assertEquals(0, other.pageNo);
		} finally {
			server.commands.put(0x1F83, page);
		}
	}

	/**
	 * Unlike openList, this builds the list without waiting for rows, so the timeout can be
	 * watched while the first page is still pending.
	 */
	static RuleList startList() {
		return RuleScreens.start(RuleList.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), RuleList.class));
	}
}
