/*
 * Tests the home screen of game tiles against the StandInServer. It covers taps, swipes and long
 * presses on tiles, the connection text in the title, and the start-up work: news, login and the
 * fetch of the click sound. It also covers the offer, download and install of a newer version, the
 * menus and the quit prompt. Before each launch the test clears appInitialized and
 * startSequenceConfig, because these statics stand for a fresh process, and marks external storage
 * mounted, where the app keeps its work files. Launches use a launcher intent and make the
 * activity visible, so its views are laid out for the touch coordinates.
 */
package com.quavoza.intelligencegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;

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
import org.robolectric.shadows.ShadowEnvironment;

import com.quavoza.intelligencegame.card24.Card24Activity;

import standin.StandInServer;
import standin.Wire;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private StandInServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity home;

	/** Starts the app as the launcher does, in a fresh process: statics as a new process has them. */
	private MainActivity launch() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup().visible();
		return controller.get();
	}

	@Before
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity.appInitialized = false;
		MainActivity.startSequenceConfig = null;
		server = TestSupport.startServer();
		home = launch();
	}

	@After
	public void stop() {
		// Cleared on the current home screen; tests that launch another one first clear it on the
		// old one.
		home.touchEnabled = false;
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Events go straight to the page layout's touch handler, with the pointer at the given
		// coordinates.
		home.onTouch(home.findViewById(R.id.layout_main2), MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** A point inside the first tile of the grid. */
	private float[] firstTile() {
		View table = home.findViewById(R.id.table_main);
		// x lies one sixth of the table's width in from its left edge, and y 5 px below the top of
		// LinearMain.
		return new float[] { table.getLeft() + table.getWidth() / 6f, home.findViewById(R.id.LinearMain).getTop() + 5 };
	}

	@Test
	public void tilesShowTheGamesAndATapOpensOneAndCountsIt() throws Exception {
		assertEquals(home.getString(R.string.card24), text(R.id.TextView1));
		assertEquals(home.getString(R.string.tangram), text(R.id.TextView9));
		float[] p = firstTile();
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(MotionEvent.ACTION_UP, p[0], p[1]);
		assertEquals(Card24Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// startSequenceConfig[0] counts the opens of the first tile's game; it goes from 0 to 1
		// after the tap.
		TestSupport.waitFor(() -> MainActivity.startSequenceConfig[0] == 1);
		// the count is saved: a new process reads it back
		MainActivity.startSequenceConfig = new int[16];
		ScoreSaver.load(home);
		assertEquals(1, MainActivity.startSequenceConfig[0]);
	}

	@Test
	public void aSwipeTurnsThePage() throws Exception {
		touch(MotionEvent.ACTION_DOWN, 300, 100);
		// A move left by a fifth of the screen width turns the page, which finishes this activity
		// and starts another MainActivity.
		touch(MotionEvent.ACTION_MOVE, 300 - MainActivity.screenWidth / 5f, 100);
		assertTrue(home.isFinishing());
		Intent again = shadowOf(home).getNextStartedActivity();
		// The intent the first page started opens the second page.
		MainActivity second = Robolectric.buildActivity(MainActivity.class, again).setup().visible().get();
		// the second page holds games 9 to 15, its indicator is the second dot
		assertEquals(home.getString(R.string.weiqi), ((TextView) second.findViewById(R.id.TextView1)).getText().toString());
		// The second page holds fewer games, so its ninth tile is hidden.
		assertEquals(View.INVISIBLE, second.findViewById(R.id.TextView9).getVisibility());
		assertEquals(R.drawable.round_1, shadowOf(((android.widget.ImageView) second.findViewById(R.id.ImageRound1)).getDrawable()).getCreatedFromResId());
		second.touchEnabled = false;
	}

	@Test
	public void aLongPressMovesATileToTheOtherPageAndItStays() throws Exception {
		float[] p = firstTile();
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		// The long press has fired once pressActive is false, and only then is the move item
		// selected.
		TestSupport.waitFor(() -> !home.pressActive);
		home.onContextItemSelected(new RoboMenuItem(R.id.item_move_down));
		assertEquals(home.getString(R.string.mine), text(R.id.TextView1));
		// after a restart of the app the order is read back
		MainActivity.startSequenceConfig = null;
		MainActivity.appInitialized = false;
		home.touchEnabled = false;
		home = launch();
		assertEquals(home.getString(R.string.mine), text(R.id.TextView1));
	}

	@Test
	public void theTitleShowsTheConnection() throws Exception {
		TestSupport.waitFor(() -> text(R.id.rightText).equals(home.getString(R.string.connect_normally)));
		// once the version check is answered (a lost check ends the watch, as the code has it)
		TestSupport.waitFor(() -> "1.0".equals(MainActivity.statusText));
		StandInServer.stop();
		try {
			TestSupport.waitFor(() -> text(R.id.rightText).equals(home.getString(R.string.connecting_to_server)));
		} finally {
			// server is reassigned to the restarted instance, so any later step talks to the
			// running one.
			server = StandInServer.start();
		}
		TestSupport.waitFor(() -> text(R.id.rightText).equals(home.getString(R.string.connect_normally)));
	}

	@Test
	public void atStartTheNewsShowsThePlayerLogsInAndTheClickSoundIsFetched() throws Exception {
		ConfigStore.serverIp = "Chen"; // a stand-in account
		TestSupport.waitFor(() -> home.findViewById(R.id.text_news).getVisibility() == View.VISIBLE);
		assertTrue(text(R.id.text_news).startsWith("Welcome"));
		File click = new File(Environment.getExternalStorageDirectory(), "intelligencegame/work/click.wav");
		TestSupport.waitFor(click::exists);
		// The login shows on the server side as a session carrying the nickname.
		TestSupport.waitFor(() -> server.sessions.stream().anyMatch(s -> "Chen".equals(s.nickname)));
		// a news line of 128 bytes or more (73 GB2312 characters) shows as well
		TestSupport.waitFor(() -> "1.0".equals(MainActivity.statusText));
		// 7 × 9 + 10 gives 73 characters, 146 bytes in GB2312, past the 128-byte mark.
		String news = "欢迎来到智力游戏，".repeat(7) + "十六个游戏训练头脑！";
		// The info command 0x1F50 now answers with the news text followed by the int 45; the old
		// handler is kept for finally.
		StandInServer.Command info = server.commands.put(0x1F50, (s, r) -> new Wire.Out().text1(news).i(45).bytes());
		try {
			home.touchEnabled = false;
			MainActivity.appInitialized = false;
			// A relaunch with appInitialized cleared runs the start-up again, which fetches the
			// replaced news.
			home = launch();
			TestSupport.waitFor(() -> home.findViewById(R.id.text_news).getVisibility() == View.VISIBLE);
			assertEquals(news, text(R.id.text_news));
		} finally {
			server.commands.put(0x1F50, info);
		}
	}

	@Test
	public void aFailedFetchOfTheClickSoundLeavesNoSoundFile() throws Exception {
		File work = new File(Environment.getExternalStorageDirectory(), "intelligencegame/work");
		TestSupport.waitFor(() -> new File(work, "click.wav").exists());
		new File(work, "click.wav").delete();
		// a part left by a transfer that broke off, and a server that now answers with an error
		File part = new File(work, "tempfile");
		java.nio.file.Files.write(part.toPath(), "RIFF".getBytes());
		// remove returns the page so finally can serve it again; meanwhile the click-sound request
		// gets an error.
		StandInServer.Page click = server.pages.remove("/intelligencegame/click.wav");
		try {
			home.touchEnabled = false;
			MainActivity.appInitialized = false;
			home = launch();
			// The leftover tempfile must be deleted, and no click.wav may be made from it.
			TestSupport.waitFor(() -> !part.exists());
			assertFalse(new File(work, "click.wav").exists());
		} finally {
			server.pages.put("/intelligencegame/click.wav", click);
		}
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndInstalledOnExit() throws Exception {
		// the first start's check is over and its watch has ended before the server offers more
		TestSupport.waitFor(() -> "1.0".equals(MainActivity.statusText));
		home.touchEnabled = false;
		// Waits 1.5 s so the first launch's version watch has ended before the check is replaced.
		Thread.sleep(1500);
		StandInServer.Command check = server.commands.get(0x1F40);
		server.commands.put(0x1F40, (s, r) -> {
			byte[] reply = check.answer(s, r);
			reply[3] = '9'; // "1.0" -> "1.9"
			return reply;
		});
		try {
			MainActivity.appInitialized = false;
			// retryCount is zeroed along with appInitialized, as a fresh process would have it.
			ConfigStore.retryCount = 0;
			home = launch();
			TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(prompt).getMessage().toString().startsWith(home.getString(R.string.FoundNewVersion) + "1.9"));
			prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestSupport.waitFor(() -> home.isFinishing());
			// Accepting finishes the home screen, and sequenceReady is already true at that point.
			assertTrue(MainActivity.sequenceReady);
			// The install intent is expected only after the activity is torn down, so the
			// lifecycle is run out before looking for it.
			controller.pause().stop().destroy();
			TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
			Intent install = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertTrue(new File(install.getData().getPath()).length() > 0);
		} finally {
			server.commands.put(0x1F40, check);
		}
	}

	@Test
	public void optionsMenuOpensAboutAndUpdate() {
		home.onOptionsItemSelected(new RoboMenuItem(home).setTitle(home.getString(R.string.About)));
		assertEquals(ConnectUs.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.onOptionsItemSelected(new RoboMenuItem(home).setTitle(home.getString(R.string.Update)));
		assertEquals(DownSoft.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksBeforeQuitting() throws Exception {
		home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// A wait whose condition is always true gives queued work a chance to run before
		// isFinishing is read.
		TestSupport.waitFor(() -> true);
		assertTrue(!home.isFinishing());
		home.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> home.isFinishing());
		// Quitting clears appInitialized, so a later launch goes through the start-up again.
		assertTrue(!MainActivity.appInitialized);
	}
}
