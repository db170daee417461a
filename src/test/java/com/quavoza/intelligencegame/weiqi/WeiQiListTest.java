/*
 * Robolectric tests for the Go problem list: page contents, turning and jumping pages, opening a
 * problem, read marks set by long press, the network-timeout prompt, and the help screen. The
 * static helpers openList, waitPage, row and tap are shared with WeiQiActivityTest. Some tests
 * swap the server's command under 0x1F9B and put the saved command back in finally, so later tests
 * get the usual reply.
 */
package com.quavoza.intelligencegame.weiqi;

import static com.quavoza.intelligencegame.TestSupport.aboutAndUpdate;
import static com.quavoza.intelligencegame.TestSupport.choose;
import static com.quavoza.intelligencegame.TestSupport.click;
import static com.quavoza.intelligencegame.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Wire;

@RunWith(RobolectricTestRunner.class)
public class WeiQiListTest {
	static Context ctx;

	/** As on the device: storage mounted with the work folder that the home screen makes. */
	@Before
	public void start() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "intelligencegame/work").mkdirs();
		TestSupport.startServer();
	}

	/** The list as the home screen opens it, once its first page is shown. */
	static WeiQiList openList() throws Exception {
		WeiQiList list = Robolectric.buildActivity(WeiQiList.class, new Intent(RuntimeEnvironment.getApplication(), WeiQiList.class)).setup().get();
		waitPage(list, "1");
		return list;
	}

	/** Waits for the page whose first row is this problem number. */
	static void waitPage(WeiQiList list, String first) throws Exception {
		// A lastPageMode of 0 means no page request is pending, and the first row's number shows
		// which page arrived.
		TestSupport.waitFor(() -> list.lastPageMode == 0 && list.getListAdapter() != null && row(list, 0) != null
				&& text(row(list, 0), R.id.row_id).equals(first));
	}

	static View row(WeiQiList list, int i) {
		ListView lv = list.getListView();
		// Measuring and laying out the ListView at 480 by 2000 makes it create its rows, which
		// fills itemViews; measure spec 0 is UNSPECIFIED.
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 2000);
		return list.itemViews[i];
	}

	/** Taps row i and returns the Intent that opens its problem. */
	static Intent tap(WeiQiList list, int i) throws Exception {
		ListView lv = list.getListView();
		// Position and id are both i.
		lv.performItemClick(row(list, i), i, i);
		TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		// peek only waits for the Intent; get then takes it off the queue.
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void listShowsAPageOfProblems() throws Exception {
		WeiQiList list = openList();
		assertEquals("1/2", text(list.getWindow().getDecorView(), R.id.rightText));
		// A full page holds 10 rows, and 12 problems make 2 pages.
		assertEquals(10, list.getListAdapter().getCount());
		View row = row(list, 1);
		assertEquals("2", text(row, R.id.row_id));
		assertEquals("Unread", text(row, R.id.row_read));
		assertEquals("吃子题", text(row, R.id.row_text));
		assertEquals("死活题", text(row(list, 4), R.id.row_text));
		ImageView icon = row(list, 4).findViewById(R.id.row_difficulty);
		assertEquals(R.drawable.diff_2, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// a reply with one record more than the page holds still shows the page
		StandInServer server = TestSupport.startServer();
		StandInServer.Command page = server.commands.get(0x1F9B);
		// The wrapped command writes the normal reply unchanged, then appends the integers 2 and
		// 0.
		server.commands.put(0x1F9B, (s, r) -> new Wire.Out().raw(page.answer(s, r)).i(2).i(0).bytes());
		try {
			click(list, R.id.button_next);
			waitPage(list, "11");
			// Page 2 holds the remaining 2 problems.
			assertEquals(2, list.getListAdapter().getCount());
			assertFalse(list.progressDialog.isShowing());
		} finally {
			// Restores the saved command even if an assertion fails.
			server.commands.put(0x1F9B, page);
		}
	}

	@Test
	public void tapOpensTheProblem() throws Exception {
		WeiQiList list = openList();
		Intent it = tap(list, 2);
		assertEquals(WeiQiActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(2, it.getIntExtra("itemno", -1));
		assertEquals(12, it.getIntExtra("itemsum", -1));
	}

	@Test
	public void pagesTurnAndJump() throws Exception {
		WeiQiList list = openList();
		click(list, R.id.button_prev);
		assertEquals("Already the first page", ShadowToast.getTextOfLatestToast());
		click(list, R.id.button_next);
		waitPage(list, "11");
		assertEquals(2, list.getListAdapter().getCount());
		assertEquals("2/2", text(list.getWindow().getDecorView(), R.id.rightText));
		click(list, R.id.button_next);
		assertEquals("Already the last page", ShadowToast.getTextOfLatestToast());
		click(list, R.id.button_prev);
		waitPage(list, "1");
		// "x" is not a number, "3" is past the last page, and "2" jumps to page 2.
		for (String page : new String[] { "x", "3", "2" }) {
			click(list, R.id.button_jump_page);
			AlertDialog jump = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) shadowOf(jump).getView()).setText(page);
			jump.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs the main looper so the click's work finishes before the toast is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (page.equals("x"))
				assertEquals("Sorry, that is not right.", ShadowToast.getTextOfLatestToast());
			if (page.equals("3"))
				assertEquals(list.getString(R.string.input_wrong_page_no) + "2.", ShadowToast.getTextOfLatestToast());
		}
		waitPage(list, "11");
	}

	/** The context menu that a long press on row i opens. */
	static AlertDialog longPress(WeiQiList list, int i) throws Exception {
		// The dialog seen before the long press, so the wait can tell when a new one appears.
		Dialog before = ShadowDialog.getLatestDialog();
		ListView lv = list.getListView();
		// Calls the long-click listener directly, since the test sends no real long press.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, i), i, i);
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void longPressMarksReadAndUnread() throws Exception {
		WeiQiList list = openList();
		AlertDialog menu = longPress(list, 1);
		// an unread problem offers only the "read" entries
		assertEquals(3, menu.getListView().getAdapter().getCount());
		choose(menu, "Mark read");
		assertEquals("    ", text(row(list, 1), R.id.row_read));
		// isRead takes the zero-based row index, so row 1 is problem 2.
		assertTrue(WeiQiList.isRead(1));
		assertFalse(WeiQiList.isRead(0));
		choose(longPress(list, 1), "Mark page unread");
		assertEquals("Unread", text(row(list, 1), R.id.row_read));
		assertFalse(WeiQiList.isRead(1));
		choose(longPress(list, 0), "Mark all read");
		assertEquals("    ", text(row(list, 4), R.id.row_read));
		assertTrue(WeiQiList.isRead(0) && WeiQiList.isRead(9) && WeiQiList.isRead(11));
		// There are only 12 problems, indices 0 to 11, so index 12 stays unread.
		assertFalse(WeiQiList.isRead(12));
	}

	@Test
	public void listTimeoutAsksToKeepWaiting() throws Exception {
		StandInServer server = TestSupport.startServer();
		// A command that returns null never replies, so the page request stays pending; put
		// returns the command it replaced, which finally restores.
		StandInServer.Command page = server.commands.put(0x1F9B, (s, r) -> null);
		try {
			WeiQiList list = Robolectric.buildActivity(WeiQiList.class, new Intent(RuntimeEnvironment.getApplication(), WeiQiList.class)).setup().get();
			assertTrue(list.progressDialog.isShowing());
			for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
				// Each pass starts a fresh timeout thread, which raises alertDialog again.
				new NetworkTimeoutThread(list, 100, true).start();
				TestSupport.waitFor(() -> list.alertDialog != null);
				int waiting = list.lastPageMode;
				assertEquals("网络超时，继续等待吗？", shadowOf(list.alertDialog).getMessage().toString());
				list.alertDialog.getButton(button).performClick();
				TestSupport.waitFor(() -> list.alertDialog == null);
				// keep waiting: the same request stays; cancel: it is dropped and the progress hides
				if (button == AlertDialog.BUTTON_POSITIVE)
					assertEquals(waiting, list.lastPageMode);
			}
			// After the cancel, the request is dropped and the progress dialog hides.
			TestSupport.waitFor(() -> list.lastPageMode == 0 && !list.progressDialog.isShowing());
		} finally {
			server.commands.put(0x1F9B, page);
		}
	}

	@Test
	public void helpLeavesAMessage() throws Exception {
		WeiQiList list = openList();
		click(list, R.id.button_description);
		Intent help = shadowOf(list).getNextStartedActivity();
		// The help screen's source is "weiqilist", which selects the list's rules text.
		assertEquals("weiqilist", help.getStringExtra("src"));
		Description description = Robolectric.buildActivity(Description.class, help).setup().get();
		assertEquals(ctx.getString(R.string.weiqi_list_description), text(description.getWindow().getDecorView(), R.id.text_value));
		((EditText) description.findViewById(R.id.text_leave_msg)).setText("More corner problems please");
		description.findViewById(R.id.button_leave).performClick();
		// Here the success message appears in the help screen's progress dialog.
		TestSupport.waitFor(() -> description.progressDialog.isShowing()
				&& "留言成功！".equals(shadowOf(description.progressDialog).getMessage().toString()));
		aboutAndUpdate(list);
		aboutAndUpdate(description);
	}

}
