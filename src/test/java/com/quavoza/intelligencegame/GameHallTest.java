/*
 * Tests the game hall against the StandInServer with two players: the app logged in as Lin (id
 * 1001), and a FakePlayer named Zhao on its own socket. Tests open the dice hall and find rows by
 * name. They check the listed players, invitations in both directions, the match details returned
 * to the caller, the relaying of battle frames and the keep-waiting prompt when the list is slow.
 * For the timeout tests, the list command 0x1FB3 is replaced by a silent or delayed handler and
 * restored in finally. tearDown closes the FakePlayer and runs any hall still open through pause,
 * stop and destroy.
 */
package com.quavoza.intelligencegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;
import standin.Wire;

@RunWith(RobolectricTestRunner.class)
public class GameHallTest {
	private FakePlayer other;
	private ActivityController<GameHall> controller;
	private GameHall hall;

	/** The app logs in as MainActivity does (0x1FB1, no reply) and is told its id. */
	static void login(String nickname, int id) throws Exception {
		// The config is loaded before serverIp is set, so the assignment is the value in effect
		// afterwards.
		ConfigStore.loadConfig(RuntimeEnvironment.getApplication());
		ConfigStore.serverIp = nickname;
		// The frame is code 0x1FB1, then the nickname written by text1, then five bytes of 1.
		byte[] cmd = new Wire.Out().i(0x1FB1).text1(nickname).b(1).b(1).b(1).b(1).b(1).bytes();
		Comm.sendCommand(cmd, cmd.length, null);
		// Waits until Comm holds the id the server hands out, e.g. 1001 for Lin here and 1010 for
		// He in GameHallDescriptionTest.
		TestSupport.waitFor(() -> Comm.getUserId() == id);
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		login("Lin", 1001);
		other = new FakePlayer();
		// Zhao must join before the hall opens so he is listed; connect returns the first int of
		// the server's reply to his join, which must be 0.
		assertEquals(0, other.connect("Zhao"));
	}

