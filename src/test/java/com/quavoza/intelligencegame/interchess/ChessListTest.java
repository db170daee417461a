/*
 * Drives the paged problem list under Robolectric. Tests open it as the home screen does and wait
 * for a page from the server, then turn and jump pages, long-press rows to set read marks, tap a
 * row to open ChessActivity, and leave a request hanging to reach the slow-network dialog. Rows
 * are read through list.views, indexed from 0 within the page, while ListView positions count the
 * header as 0, so position p is views[p - 1] and problem index p - 1 on the first page. Read marks
 * are queried through the static ChessList.isRead, and a second list opens on the page where the
 * first was left.
 */
package com.quavoza.intelligencegame.interchess;

import static com.quavoza.intelligencegame.TestSupport.aboutAndUpdate;
import static com.quavoza.intelligencegame.TestSupport.choose;
import static com.quavoza.intelligencegame.TestSupport.click;
import static com.quavoza.intelligencegame.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import java.io.File;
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

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChessListTest {
	/**
	 * Application context, set before each test and used by the helpers.
	 */
	static Context ctx;

	/** As on the device: storage mounted, the settings loaded, the server up. */
	@Before
	public void start() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// The list opens only after storage reports mounted and the work directory exists, as on a
		// device with storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "intelligencegame/work").mkdirs();
		ConfigStore.loadConfig(ctx);
		TestSupport.startServer();
	}

	/** The list as the home screen opens it, once its page has arrived. */
	static ChessList openList() throws Exception {
		ChessList list = Robolectric.buildActivity(ChessList.class, new Intent(ctx, ChessList.class)).setup().visible().get();
		// The adapter and the first row view are both filled only after the page reply arrives.
		TestSupport.waitFor(() -> list.getListAdapter() != null && list.views[0] != null);
		// a tall screen, so that every row of the page is drawn
		list.getListView().measure(0, 0);
		list.getListView().layout(0, 0, 480, 2000);
		return list;
	}

	/** Waits for the page whose first row is this problem number. */
	static void waitPage(ChessList list, String first) throws Exception {
		// A requestToken of 0 means no page request is pending, so the rows checked belong to the
		// finished page, recognised by its first problem number.
		TestSupport.waitFor(() -> list.requestToken == 0 && list.views[0] != null && text(list.views[0], R.id.row_id).equals(first));
	}

	@Test
	public void listShowsAPageOfProblems() throws Exception {
		ChessList list = openList();
		// Twelve problems at ten a page give 1/2: ten rows here, and two on page 2 (problems 11
		// and 12).
		assertEquals("1/2", text(list.getWindow().getDecorView(), R.id.rightText));
		assertEquals(10, list.getListAdapter().getCount());
		View row = list.views[1];
		assertEquals("2", text(row, R.id.row_id));
		// views[1] is problem 2, still unread. Each row shows a category text and a difficulty
		// icon; views[3] uses diff_2.
		assertEquals("Unread", text(row, R.id.row_read));
		assertEquals("开局", text(row, R.id.row_text));
		assertEquals("中局", text(list.views[4], R.id.row_text));
		assertEquals("残局", text(list.views[0], R.id.row_text));
		ImageView icon = list.views[3].findViewById(R.id.row_difficulty);
		assertEquals(R.drawable.diff_2, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void pagesTurnAndJump() throws Exception {
		ChessList list = openList();
		click(list, R.id.button_prev);
		assertEquals("Already the first page", ShadowToast.getTextOfLatestToast());
		click(list, R.id.button_next);
		// Next brings the second page, which starts at 11. reconnectCount stays 1 through these
		// page turns and through the jump below.
		waitPage(list, "11");
		assertEquals(2, list.getListAdapter().getCount());
		assertEquals("2/2", text(list.getWindow().getDecorView(), R.id.rightText));
		assertEquals(1, ConfigStore.reconnectCount);
		click(list, R.id.button_next);
		assertEquals("Already the last page", ShadowToast.getTextOfLatestToast());
		click(list, R.id.button_prev);
		waitPage(list, "1");
		// Inputs in order: 99999999999 is beyond the int range and gets the same out-of-range
		// toast as 3, both ending with the last page number 2. x is no number. 2 is valid and
		// loads the second page.
		for (String page : new String[] { "99999999999", "x", "3", "2" }) {
			click(list, R.id.button_jump_page);
			AlertDialog jump = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) shadowOf(jump).getView()).setText(page);
			jump.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			if (page.equals("x"))
				assertEquals(list.getString(R.string.sorry_input_wrong), ShadowToast.getTextOfLatestToast());
			if (page.equals("3"))
				assertEquals(list.getString(R.string.input_wrong_page_no) + "2.", ShadowToast.getTextOfLatestToast());
			if (page.equals("99999999999"))
				assertEquals(list.getString(R.string.input_wrong_page_no) + "2.", ShadowToast.getTextOfLatestToast());
		}
		// the jump's progress goes to the progress dialog, and opens no problem
		waitPage(list, "11");
		assertEquals(null, shadowOf(list).getNextStartedActivity());
		assertEquals(1, ConfigStore.reconnectCount);
		// the list opens again on the page it was left at
		ChessList again = openList();
		assertEquals("11", text(again.views[0], R.id.row_id));
		click(again, R.id.button_prev);
		waitPage(again, "1");
	}

	/** Long-presses the row at this list position (0 is the ad header) and returns its menu. */
	static AlertDialog longPress(ChessList list, int position) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		ListView lv = list.getListView();
		// getChildAt counts from the first visible row, so the list position is shifted by it.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		int y = row.getTop() + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Advancing the main looper by 1.5 s passes the long-press timeout while the finger is
		// down; the UP then ends the gesture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, y, 0));
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void longPressMarksReadAndUnread() throws Exception {
		ChessList list = openList();
		// Position 2 is views[1], problem index 1.
		AlertDialog menu = longPress(list, 2);
		// an unread problem offers only the "read" entries
		assertEquals(3, menu.getListView().getAdapter().getCount());
		choose(menu, "Mark read");
		// A read row shows four spaces in place of Unread.
		assertEquals("    ", text(list.views[1], R.id.row_read));
		assertTrue(ChessList.isRead(1));
		assertFalse(ChessList.isRead(0));
		choose(longPress(list, 2), "Mark page unread");
		assertEquals("Unread", text(list.views[1], R.id.row_read));
		assertFalse(ChessList.isRead(1));
		// The page entries cover indices 0 to 9 only, leaving index 10 on page 2 untouched; the
		// all entries cover 0 to 11, and 12 is past the end.
		choose(longPress(list, 1), "Mark page read");
		assertTrue(ChessList.isRead(0) && ChessList.isRead(9));
		assertFalse(ChessList.isRead(10));
		choose(longPress(list, 1), "Mark all unread");
		assertEquals("Unread", text(list.views[4], R.id.row_read));
		assertFalse(ChessList.isRead(0) || ChessList.isRead(9));
		choose(longPress(list, 1), "Mark all read");
		assertTrue(ChessList.isRead(0) && ChessList.isRead(11));
		assertFalse(ChessList.isRead(12));
	}

	@Test
	public void tapOpensTheProblemAndItsSolutionMarksItRead() throws Exception {
		ChessList list = openList();
		ListView lv = list.getListView();
		// Position 9 is problem index 8 because of the header, so the Intent carries itemno 8 and
		// the total 12.
		lv.performItemClick(lv.getChildAt(9 - lv.getFirstVisiblePosition()), 9, 9);
		TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent it = shadowOf(list).getNextStartedActivity();
		assertEquals(ChessActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(8, it.getIntExtra("itemno", -1));
		assertEquals(12, it.getIntExtra("itemsum", -1));
		// 1.Rc7 Ke8 2.Rg8#
		ChessActivity game = ChessActivityTest.start(it);
		ChessActivityTest.move(game, 2, 5, 2, 1);
		TestSupport.waitFor(() -> ChessActivityTest.at(game, 4, 0) != null && !game.moving);
		// Solving the problem in the opened activity marks index 8 read at once. The row shows the
		// mark only after the list receives the result.
		ChessActivityTest.move(game, 6, 2, 6, 0);
		TestSupport.waitFor(() -> "恭喜您，正确！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ChessList.isRead(8));
		shadowOf(list).receiveResult(it, Activity.RESULT_OK, null);
		assertEquals("    ", text(list.views[8], R.id.row_read));
		assertEquals("Unread", text(list.views[7], R.id.row_read));
	}

	@Test
	public void listTimeoutAsksToKeepWaiting() throws Exception {
		StandInServer server = TestSupport.startServer();
		// This command's handler now returns null, so the first page request stays pending with
		// the progress dialog up. The handler returned by put is restored in finally.
		StandInServer.Command page = server.commands.put(0x1FC9, (s, r) -> null);
		try {
			ChessList list = Robolectric.buildActivity(ChessList.class, new Intent(ctx, ChessList.class)).setup().get();
			assertTrue(list.progressDialog.isShowing());
			for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
				// Each round starts its own TimeoutWaitThread with 100 and false, and waits for it
				// to show waitDialog.
				new TimeoutWaitThread(list, 100, false).start();
				TestSupport.waitFor(() -> list.waitDialog != null);
				int waiting = list.requestToken;
				assertEquals("The network is slow. Keep waiting?", shadowOf(list.waitDialog).getMessage().toString());
				list.waitDialog.getButton(button).performClick();
				TestSupport.waitFor(() -> list.waitDialog == null);
				// keep waiting: the same request stays; cancel: it is dropped and the progress goes
				if (button == AlertDialog.BUTTON_POSITIVE)
					assertEquals(waiting, list.requestToken);
			}
			// After the cancel round the request is dropped: the token is back to 0 and the
			// progress dialog is hidden.
			TestSupport.waitFor(() -> list.requestToken == 0 && !list.progressDialog.isShowing());
		} finally {
			server.commands.put(0x1FC9, page);
		}
	}

	@Test
	public void helpLeavesAMessage() throws Exception {
		ChessList list = openList();
		click(list, R.id.button_description);
		Intent help = shadowOf(list).getNextStartedActivity();
		assertEquals(Description.class.getName(), help.getComponent().getClassName());
		// The Description activity is built from the help Intent. Leaving a message shows the
		// result in its dialog, and the about and update checks then run there too.
		Description d = Robolectric.buildActivity(Description.class, help).setup().get();
		((EditText) d.findViewById(R.id.text_leave_msg)).setText("More endgames please");
		click(d, R.id.button_leave);
		TestSupport.waitFor(() -> d.dialog.isShowing() && "留言成功！".equals(shadowOf(d.dialog).getMessage().toString()));
		aboutAndUpdate(d);
	}

	@Test
	public void aboutAndUpdateFromTheList() throws Exception {
		// The same about and update checks, run on the list screen once its page has arrived.
		aboutAndUpdate(openList());
	}
}
