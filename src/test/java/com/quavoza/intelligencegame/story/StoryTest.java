/*
 * Tests the single-story screen, which is opened by tapping a row of the first list page through
 * openStory(). The loaded story shows its question and answer as HTML in WebViews; shown() reads
 * the last HTML loaded into a WebView, and answer() drives the guess dialog. The tests cover
 * paging between stories, guesses checked against the story's hints, showing the answer with or
 * without a confirmation, the read mark written on success, the timeout prompt, leaving a message
 * and the ad message.
 */
package com.quavoza.intelligencegame.story;

import static com.quavoza.intelligencegame.TestSupport.aboutAndUpdate;
import static com.quavoza.intelligencegame.TestSupport.click;
import static com.quavoza.intelligencegame.story.StoryListTest.isRead;
import static com.quavoza.intelligencegame.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StoryTest {
	@Before
	public void start() throws Exception {
		// The setup of StoryListTest is reused: mounted storage, work folder, loaded settings and
		// a running server.
		new StoryListTest().start();
	}

	/** The story that a tap on this row of the first page opens (row 0 = story 1). */
	static Story openStory(int row, boolean loaded) throws Exception {
		StoryList list = StoryListTest.openList();
		ListView lv = list.getListView();
		// The tapped position and id are row + 1, because position 0 is the ad header.
		lv.performItemClick(lv.getChildAt(row + 1 - lv.getFirstVisiblePosition()), row + 1, row + 1);
		TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Story story = Robolectric.buildActivity(Story.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// pendingText is set only once the question reply has arrived, so the tests that check
		// content wait for it.
		if (loaded)
			TestSupport.waitFor(() -> story.pendingText != null);
		return story;
	}

	static String shown(WebView web) {
		// The shadow keeps the HTML last passed to loadDataWithBaseURL, which is what the WebView
		// would show.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** Answer, then in the dialog the guess and the button. */
	static void answer(Story story, String guess, int button) {
		click(story, R.id.button_answer);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(d).getView()).setText(guess);
		d.getButton(button).performClick();
		// Idling runs the dialog's click handler and whatever it posts, such as a toast or a new
		// dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void storyShowsQuestionThenAnswerData() throws Exception {
		Story story = openStory(2, true);
		// Row 2 is story 3 of 23.
		assertEquals("3/23", text(story.getWindow().getDecorView(), R.id.rightText));
		assertEquals(story.getString(R.string.Difficult_) + "3 ", story.difficultyText.getText().toString());
		// the picture's host is the server's
		assertTrue(shown(story.questionView).contains("http://" + com.quavoza.intelligencegame.ServerConfig.getServerHost() + ":8080/story/desert.png"));
		assertEquals("He drew the short match and had to jump from the balloon.", story.answerNotice);
		assertEquals(2, story.hints.length);
	}

	@Test
	public void prevAndNextStory() throws Exception {
		Story story = openStory(0, false);
		click(story, R.id.button_prev);
		assertEquals("Already the first question", ShadowToast.getTextOfLatestToast());
		click(story, R.id.button_next);
		Intent next = shadowOf(story).getNextStartedActivity();
		// Next starts a new Story for index 1 with the same total and finishes the current screen
		// instead of reloading it.
		assertEquals(1, next.getIntExtra("itemno", -1));
		assertEquals(23, next.getIntExtra("itemsum", -1));
		assertTrue(story.isFinishing());
	}

	@Test
	public void guessIsRightWhenItHoldsAHint() throws Exception {
		Story story = openStory(2, true);
		AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
		answer(story, "", AlertDialog.BUTTON_POSITIVE);
		// an empty guess asks again
		assertNotSame(first, ShadowDialog.getLatestDialog());
		answer(story, "no idea", AlertDialog.BUTTON_POSITIVE);
		assertEquals("对不起，答错了！", ShadowToast.getTextOfLatestToast());
		// A wrong guess shows a toast and leaves the story unread.
		assertFalse(isRead(2));
		answer(story, "a BALLOON, I think", AlertDialog.BUTTON_POSITIVE);
		// This guess contains the hint only in capitals and does not mark the story read, while
		// "the balloon" below is accepted.
		assertFalse(isRead(2));
		answer(story, "the balloon", AlertDialog.BUTTON_POSITIVE);
		assertEquals(story.getString(R.string.Answer_) + "He drew the short match and had to jump from the balloon.", shown(story.answerView));
		assertEquals(View.VISIBLE, story.answerView.getVisibility());
		// A right guess shows the answer, prefixed with the Answer_ label, in answerView and sets
		// the story's read bit.
		assertTrue(isRead(2));
	}

	@Test
	public void showAnswerDirectly() throws Exception {
		Story story = openStory(0, true);
		// The neutral button asks to see the answer, and a confirmation dialog comes before the
		// answer is shown.
		answer(story, "", AlertDialog.BUTTON_NEUTRAL);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Show the answer?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(story.getString(R.string.Answer_) + "He stood on a block of ice to hang himself; the ice melted.", shown(story.answerView));
		assertTrue(isRead(0));
	}

	@Test
	public void unpublishedAnswerShowsTheNoticeUntilGuessed() throws Exception {
		Story story = openStory(3, true);
		AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
		answer(story, "", AlertDialog.BUTTON_NEUTRAL);
		// For story 4 the neutral button shows a notice in answerView instead of the answer, and
		// the story stays unread.
		assertTrue(shown(story.answerView).startsWith("答案明天公布，您还可以"));
		// no confirmation, and the answer stays hidden
		assertNotSame(before, ShadowDialog.getLatestDialog());
		assertFalse(isRead(3));
		answer(story, "an umbrella", AlertDialog.BUTTON_POSITIVE);
		// A right guess still reveals the answer and marks the story read.
		assertEquals(story.getString(R.string.Answer_) + "He had an umbrella.", shown(story.answerView));
		assertTrue(isRead(3));
	}

	@Test
	public void storyTimeoutAsksToKeepWaiting() throws Exception {
		StandInServer server = TestSupport.startServer();
		// As in the list test, the question command's handler is replaced by one that gives no
		// reply and is restored in finally.
		StandInServer.Command question = server.commands.put(0x1FBF, (s, r) -> null);
		try {
			Story story = openStory(0, false);
			for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
				new TimeoutThread(story, 100, true).start();
				TestSupport.waitFor(() -> story.dialog != null);
				// questionNo holds the story being waited on. Keeping waiting must leave it
				// unchanged, and cancelling must reset it to 0.
				int waiting = story.questionNo;
				assertEquals("The network is slow. Keep waiting?", shadowOf(story.dialog).getMessage().toString());
				story.dialog.getButton(button).performClick();
				TestSupport.waitFor(() -> story.dialog == null);
				if (button == AlertDialog.BUTTON_POSITIVE)
					assertEquals(waiting, story.questionNo);
			}
			TestSupport.waitFor(() -> story.questionNo == 0 && !story.progressDialog.isShowing());
		} finally {
			server.commands.put(0x1FBF, question);
		}
	}

	@Test
	public void helpAndLeaveAMessage() throws Exception {
		Story story = openStory(0, false);
		click(story, R.id.button_description);
		Intent help = shadowOf(story).getNextStartedActivity();
		assertEquals("story", help.getStringExtra("src"));
		Description d = Robolectric.buildActivity(Description.class, help).setup().get();
		assertEquals(d.getString(R.string.story_description), text(d.getWindow().getDecorView(), R.id.text_value));
		EditText message = d.findViewById(R.id.text_leave_msg);
		// new char[101] holds 101 NUL characters, so the replace gives 101 'a', one more than the
		// limit of 100 in the expected dialog message.
		message.setText(new String(new char[101]).replace('\0', 'a'));
		click(d, R.id.button_leave);
		assertEquals("对不起，最多能留100个文字！", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		message.setText("More stories, please");
		click(d, R.id.button_leave);
		TestSupport.waitFor(() -> {
			// The loading dialog shows its text in the platform's message view, which is read
			// directly here.
			TextView shown = d.loadingDialog.findViewById(android.R.id.message);
			return shown != null && shown.getText().toString().equals("留言成功！");
		});
	}

	@Test
	public void interstitialAdAsksForAnAdAndShowsNone() throws Exception {
		Story story = openStory(0, false);
		AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
		// Message 0 on dataHandler is the ad request. With no ad to show, the screen must open no
		// new dialog, start no activity and not finish.
		story.dataHandler.sendEmptyMessage(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(before == ShadowDialog.getLatestDialog() && !story.isFinishing());
		assertEquals(null, shadowOf(story).getNextStartedActivity());
	}

	@Test
	public void aboutAndUpdateFromTheStory() throws Exception {
		aboutAndUpdate(openStory(0, false));
	}
}
