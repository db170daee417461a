/*
 * Drives the registration screen against the server started by TestSupport, with a ready SIM whose
 * serial the server data knows. The tests cover registering a new nickname, being refused a taken
 * one, the local nickname checks, and finding an account by SIM serial, including stopping that
 * search. Success is read from the activity finishing with RESULT_OK and the nickname left in
 * ConfigStore.serverIp. Server answers are read from the message of the screen's progress dialog.
 */
package com.quavoza.intelligencegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	private Register register;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		ConfigStore.loadConfig(RuntimeEnvironment.getApplication());
		// Reading the SIM serial requires READ_PHONE_STATE, so it is granted before the screen is
		// built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(phone).setSimSerialNumber("89860033333333333333"); // Wang's, in hall.txt
		register = Robolectric.buildActivity(Register.class, new Intent(RuntimeEnvironment.getApplication(), Register.class))
				.setup().get();
	}

	/**
	 * The outcome appears in one of two places: an alert for the local checks, or the progress
	 * dialog for server answers.
	 */
	private void ok(String nickname) {
		((EditText) register.findViewById(R.id.user_name)).setText(nickname);
		register.findViewById(R.id.button_ok).performClick();
	}

	/**
	 * Returns an empty string while the dialog is hidden, so wait conditions can compare without a
	 * null check; String.valueOf turns a null message into "null" instead of throwing.
	 */
	private String progress() {
		return register.progressDialog.isShowing() ? String.valueOf(shadowOf(register.progressDialog).getMessage()) : "";
	}

	@Test
	public void registersANicknameAndReturnsOk() throws Exception {
		// The nanoTime suffix makes the nickname differ between runs, so the server does not
		// refuse it as taken. For example, a nanoTime of 1234512345 gives 测试2345.
		String nickname = "测试" + System.nanoTime() % 10000;
		ok(nickname);
		TestSupport.waitFor(register::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertEquals(nickname, ConfigStore.serverIp);
	}

	@Test
	public void aTakenNicknameIsRefused() throws Exception {
		// The server already knows this nickname, so it replies with the taken message and the
		// screen stays open.
		ok("Lin");
		TestSupport.waitFor(() -> progress().equals(register.getString(R.string.hall_nickname_taken)));
		assertFalse(register.isFinishing());
	}

	@Test
	public void nicknameRulesAreCheckedFirst() throws Exception {
		// In order, the three cases hit the empty check, the 20-character limit (21 letters here)
		// and the allowed-characters check (a space). Each case pairs with the alert text at the
		// same index.
		String[] wrong = { "", "abcdefghijklmnopqrstu", "a b" };
		String[] told = { "呢称不能为空！", "对不起，呢称最多只能20位！", "对不起，呢称只能有中文字符、字母、数字和下划线组成！" };
		for (int i = 0; i < wrong.length; i++) {
			ok(wrong[i]);
			assertEquals(told[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}

	/** Finds the account by this phone's SIM: the nickname is saved and the screen returns OK. */
	@Test
	public void findsTheAccountOfThisPhone() throws Exception {
		// Clearing the nickname first proves that the Wang checked at the end was written by the
		// search.
		ConfigStore.serverIp = "";
		register.findViewById(R.id.button_look_for_user).performClick();
		// The search asks for confirmation first. Pressing OK starts it, and idling the looper
		// lets the progress dialog appear.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		TestSupport.waitFor(() -> progress().equals("正在找回用户"));
		TestSupport.waitFor(register::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		assertEquals("Wang", ConfigStore.serverIp);
	}

	@Test
	public void anUnknownSimIsToldAndStopEndsTheSearch() throws Exception {
		TelephonyManager phone = (TelephonyManager) register.getSystemService(Context.TELEPHONY_SERVICE);
		// No account exists for this serial.
		shadowOf(phone).setSimSerialNumber("0000");
		StandInServer server = StandInServer.start();
		// The handler stored under 0x1F97 is wrapped so its answer comes 700 ms late. That leaves
		// time to press the progress dialog's button while the search is still pending.
		StandInServer.Command find = server.commands.get(0x1F97);
		server.commands.put(0x1F97, (s, r) -> {
			Thread.sleep(700);
			return find.answer(s, r);
		});
		try {
			register.findViewById(R.id.button_look_for_user).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			TestSupport.waitFor(() -> progress().equals("正在找回用户"));
			// Pressing the progress dialog's positive button stops the search, and cancelled is
			// set at once. The late answer still shows afterwards, and the screen stays open.
			register.progressDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(register.cancelled);
			TestSupport.waitFor(() -> progress().equals("对不起，您没有注册用户！"));
			assertFalse(register.isFinishing());
		} finally {
			// Puts the original handler back so the delay does not carry into other tests that use
			// the server.
			server.commands.put(0x1F97, find);
		}
	}
}
