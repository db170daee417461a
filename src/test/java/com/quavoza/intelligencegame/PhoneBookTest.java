/*
 * Checks the contacts picker against a content provider registered in place of the phone's
 * contacts. The provider returns three fixed rows for any query. The test waits for the activity's
 * list to load, checks that only the two rows with a number are listed, then clicks the second row
 * and checks the SMS intent it starts.
 */
package com.quavoza.intelligencegame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {
	/** The phone's contacts: Bob has no number. */
	public static class Contacts extends ContentProvider {
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes its columns from the caller's projection, and addRow throws unless
			// that projection has exactly two columns, holding the name and then the number.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "Alice", "13800001111" });
			c.addRow(new Object[] { "Bob", null });
			c.addRow(new Object[] { "Carol", "13900002222" });
			return c;
		}

		/**
		 * Creation succeeds so the provider can be attached; the write and type methods do
		 * nothing.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Only contacts with a number are listed; a pick texts that row's number. */
	@Test
	public void listAndPick() throws Exception {
		// The provider is attached to ContactsContract.AUTHORITY before the activity is built, so
		// the activity's contacts query reaches it.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		Context ctx = RuntimeEnvironment.getApplication();
		PhoneBook a = Robolectric.buildActivity(PhoneBook.class, new Intent(ctx, PhoneBook.class)).setup().get();
		ListView list = a.getListView();
		// The list fills asynchronously; a count of 2 means Bob, who has no number, was left out.
		TestSupport.waitFor(() -> list.getCount() == 2);
		// Robolectric does not lay the list out on its own; populateItems creates the child views
		// that getChildAt returns.
		shadowOf(list).populateItems();
		assertEquals("Carol", ((TextView) list.getChildAt(1).findViewById(R.id.row_name)).getText().toString());

		// Position 1 is Carol, so the SMS must go to her number.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(Uri.parse("smsto:13900002222"), sms.getData());
		assertEquals(a.getString(R.string.commend_text), sms.getStringExtra("sms_body"));
	}
}
