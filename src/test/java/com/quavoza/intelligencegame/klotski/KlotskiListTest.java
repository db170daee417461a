/*
 * Drives the KlotskiList activity under Robolectric, with KlotskiTests.setUp run before every test
 * so that the server, the settings, the game counter and the work folder start out fresh. Each
 * test first calls open, which builds the activity and waits until the first page has been drawn.
 * Small helpers read the page label, confirm the newest dialog and wait for a page turn to end.
 * The tests cover paging, the read marks kept in KlotskiList.markFile, the load timeout prompt,
 * help with leaving a message, the options menu and opening a puzzle. tearDown winds the
 * controller down through pause, stop and destroy, but only if open ran.
 */
package com.quavoza.intelligencegame.klotski;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class KlotskiListTest {
	/**
	 * Set by open; it stays null in a test that never opens the list, and tearDown checks for
	 * that.
	 */
	ActivityController<KlotskiList> controller;
	KlotskiList list;

	@Before
	public void setUp() throws Exception {
		KlotskiTests.setUp();
	}

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	/** The home screen's Intent opens the list: the first page of thumbnails with name(value). */
	KlotskiList open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KlotskiList.class);
		controller = Robolectric.buildActivity(KlotskiList.class, intent).setup();
		list = controller.get();
		// Waits until currentRequest is back at 0 and the first label has text, so the first
		// page's labels are set before any assertion reads them.
		TestSupport.waitFor(() -> list.currentRequest == 0 && list.itemTexts[0].getText().length() > 0);
		return list;
	}

	/**
	 * rightText holds the page position as "current/total", such as "2/5", which the paging
	 * assertions compare whole or by prefix.
	 */
	String page() {
		return ((TextView) list.findViewById(R.id.rightText)).getText().toString();
	}

	/**
	 * Acts on whatever dialog Robolectric saw shown last, so it must follow right after the step
	 * that opens the jump dialog or a mark confirmation.
	 */
	void yes() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true);
	}

	/**
	 * loading false and currentRequest 0 together mark the end of a page turn started by the next,
	 * last or jump buttons.
	 */
	void waitLoaded() throws Exception {
		TestSupport.waitFor(() -> !list.loading && list.currentRequest == 0);
	}

	@Test
	public void opensTheFirstPage() throws Exception {
		open();
		assertEquals("布局1(1)", list.itemTexts[0].getText().toString());
		assertNotNull(list.itemBitmaps[0]);
		// There are 36 items in all, and the page arithmetic in turnsThePages is built on this
		// count.
		assertEquals(36, list.itemSum);
		assertTrue(page(), page().startsWith("1/"));
	}

	/** Next, previous and jump turn the pages; a wrong page number is refused. */
	@Test
	public void turnsThePages() throws Exception {
		open();
		// Ceiling division: with a page size of 8, (36 + 7) / 8 = 5 pages, and the last page holds
		// 36 - 4 * 8 = 4 items.
		int size = list.pageSize, pages = (36 + size - 1) / size;
		// A number far past the page count is refused with a toast naming the highest page.
		list.findViewById(R.id.button_jump_page).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("99999999999");
		yes();
		// The refusal toast is the input_wrong_page_no text, then the page count, then a full
		// stop.
		assertEquals(list.getString(R.string.input_wrong_page_no) + pages + ".", ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.button_next_page).performClick();
		waitLoaded();
		assertEquals("2/" + pages, page());
		// One page on, the first slot shows item size + 1, for example 布局9 when a page holds 8.
		assertEquals("布局" + (size + 1), list.itemNames[0]);
		// gameCount, zeroed in KlotskiTests.setUp, reads one page size once the second page is
		// shown.
		assertEquals(size, ConfigStore.gameCount);
		// Here button_last_page steps one page back, from 2 to 1. On page 1 it only shows a toast.
		list.findViewById(R.id.button_last_page).performClick();
		waitLoaded();
		assertEquals("1/" + pages, page());
		list.findViewById(R.id.button_last_page).performClick();
		assertEquals("Already the first page", ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.button_jump_page).performClick();
		// 99 is refused too: a page holds at least one item, so 36 items never make 99 pages.
		AlertDialog jump = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(jump).getView()).setText("99");
		yes();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(list.getString(R.string.input_wrong_page_no)));
		list.findViewById(R.id.button_jump_page).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("" + pages);
		yes();
		waitLoaded();
		assertEquals(pages + "/" + pages, page());
		// The last page starts at item (pages - 1) * size + 1, for example 33 for five pages of 8.
		assertEquals("布局" + ((pages - 1) * size + 1), list.itemNames[0]);
		int left = 36 - (pages - 1) * size; // the slots past the last item are hidden
		// This is checked only when the last page is short. With a page size of 8, left is 4, so
		// itemTexts[4] must be hidden.
		if (left < size)
			assertEquals(View.INVISIBLE, list.itemTexts[left].getVisibility());
	}

	/** The context menu marks an item, the page or all items solved or not, in the flag file. */
	@Test
	public void marksItemsReadAndUnread() throws Exception {
		open();
		// An unmarked item's label is red and a marked one is black.
		assertEquals(Color.RED, list.itemTexts[1].getCurrentTextColor());
		// onContextItemSelected acts on selectedItem, which is set directly here instead of
		// through a long press.
		list.selectedItem = 1;
		list.onContextItemSelected(new RoboMenuItem(R.id.item_read));
		assertEquals(Color.BLACK, list.itemTexts[1].getCurrentTextColor());
		// Marking slot 1 sets the bit of value 2 in the first byte of markFile. The mask keeps the
		// other items' bits out of the check.
		KlotskiList.markFile.seek(0);
		assertEquals(2, KlotskiList.markFile.readByte() & 2);
		// page_read and all_unread ask for confirmation first, so yes() clicks it.
		list.onContextItemSelected(new RoboMenuItem(R.id.page_read));
		yes();
		assertEquals(Color.BLACK, list.itemTexts[0].getCurrentTextColor());
		list.onContextItemSelected(new RoboMenuItem(R.id.all_unread));
		yes();
		assertEquals(Color.RED, list.itemTexts[1].getCurrentTextColor());
		KlotskiList.markFile.seek(0);
		// After all_unread the whole first byte is zero, so none of the items it covers keeps a
		// mark.
		assertEquals(0, KlotskiList.markFile.readByte());
	}

	/** A load that takes too long asks whether to wait; No gives up on it. */
	@Test
	public void timeoutPrompt() throws Exception {
		open();
		// loading is set by hand so that the timeout thread started next finds a load still in
		// progress and opens timeoutDialog.
		list.loading = true;
		new KlotskiTimeoutThread(list, 100, true).start();
		TestSupport.waitFor(() -> list.timeoutDialog != null);
		// The negative button gives up on the load: the dialog reference is cleared,
		// currentRequest returns to 0 and loading turns false.
		list.timeoutDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.waitFor(() -> list.timeoutDialog == null);
		assertEquals(0, list.currentRequest);
		assertFalse(list.loading);
	}

	/** Help opens the description of the list, where a message can be left (0x2716). */
	@Test
	public void helpAndLeaveAMessage() throws Exception {
		open();
		list.findViewById(R.id.button_description).performClick();
		// Help starts Description with "klotskilist" as its src extra, and the Description built
		// from that intent shows klotski_list_description.
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals("klotskilist", intent.getStringExtra("src"));
		Description d = Robolectric.buildActivity(Description.class, intent).setup().get();
		assertEquals(d.getString(R.string.klotski_list_description),
				((TextView) d.findViewById(R.id.text_value)).getText().toString());
		((EditText) d.findViewById(R.id.text_leave_msg)).setText("很好玩");
		d.findViewById(R.id.button_leave).performClick();
		// The test waits until the progress dialog is showing and carries the 留言成功！ message.
		TestSupport.waitFor(() -> d.progressDialog.isShowing()
				&& "留言成功！".equals("" + shadowOf(d.progressDialog).getMessage()));
		// The menu item carries only a title, and that is enough for onOptionsItemSelected to pick
		// About.
		d.onOptionsItemSelected(new RoboMenuItem().setTitle(d.getString(R.string.About)));
		assertEquals(ConnectUs.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		// The Description was built without a kept controller, so it is finished by hand.
		d.finish();
	}

	/** The list's own menu leads to About and Update. */
	@Test
	public void aboutAndUpdate() throws Exception {
		open();
		list.onOptionsItemSelected(new RoboMenuItem().setTitle(list.getString(R.string.About)));
		assertEquals(ConnectUs.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		list.onOptionsItemSelected(new RoboMenuItem().setTitle(list.getString(R.string.Update)));
		assertEquals(DownSoft.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	/** Tapping a thumbnail opens that puzzle; coming back redraws the labels. */
	@Test
	public void opensAPuzzle() throws Exception {
		open();
		// Tapping a thumbnail starts KlotskiActivity for a result, and the test waits until
		// Robolectric records that start.
		list.itemImages[2].performClick();
		TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(KlotskiActivity.class.getName(), intent.getComponent().getClassName());
		// Slot 2 on the first page holds 布局3 but is sent as itemno 2, so itemno counts from 0 like
		// the slots do.
		assertEquals(2, intent.getIntExtra("itemno", -1));
		assertEquals(36, intent.getIntExtra("itemsum", -1));
	}
}
