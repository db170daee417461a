package com.quavoza.intelligencegame;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import java.util.Map;

/**
 * Recommend the game to a friend: lists the contacts that have a phone number, and a pick opens
 * the messaging app with that number and a short text.
 */
public class PhoneBook extends ListActivity implements CommCallback {
	Handler progressHandler = new ProgressDialogHandler(this);
	Handler handler = new PhoneBookHandler(this);
	ProgressDialog progressDialog;
	/** One entry a contact, phones[i] being "" when names[i] has no number. */
	String[] names = new String[0];
	String[] phones = new String[0];

	@Override
	public int registerHandler(int tag) {
		return Comm.registerHandler(handler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.phonebook));
		progressDialog = new ProgressDialog(this);
		Message msg = progressHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("message", getString(R.string.reading_contacts));
		msg.setData(b);
		progressHandler.sendMessage(msg);
		new PhoneBookLoadThread(this).start();
		Comm.setCallback(this);
	}

	/** Runs on PhoneBookLoadThread: reads every phone number of the contacts. */
	void loadContacts() {
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME);
		int count = cursor == null ? 0 : cursor.getCount();
		String[] contactNames = new String[count];
		String[] contactPhones = new String[count];
		for (int i = 0; i < count && cursor.moveToNext(); i++) {
			contactNames[i] = cursor.getString(0);
			contactPhones[i] = cursor.getString(1) == null ? "" : cursor.getString(1);
		}
		if (cursor != null) {
			cursor.close();
		}
		phones = contactPhones;
		names = contactNames;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Contacts without a number have no row, so the number comes from the row itself.
		Map<String, Object> row = (Map<String, Object>) l.getItemAtPosition(position);
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + row.get("PHONE")));
		intent.putExtra("sms_body", getString(R.string.commend_text));
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		progressDialog.dismiss();
		Comm.setCallback(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
