/*
 * Tests the story list under Robolectric against the local test server. start() sets up storage,
 * the work folder, the loaded settings and the server. openList() builds the list and waits for
 * its first page of ten rows. Below those rows sits an ad header at list position 0, so story n is
 * at position n and in rows[n - 1]. Helpers fake taps, long presses and page waits. isRead() reads
 * the one-bit-per-story mark file behind StoryList.readRecordFile. The timeout test swaps the
 * server's handler for the page command so that no reply comes, and puts the old one back
 * afterwards.
 */
package com.quavoza.intelligencegame.story;

import static com.quavoza.intelligencegame.TestSupport.aboutAndUpdate;
import static com.quavoza.intelligencegame.TestSupport.choose;
import static com.quavoza.intelligencegame.TestSupport.click;
import static com.quavoza.intelligencegame.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;


import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

import java.io.File;

import standin.StandInServer;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoryListTest {
	/**
	 * Static so the static helpers openList() and touch(), which StoryTest also calls, can use it.
	 * It is set anew before each test.
	 */
	static Context ctx;

	/** As on the device: storage mounted, the work folder that the home screen makes, the settings loaded. */
	@Before
	public void start() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "intelligencegame/work").mkdirs();
		ConfigStore.loadConfig(ctx);
		TestSupport.startServer();
	}

	/** The list as the home screen opens it, once its page has arrived. */
	static StoryList openList() throws Exception {
		StoryList list = Robolectric.buildActivity(StoryList.class, new Intent(ctx, StoryList.class)).setup().get();
		// The adapter and rows[0] are both set only once the page reply has been turned into rows.
		TestSupport.waitFor(() -> list.getListAdapter() != null && list.rows[0] != null);
		return list;
	}

	/** A finger on the list's row at this position (0 = the ad header), held for holdMs. */
	static void touch(ListView lv, int position, long holdMs) {
		// getChildAt counts only the rows on screen, so the adapter position is shifted by the
		// first visible position.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		int y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Advancing the main looper clock by holdMs while the finger is down lets the list's
		// long-press check fire. 1500 ms is longer than the platform's long-press timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs, MotionEvent.ACTION_UP, 10, y, 0));
		// The extra 100 ms let the click or context-menu callbacks posted on the up event run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void listShowsAPageOfStories() throws Exception {
		StoryList list = openList();
		// 23 stories at 10 per page give 3 pages.
		assertEquals("1/3", text(list.getWindow().getDecorView(), R.id.rightText));
		assertEquals(10, list.getListAdapter().getCount());
		View row = list.rows[1];
		assertEquals("2", text(row, R.id.row_id));
		assertEquals("Unread", text(row, R.id.row_read));
		// the indent marks are left out of the shown title
		assertEquals("The lift", text(row, R.id.row_text));
		ImageView icon = row.findViewById(R.id.row_difficulty);
		// Difficulty 2 must map to the drawable diff_2.
		assertEquals(R.drawable.diff_2, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tapOpensTheStoryButNotTheHeader() throws Exception {
		StoryList list = openList();
		ListView lv = list.getListView();
		// the ad header is no row: the list hands neither a tap nor a long press on it to the screen
		assertFalse(lv.getAdapter().isEnabled(0));
		// Position 2 is the second story, so the started Story gets the zero-based itemno 1 and
		// the total count 23.
		lv.performItemClick(lv.getChildAt(2 - lv.getFirstVisiblePosition()), 2, 2);
		TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent it = shadowOf(list).getNextStartedActivity();
		assertEquals(Story.class.getName(), it.getComponent().getClassName());
		assertEquals(1, it.getIntExtra("itemno", -1));
		assertEquals(23, it.getIntExtra("itemsum", -1));
	}

	/** Waits for the page whose first row is this story number. */
	static void waitPage(StoryList list, String first) throws Exception {
		// currentPage is 0 while no request is pending; the timeout test relies on the same rule.
		// Checking the first row's number tells the new page apart from the old one.
		TestSupport.waitFor(() -> list.currentPage == 0 && list.rows[0] != null && text(list.rows[0], R.id.row_id).equals(first));
	}

	static boolean isRead(int story) throws Exception {
		StoryList.readRecordFile.seek(story / 8);
		// % binds tighter than >>, and >> tighter than &, so this is (byte >> (story % 8)) & 1.
		// Story 9 is byte 1, bit 1.
		return (StoryList.readRecordFile.readByte() >> story % 8 & 1) == 1;
	}

	@Test
	public void pagesTurnAndJump() throws Exception {
		StoryList list = openList();
		click(list, R.id.button_prev);
		assertEquals("Already the first page", ShadowToast.getTextOfLatestToast());
		click(list, R.id.button_next);
		waitPage(list, "11");
		click(list, R.id.button_next);
		waitPage(list, "21");
		// the last page holds what is left
		assertEquals(3, list.getListAdapter().getCount());
		assertEquals("3/3", text(list.getWindow().getDecorView(), R.id.rightText));
		// skinIndex is expected to hold the zero-based number of the shown page: 2 here, 0 after
		// the jump to page 1.
		assertEquals(2, ConfigStore.skinIndex);
		click(list, R.id.button_next);
		assertEquals("Already the last page", ShadowToast.getTextOfLatestToast());
		click(list, R.id.button_prev);
		waitPage(list, "11");
		// The loop tries an int overflow, a non-number, a page past the end and finally a valid
		// page. Only the last one moves the list, so waitPage follows the loop.
		for (String page : new String[] { "99999999999", "x", "4", "1" }) {
			click(list, R.id.button_jump_page);
			AlertDialog jump = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) shadowOf(jump).getView()).setText(page);
			jump.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling runs the click's posted work so that the toast is there before it is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (page.equals("x"))
				assertEquals("Sorry, that is not right.", ShadowToast.getTextOfLatestToast());
			if (page.equals("4"))
				assertEquals(list.getString(R.string.input_wrong_page_no) + "3.", ShadowToast.getTextOfLatestToast());
			if (page.equals("99999999999"))
				assertEquals(list.getString(R.string.input_wrong_page_no) + "3.", ShadowToast.getTextOfLatestToast());
		}
		waitPage(list, "1");
		assertEquals(0, ConfigStore.skinIndex);
	}

	/** The items of the context menu that a long press on the row at this position opens. */
	static AlertDialog longPress(StoryList list, int position) throws Exception {
		// The latest dialog is noted first, so the wait can see that the long press opened a new
		// one.
		Dialog before = ShadowDialog.getLatestDialog();
		touch(list.getListView(), position, 1500);
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void longPressMarksReadAndUnread() throws Exception {
		StoryList list = openList();
		AlertDialog menu = longPress(list, 2);
		// an unread story offers only the "read" entries
		assertEquals(3, menu.getListView().getAdapter().getCount());
		choose(menu, "Mark read");
		// A read story shows four spaces in place of "Unread".
		assertEquals("    ", text(list.rows[1], R.id.row_read));
		assertTrue(isRead(1));
		assertFalse(isRead(0));
		// Page unread, chosen from the menu of story 2, clears story 2's bit again.
		choose(longPress(list, 2), "Mark page unread");
		assertEquals("Unread", text(list.rows[1], R.id.row_read));
		assertFalse(isRead(1));
		choose(longPress(list, 1), "Mark all read");
		assertEquals("    ", text(list.rows[4], R.id.row_read));
		assertTrue(isRead(0) && isRead(9) && isRead(22));
		// There are only stories 0 to 22, so marking all must leave index 23 clear.
		assertFalse(isRead(23));
	}

	@Test
	public void listTimeoutAsksToKeepWaiting() throws Exception {
		StandInServer server = TestSupport.startServer();
		// put hands back the handler it replaced. The new handler returns null, so the page
		// request gets no reply, and the finally block restores the old handler for later tests.
		StandInServer.Command page = server.commands.put(0x1FCD, (s, r) -> null);
		try {
			StoryList list = Robolectric.buildActivity(StoryList.class, new Intent(ctx, StoryList.class)).setup().get();
			// With no reply, the loading dialog stays up as the list waits.
			assertTrue(list.loadingDialog.isShowing());
			for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
				new ResponseTimeoutThread(list, 100, true).start();
				TestSupport.waitFor(() -> list.dialog != null);
				// The request being waited on is noted so the test can check that keeping waiting
				// leaves it in place.
				int waiting = list.currentPage;
				assertEquals("网络超时，继续等待吗？", shadowOf(list.dialog).getMessage().toString());
				list.dialog.getButton(button).performClick();
				TestSupport.waitFor(() -> list.dialog == null);
				// keep waiting: the same request stays; cancel: it is dropped and the progress hides
				if (button == AlertDialog.BUTTON_POSITIVE)
					assertEquals(waiting, list.currentPage);
			}
			// After the negative button the request is dropped: currentPage returns to 0 and the
			// loading dialog closes.
			TestSupport.waitFor(() -> list.currentPage == 0 && !list.loadingDialog.isShowing());
		} finally {
			server.commands.put(0x1FCD, page);
		}
	}

	@Test
	public void helpAboutAndUpdateFromTheList() throws Exception {
		StoryList list = openList();
		click(list, R.id.button_description);
		Intent help = shadowOf(list).getNextStartedActivity();
		// The src extra tells Description which help text to show; here the list's text is
		// expected.
		assertEquals("storylist", help.getStringExtra("src"));
		Description description = Robolectric.buildActivity(Description.class, help).setup().get();
		assertEquals(ctx.getString(R.string.story_list_description), text(description.getWindow().getDecorView(), R.id.text_value));
		aboutAndUpdate(list);
		aboutAndUpdate(description);
	}
}
