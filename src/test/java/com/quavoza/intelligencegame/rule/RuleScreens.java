package com.quavoza.intelligencegame.rule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

import standin.StandInServer;

/** Reaching the rules game's screens as the app does, and touching them as a finger would. */
class RuleScreens {
	/** The stand-in and Comm started, storage mounted with the app's folder, the list at page 1. */
	static StandInServer start() throws Exception {
		StandInServer server = TestSupport.startServer();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "intelligencegame/work").mkdirs();
		ConfigStore.loadConfig(RuntimeEnvironment.getApplication());
		ConfigStore.portB = 0;
		return server;
	}

	/** The home screen's Intent to the list; waits for the page to show. */
	static RuleList openList() throws Exception {
		RuleList list = Robolectric.buildActivity(RuleList.class, new Intent(RuntimeEnvironment.getApplication(), RuleList.class)).setup().get();
		TestSupport.waitFor(() -> list.getListView().getChildCount() > 3);
		return list;
	}

	/** Starts the screen that an Intent sent by the app names. */
	static <T extends Activity> T start(Class<T> c, Intent sent) {
		return Robolectric.buildActivity(c, sent).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A finger on list position pos (0 is the header) for holdMs, then lifted. */
	static void touch(ListView lv, int pos, long holdMs) {
		View child = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		long t = SystemClock.uptimeMillis();
		float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
		lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
	}

	/** Taps row r of the page and returns the Intent that the list sends. */
	static Intent tapRow(RuleList list, int r) throws Exception {
		touch(list.getListView(), r + 1, 50);
		TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		return shadowOf(list).getNextStartedActivity();
	}

	/** Opens row r of the list's first page as a tap does, and waits for its answer. */
	static Rule openRule(int r) throws Exception {
		Rule rule = start(Rule.class, tapRow(openList(), r));
		TestSupport.waitFor(() -> rule.answer != null);
		return rule;
	}

	/** Waits for a dialog other than the one that was latest before. */
	static AlertDialog nextDialog(Dialog before) throws Exception {
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Clicks the item of a list dialog (a context menu) whose title is t. */
	static void clickItem(AlertDialog d, String t) {
		for (int i = 0; i < d.getListView().getAdapter().getCount(); i++)
			if (d.getListView().getAdapter().getItem(i).toString().equals(t)) {
				shadowOf(d).clickOnItem(i);
				ShadowLooper.idleMainLooper();
				return;
			}
		throw new AssertionError("no item " + t);
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Rule i's bit in the read-state file. */
	static int readBit(int i) throws Exception {
		RandomAccessFile f = new RandomAccessFile(new File(Environment.getExternalStorageDirectory(), "intelligencegame/work/ruleread"), "r");
		f.seek(i / 8);
		int b = f.readByte() >> (i % 8) & 1;
		f.close();
		return b;
	}

	static String rowText(RuleList list, int r, int id) {
		return ((TextView) list.rowViews[r].findViewById(id)).getText().toString();
	}

	static final int UNREAD = R.string.have_not_read;
}
