/*
 * Shows one category's riddles ten to a page and keeps a file of read bits for that category.
 * onCreate picks the starting page from a ConfigStore field chosen by category(), shows the
 * progress dialog, and starts a RiddleListSender timeout and a TitlesFetcher that share requestId.
 * The fetcher fills titles, difficulties and itemCount only if requestId still matches, and the
 * sender's timeout dialog can clear it. Taps and long presses reach listHandler through
 * short-delay threads. isRead and markRead are static, so Riddle can mark a riddle read in the
 * file this list opened, which onDestroy closes.
 */
package com.quavoza.intelligencegame.riddle;

import java.io.File;
import java.io.RandomAccessFile;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

/**
 * One category's riddles, ten a page. The category's page is kept in its own ConfigStore field,
 * and which riddles have been read in its own file, one bit a riddle.
 */
public class RiddleList extends ListActivity implements CommCallback {
	/**
	 * Static so that Riddle's call to the static markRead reaches the file this list opened. It
	 * stays null when external storage is not mounted or opening fails, and isRead then reports
	 * every riddle as read.
	 */
	public static RandomAccessFile riddleFile = null;
	String riddleType;
	String[] titles;
	int[] difficulties;
	/**
	 * TitlesFetcher sizes this and readLabels to the page's row count; both are indexed by row
	 * within the page, not by riddle number.
	 */
	View[] rowViews;
	TextView[] readLabels;
	int firstIndex;
	int totalCount;
	int itemCount;
	/**
	 * The long-pressed row, or -1 for none; onContextMenuClosed repaints only when it is 0 or
	 * more.
	 */
	int selectedIndex = -1;
	ProgressDialog progressDialog;
	AlertDialog timeoutDialog;
	// the page request being waited for (0: none) and the last number given out
	int requestId;
	int requestCounter;

	final Handler uiHandler = new Handler();
	Handler listHandler = new ListMessageHandler(this);
	Handler progressHandler = new ProgressMessageHandler(this);

	@Override
	public int registerHandler(int tag) {
		// The tag is ignored; every registration hands Comm the same listHandler.
		return Comm.registerHandler(listHandler);
	}

	/** The category's number in the server's requests. */
	int category() {
		// Maps the category name to the number sent to the server. The word riddle and any unknown
		// name give 0, and 2 is never returned.
		if (riddleType.equals(getString(R.string.interesting_ask)))
			return 1;
		if (riddleType.equals(getString(R.string.animal_riddle)))
			return 3;
		if (riddleType.equals(getString(R.string.object_riddle)))
			return 4;
		return 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.riddlelist);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		riddleType = getIntent().getStringExtra("riddletype");
		if (riddleType == null)
			riddleType = getString(R.string.word_riddle);
		((TextView) findViewById(R.id.leftText)).setText(riddleType);
		int category = category();
		// Each category keeps its page in a different ConfigStore field; for example, page 3 gives
		// firstIndex 30.
		int page = category == 0 ? ConfigStore.volumeLevel : category == 1 ? ConfigStore.colorIndex
				: category == 3 ? ConfigStore.maxPlayers : ConfigStore.sessionTimeout;
		firstIndex = page * 10;

		getListView().setBackgroundColor(0xffffffff);
		registerForContextMenu(getListView());
		getListView().setOnItemLongClickListener(new ItemLongClickListener(this));
		PageButtonListener pageButtonListener = new PageButtonListener(this);
		findViewById(R.id.button_prev).setOnClickListener(pageButtonListener);
		findViewById(R.id.button_next).setOnClickListener(pageButtonListener);
		findViewById(R.id.button_jump_page).setOnClickListener(pageButtonListener);
		Comm.setCallback(this);

