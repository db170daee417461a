/*
 * Tests paging through the server's endgame list and opening an endgame from it. Setup starts the
 * server and the list, then waits for the first page's adapter, which is filled from the server.
 * The list view has an advert header at position 0, so endgame rows start at position 1. The tests
 * lay the view out by hand so its child views exist.
 */
package com.quavoza.intelligencegame.chessend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChessEndListTest {
	// stubs/server/data/chessend.txt holds 11 endgames: ten on page 1, one on page 2
	Context ctx = RuntimeEnvironment.getApplication();
	ChessEndList list;

	@Before
	public void start() throws Exception {
		TestSupport.startServer();
		list = Robolectric.buildActivity(ChessEndList.class, new Intent(ctx, ChessEndList.class)).setup().visible().get();
		TestSupport.waitFor(() -> list.getListAdapter() != null);
	}

	/**
	 * The page counter, shown as current/total.
	 */
	String counter() {
		return ((TextView) list.findViewById(R.id.rightText)).getText().toString();
	}

	@Test
	public void firstPageShowsTenEndgamesAndPagesTurn() throws Exception {
		assertEquals(10, list.getListAdapter().getCount());
		assertEquals("1/2", counter());
		assertFalse(list.progressDialog.isShowing());
		ListView lv = list.getListView();
		// Measuring and laying out at 480 by 2000 gives the list room to create every row of the
		// page, so getChildAt can reach them.
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 2000);
		// row 1 (after the advert header): number, name and moves to mate
		assertEquals("1", ((TextView) lv.getChildAt(1).findViewById(R.id.row_id)).getText().toString());
		assertEquals("双车杀", ((TextView) lv.getChildAt(1).findViewById(R.id.row_text)).getText().toString());
		// The extra column is the mates-in string formatted with the move count, which is 1 for
		// the first endgame.
		assertEquals(list.getString(R.string.chessend_mates_in, 1),
				((TextView) lv.getChildAt(1).findViewById(R.id.row_extra)).getText().toString());

		// Previous on page 1 and next on the last page only show a toast. Each real page turn is
		// waited for, because the page comes from the server.
		list.findViewById(R.id.button_prev).performClick();
		assertEquals(list.getString(R.string.already_first_page), ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.button_next).performClick();
		TestSupport.waitFor(() -> list.getListAdapter().getCount() == 1);
		assertEquals("2/2", counter());
		list.findViewById(R.id.button_next).performClick();
		assertEquals(list.getString(R.string.already_last_page), ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.button_prev).performClick();
		TestSupport.waitFor(() -> list.getListAdapter().getCount() == 10);
		assertEquals("1/2", counter());
	}

	@Test
	public void clickOpensTheEndgame() throws Exception {
		ListView lv = list.getListView();
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 2000);
		// Position 4 is the fourth endgame, index 3, because the header takes position 0. itemsum
		// carries the total of 11.
		lv.performItemClick(lv.getChildAt(4), 4, 4); // the fourth endgame, after the header
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ChessEndActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("itemno", -1));
		assertEquals(11, next.getIntExtra("itemsum", -1));
	}
}