	@After
	public void tearDown() throws Exception {
		other.close();
		// controller is null when a test never opened a hall, or already destroyed it and cleared
		// the field.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	/** Opens the dice hall as WarSelect does and waits for the list of players. */
	private void openHall() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameHall.class).putExtra("gametype", "dice");
		controller = Robolectric.buildActivity(GameHall.class, intent).setup();
		hall = controller.get();
		// A set adapter alone is not enough; the wait also needs the title to carry the count
		// marker, which appears once the list has been read.
		TestSupport.waitFor(() -> hall.getListAdapter() != null && hall.getTitle().toString().contains("人"));
		for (int i = 0; i < hall.getListAdapter().getCount(); i++) // the rows are made as a list shows them
			hall.getListAdapter().getView(i, null, hall.getListView());
	}

	/**
	 * Rows are numbered from 1, one past their index in playerNames, and rowViews[row - 1] is that
	 * row's view; e.g. the first listed name is row 1, in rowViews[0].
	 */
	private int rowOf(String name) {
		for (int i = 0; i < hall.counter; i++)
			if (name.equals(hall.playerNames[i]))
				return i + 1;
		throw new AssertionError(name + " not listed");
	}

	private String text(int row, int id) {
		return ((TextView) hall.rowViews[row - 1].findViewById(id)).getText().toString();
	}

	@Test
	public void listsThePlayersWithScoresStatesAndCount() throws Exception {
		openHall();
		assertTrue(hall.getTitle().toString().contains(":" + hall.counter + "人"));
		int zhao = rowOf("Zhao"), me = rowOf("Lin");
		assertEquals("空闲", text(zhao, R.id.row_state));
		// -800 is Zhao's raw intelligence, the value selectedIntelligence receives after a match
		// with him. The row shows normalScore(-800) formatted with at most four decimals.
		assertEquals(new java.text.DecimalFormat("#.####").format(GameHall.normalScore(-800)), text(zhao, R.id.row_score));
		// the player's own row is red and gives the shared intelligence
		assertEquals(0xFFFF0000, ((TextView) hall.rowViews[me - 1].findViewById(R.id.row_name)).getCurrentTextColor());
		// Lin's raw intelligence, 1200, is held in the static GameHall.intelligence, not in the
		// row.
		assertEquals(1200, GameHall.intelligence);
	}

	@Test
	public void keepWaitingIsAskedWhenTheListIsLate() throws Exception {
		StandInServer server = StandInServer.start();
		StandInServer.Command list = server.commands.get(0x1FB3);
		// The list command now never answers, so the hall is left waiting.
		server.commands.put(0x1FB3, (s, r) -> null);
		try {
			controller = Robolectric.buildActivity(GameHall.class,
					new Intent(RuntimeEnvironment.getApplication(), GameHall.class).putExtra("gametype", "dice")).setup();
			hall = controller.get();
			// Started here on the hall with 100 and false; the test then waits for the prompt it
			// raises.
			new TimeoutWaitThread(hall, 100, false).start();
			TestSupport.waitFor(() -> hall.alertDialog != null);
			assertEquals(hall.getString(R.string.network_timeout_continue_wait),
					shadowOf(hall.alertDialog).getMessage().toString());
			hall.alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // gives up waiting
			// Giving up leaves playerCount at 0, since no list was ever read.
			TestSupport.waitFor(() -> hall.playerCount == 0);
		} finally {
			server.commands.put(0x1FB3, list);
		}
	}

	@Test
	public void keepWaitingGetsAListThatComesAfterTwentySeconds() throws Exception {
		StandInServer server = StandInServer.start();
		StandInServer.Command list = server.commands.get(0x1FB3);
		server.commands.put(0x1FB3, (s, r) -> {
			// The 21 s delay outlasts the hall's wait, so the list arrives only after the user
			// chose to keep waiting.
			Thread.sleep(21000);
			return list.answer(s, r);
		});
		try {
			controller = Robolectric.buildActivity(GameHall.class,
					new Intent(RuntimeEnvironment.getApplication(), GameHall.class).putExtra("gametype", "dice")).setup();
			hall = controller.get();
			new TimeoutWaitThread(hall, 100, false).start();
			TestSupport.waitFor(() -> hall.alertDialog != null);
			hall.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // keeps waiting
			// The 30000 ms limit covers the 21 s delay of the list answer.
			TestSupport.waitFor(() -> hall.counter > 0 && hall.getTitle().toString().contains("人"), 30000);
		} finally {
			server.commands.put(0x1FB3, list);
		}
	}

	@Test
	public void clickOnAnIdlePlayerInvitesAndTheAgreedMatchIsReturned() throws Exception {
		openHall();
		int zhao = rowOf("Zhao");
		ListView list = hall.getListView();
		// The row number serves as both position and id, so the click selects Zhao, whom the
		// invite item below acts on; the two calls must come in this order.
		list.performItemClick(hall.rowViews[zhao - 1], zhao, zhao);
		hall.onContextItemSelected(new RoboMenuItem(R.id.item_invite_war));
		// The invitation reaches Zhao as notice 0x1FB5: the inviter's name read at offset 4, its
		// id at 8 and game 4 at 12.
		byte[] invitation = other.read(0, 0x1FB5);
		assertEquals("Lin", Wire.readText(invitation, 4));
		assertEquals(1001, Wire.readInt(invitation, 8));
		assertEquals(4, Wire.readInt(invitation, 12)); // dice in the hall's numbering
		// Zhao agrees by sending 0x1FB7 with the inviter's id, which lets the match start.
		other.send(new Wire.Out().i(0x1FB7).i(1001).bytes());
		assertEquals(1, Wire.readInt(other.read(0, 0x1FB7), 8)); // the invited player's seat
		TestSupport.waitFor(hall::isFinishing);
		ShadowActivity shadow = shadowOf(hall);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Bundle b = shadow.getResultIntent().getExtras();
		assertEquals("0", b.getString("warphoneid"));
		// phonesum is 2 for a two-player match; warphoneid 0 is the inviter's seat, while an
		// invited app gets 1, as the next test shows.
		assertEquals("2", b.getString("phonesum"));
		assertNotNull(b.getString("warno"));
		assertEquals(0x7F000000, b.getInt("waraddr") & 0xFF000000);
		// The opponent's raw intelligence, -800 for Zhao, is kept for the match.
		assertEquals(-800, GameHall.selectedIntelligence);
	}

	@Test
	public void invitedPlayerAgreesAndBattleFramesAreRelayed() throws Exception {
		openHall();
		// Zhao invites Lin this time: 0x1FB5 carrying Lin's id and game 4.
		other.send(new Wire.Out().i(0x1FB5).i(1001).i(4).bytes());
		// The hall already holds a progress dialog, so the wait is for a newer dialog, the
		// invitation prompt.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != hall.progressDialog);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(hall.getString(R.string.hall_invited, "Zhao"), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main thread, so the acceptance has gone out before
		// Zhao reads it.
		ShadowLooper.idleMainLooper();
		assertEquals(0, Wire.readInt(other.read(0, 0x1FB7), 8)); // the inviter's seat
		TestSupport.waitFor(hall::isFinishing);
		assertEquals("1", shadowOf(hall).getResultIntent().getStringExtra("warphoneid"));
		// a battle frame (code below 0x100) reaches the other player as it was sent
		byte[] frame = { 0, 0, 0, 2, 1, 2, 3, 4, 5 };
		// The frame's first int is 2, so other.read waits for notice code 2; byte 8, the frame's
		// last, must arrive unchanged as 5.
		Comm.sendCommand(frame, frame.length, false);
		assertEquals(5, other.read(0, 2)[8]);
	}

	@Test
	public void longPressMarksOnlyIdleOtherPlayers() throws Exception {
		openHall();
		int zhao = rowOf("Zhao"), me = rowOf("Lin");
		ListView list = hall.getListView();
		// Lin's own row is long-pressed first; the assertion accepts any background except the
		// 0xFFC8C8C8 mark.
		list.getOnItemLongClickListener().onItemLongClick(list, hall.rowViews[me - 1], me, me);
		assertFalse(hall.rowViews[me - 1].getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) hall.rowViews[me - 1].getBackground()).getColor() == 0xFFC8C8C8);
		list.getOnItemLongClickListener().onItemLongClick(list, hall.rowViews[zhao - 1], zhao, zhao);
		// Zhao is both idle and another player, so his row gets the mark.
		assertEquals(0xFFC8C8C8, ((ColorDrawable) hall.rowViews[zhao - 1].getBackground()).getColor());
	}

	@Test
	public void descriptionOpensAndItsResetShows100() throws Exception {
		openHall();
		hall.findViewById(R.id.button_description).performClick();
		ShadowActivity.IntentForResult started = shadowOf(hall).getNextStartedActivityForResult();
		assertEquals(GameHallDescription.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(0, started.requestCode);
		// The result is fed back with the request code it was started with, 0, and restore=true.
		shadowOf(hall).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("restore", true));
		assertEquals(0, GameHall.intelligence);
		// The raw score of 0 is shown as 100 in the intelligence view.
		assertEquals("100", hall.intelligenceView.getText().toString());
	}

	@Test
	public void leavingTheHallTakesThePlayerOffTheList() throws Exception {
		openHall();
		// Zhao's own query of hall 4 shows the server's list as another player sees it.
		assertTrue(other.hall(4).contains("Lin"));
		controller.pause().stop().destroy();
		controller = null;
		// 300 ms gives the hall's leaving time to reach the server before the list is asked for
		// again.
		Thread.sleep(300);
		assertFalse(other.hall(4).contains("Lin"));
	}

	@Test
	public void aboutAndUpdateMenusOpenTheirScreens() throws Exception {
		openHall();
		hall.onOptionsItemSelected(new RoboMenuItem(hall).setTitle(R.string.About));
		assertEquals(ConnectUs.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
		hall.onOptionsItemSelected(new RoboMenuItem(hall).setTitle(R.string.Update));
		assertEquals(DownSoft.class.getName(), shadowOf(hall).getNextStartedActivity().getComponent().getClassName());
	}
}