		progressDialog = new ProgressDialog(this);
		Message message = progressHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("message", getString(R.string.getting) + riddleType);
		message.setData(bundle);
		progressHandler.sendMessage(message);
		// The sender must be built first, because it takes the new request number that
		// TitlesFetcher copies in its constructor. In the other order the fetcher would hold the
		// old number, and its reply would be thrown away.
		new RiddleListSender(this, 0, true).start();
		new TitlesFetcher(this).start();

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				File f = new File(Environment.getExternalStorageDirectory().toString()
						+ "/intelligencegame/work/riddleread" + category);
				// The directory must exist before RandomAccessFile in "rw" mode can create the
				// file.
				f.getParentFile().mkdirs();
				riddleFile = new RandomAccessFile(f, "rw");
				// a new file is all zeros: every riddle unread
				if (riddleFile.length() != 65536)
					riddleFile.setLength(65536);
			} catch (Exception e) {
				AppLog.log(e.toString());
			}
		}
	}

	/** The read bit of riddle n of this category. */
	static boolean isRead(int n) {
		// With no file, every riddle counts as read, so no row is labelled unread.
		if (riddleFile == null)
			return true;
		try {
			riddleFile.seek(n / 8);
			// Riddle n is bit n%8 of byte n/8; for example, riddle 13 is byte 1, bit 5. The
			// 65536-byte file holds 524288 bits.
			return (riddleFile.readByte() >> (n % 8) & 1) != 0;
		} catch (Exception e) {
			AppLog.log(e.toString());
			return true;
		}
	}

	/** Sets or clears the read bit of riddle n. */
	static void markRead(int n, boolean read) {
		if (riddleFile == null)
			return;
		try {
			riddleFile.seek(n / 8);
			// This is a read-modify-write, and the second seek is needed because readByte moved
			// the file pointer one byte past the target.
			int b = riddleFile.readByte();
			b = read ? b | 1 << (n % 8) : b & ~(1 << (n % 8));
			riddleFile.seek(n / 8);
			riddleFile.writeByte(b);
		} catch (Exception e) {
			AppLog.log(e.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs on return from Riddle, which may have marked a riddle read. It reloads each row's
		// label from the file and skips rows whose label view is still null.
		for (int i = 0; i < itemCount; i++)
			if (readLabels[i] != null)
				readLabels[i].setText(isRead(firstIndex + i) ? "    " : getString(R.string.have_not_read));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter's items are Integer row indexes within the page.
		int index = (Integer) l.getItemAtPosition(position);
		rowViews[index].setBackgroundColor(Color.rgb(200, 200, 200));
		// Mode 0 tells listHandler, after a 200 ms pause that lets the grey highlight show, to
		// open the riddle.
		new RiddleReader(this, index, 0).start();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.listitemoption, menu);
		// The menu offers only the opposite of the pressed row's state, and the page and
		// all-riddles choices follow that same row's state.
		if (isRead(firstIndex + selectedIndex)) {
			menu.removeItem(R.id.item_read);
			menu.removeItem(R.id.page_read);
			menu.removeItem(R.id.all_read);
		} else {
			menu.removeItem(R.id.item_unread);
			menu.removeItem(R.id.page_unread);
			menu.removeItem(R.id.all_unread);
		}
	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		// Undoes the grey highlight of the long-pressed row.
		if (selectedIndex >= 0)
			rowViews[selectedIndex].setBackgroundColor(0xffffffff);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		int id = item.getItemId();
		// Without the file nothing can be marked, but the selection still counts as handled.
		if (riddleFile == null)
			return true;
		// A single row changes at once and its label is updated. Page-wide and all-riddles changes
		// first ask for confirmation, and ReadStateListener receives the chosen item.
		if (id == R.id.item_read || id == R.id.item_unread) {
			markRead(firstIndex + selectedIndex, id == R.id.item_read);
			readLabels[selectedIndex].setText(id == R.id.item_read ? "    " : getString(R.string.have_not_read));
		} else {
			boolean page = id == R.id.page_read || id == R.id.page_unread;
			boolean read = id == R.id.page_read || id == R.id.all_read;
			String prompt = page ? (read ? "确定要把本页的题目标记为已读吗?" : "确定要把本页的题目标记为未读吗?")
					: (read ? "真的要把所有题目都标记为已读吗?" : "真的要把所有题目都标记为未读吗?");
			new AlertDialog.Builder(this).setMessage(prompt).setTitle(getString(R.string.prompt))
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(getString(R.string.OK), new ReadStateListener(this, item))
					.setNegativeButton(getString(R.string.Cancel), new DismissDialogListener(this)).show();
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting 0 makes a pending TitlesFetcher or RiddleListSender drop its result.
		requestId = 0;
		if (riddleFile != null) {
			try {
				riddleFile.close();
			} catch (Exception e) {
				AppLog.log(e.toString());
			}
			// Cleared so that the static isRead and markRead see no file after this list closes.
			riddleFile = null;
		}
		progressDialog.dismiss();
		Comm.setCallback(null);
	}
}
