/*
 * Lists chess problems a page at a time and tracks which ones are read. onCreate queues a progress
 * message to progressHandler, starts TimeoutWaitThread and ChessListLoader, and opens the bit file
 * on external storage, where bit n%8 of byte n/8 belongs to problem n. Tapping a row greys it and
 * starts MarkReadThread, which passes the row to messageHandler after a pause. The context menu
 * flips one row's bit directly, but page-wide and all-problem changes go through a confirmation
 * dialog first. The static indexFile stays open until onDestroy closes it and sets it to null.
 */
package com.quavoza.intelligencegame.interchess;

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
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;

/**
 * 国际象棋题目列表: ten problems a page. Which problems are solved is kept in a 65536-byte file,
 * one bit per problem, shared with ChessActivity.
 */
public class ChessList extends ListActivity implements CommCallback {
	/**
	 * Static, so it is null before onCreate opens it and again after onDestroy closes it. isRead
	 * counts every problem as read while it is null.
	 */
	public static RandomAccessFile indexFile = null;
	int pageStart;		//本页第一题
	int itemSum;		//题目总数
	int pageCount;		//本页题数
	String[] titles;
	View[] views;
	TextView[] readViews;
	int[] difficulties;
	int requestCounter;
	int requestToken;	//等待的请求(0: 没有)
	/**
	 * Row within the page that the context menu acts on. The value -1 means no row, and
	 * onContextMenuClosed skips the reset then.
	 */
	int selectedIndex = -1;
	ProgressDialog progressDialog;
	AlertDialog waitDialog;

	/**
	 * These handlers are built with the activity on the UI thread, so worker threads can post work
	 * and messages to them.
	 */
	final Handler uiHandler = new Handler();
	final Runnable refreshTask = new PageRefresher(this);
	Handler messageHandler = new ChessListMessageHandler(this);
	Handler progressHandler = new ProgressMessageHandler(this);

	@Override
	public int registerHandler(int tag) {
		// The tag is ignored, and Comm always gets messageHandler.
		return Comm.registerHandler(messageHandler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.interchesslist);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		((TextView) findViewById(R.id.leftText)).setText(getString(R.string.interchess));
		// The advert header is added as not selectable and shifts list positions by one.
		// onListItemClick therefore reads the row index from the item, not from the position.
		getListView().addHeaderView(getLayoutInflater().inflate(R.layout.advert, null), null, false);
		getListView().setBackgroundColor(0xffffffff);
		registerForContextMenu(getListView());
		getListView().setOnItemLongClickListener(new ChessListItemLongClickListener(this));
		PageButtonListener pageButtonListener = new PageButtonListener(this);
		findViewById(R.id.button_prev).setOnClickListener(pageButtonListener);
		findViewById(R.id.button_next).setOnClickListener(pageButtonListener);
		findViewById(R.id.button_jump_page).setOnClickListener(pageButtonListener);
		findViewById(R.id.button_description).setOnClickListener(pageButtonListener);
		// The callback is registered before the loader threads below are started.
		Comm.setCallback(this);

		// 取回保存的页
		pageStart = ConfigStore.reconnectCount * 10;
		// The dialog must exist before the queued message is handled, and that happens on the UI
		// thread only after onCreate returns.
		progressDialog = new ProgressDialog(this);
		Message m = progressHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("message", getString(R.string.getting_chess));
		m.setData(b);
		progressHandler.sendMessage(m);
		// The waiter takes the request token first, and the loader keeps it.
		new TimeoutWaitThread(this, 0, true).start();
		new ChessListLoader(this).start();

		// Without mounted external storage, indexFile stays null, every problem counts as read,
		// and the read and unread actions do nothing.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				File f = new File(Environment.getExternalStorageDirectory().toString() + "/intelligencegame/work/interchessread");
				// The directories are created first, because opening a file in a missing directory
				// throws.
				f.getParentFile().mkdirs();
				indexFile = new RandomAccessFile(f, "rw");
				// a new file is all zeros: every problem unread
				if (indexFile.length() != 65536)
					indexFile.setLength(65536);
			} catch (Exception e) {
				AppLog.log(e.toString());
			}
		}
	}

	/** The read bit of problem n; true when there is no file. */
	static boolean isRead(int n) {
		// With no file, every problem reports as read.
		if (indexFile == null)
			return true;
		try {
			// For problem 19 this seeks byte 2 and tests bit 3. The sign extension from readByte
			// does not matter, because only bit 0 is kept after the shift.
			indexFile.seek(n / 8);
			return (indexFile.readByte() >> (n % 8) & 1) != 0;
		} catch (Exception e) {
			AppLog.log(e.toString());
			return true;
		}
	}

	/** Shows each drawn row's read label again from the file. */
	private void refreshLabels() {
		// Entries in readViews may still be null for rows that are not built yet. Read rows get
		// four spaces and unread rows get the have_not_read text.
		for (int i = 0; i < pageCount; i++)
			if (readViews[i] != null)
				readViews[i].setText(isRead(pageStart + i) ? "    " : getString(R.string.have_not_read));
	}

	/**
	 * Any result code, including a cancel, refreshes the labels for request 0, because the bit
	 * file may have changed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Back from a problem, which may have been solved.
		if (requestCode == 0)
			refreshLabels();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter's items are Integer row indexes, used to index views.
		int index = (Integer) l.getItemAtPosition(position);
		views[index].setBackgroundColor(Color.rgb(200, 200, 200));
		// Mode 0 makes ChessListMessageHandler open the problem once the pause has let the grey
		// row show.
		new MarkReadThread(this, index, 0).start();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.listitemoption, menu);
		// Only the opposite of the row's current state is offered, for the row, the page and all
		// problems.
		if (isRead(pageStart + selectedIndex)) {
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
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		int id = item.getItemId();
		// With no file, the selection is consumed and nothing changes.
		if (indexFile == null)
			return true;
		if (id == R.id.item_read || id == R.id.item_unread) {
			int n = pageStart + selectedIndex;
			try {
				// Read-modify-write of one byte. For n = 19, marking read sets 0x08 in byte 2 and
				// marking unread clears it. The second seek is needed because readByte moved the
				// file pointer past the byte.
				indexFile.seek(n / 8);
				byte b = indexFile.readByte();
				b = (byte) (id == R.id.item_read ? b | 1 << (n % 8) : b & ~(1 << (n % 8)));
				indexFile.seek(n / 8);
				indexFile.writeByte(b);
			} catch (Exception e) {
				AppLog.log(e.toString());
			}
			refreshLabels();
		} else {
			// Page and all actions only ask for confirmation here. MarkReadDialogListener makes
			// the change when OK is pressed.
			String prompt = id == R.id.page_unread ? "确定要把本页的题目标记为未读吗?"
					: id == R.id.page_read ? "确定要把本页的题目标记为已读吗?"
					: id == R.id.all_unread ? "真的要把所有题目都标记为未读吗?" : "真的要把所有题目都标记为已读吗?";
			new AlertDialog.Builder(this).setMessage(prompt).setTitle(getString(R.string.prompt))
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(getString(R.string.OK), new MarkReadDialogListener(this, item))
					.setNegativeButton(getString(R.string.Cancel), new DismissListener(this)).show();
		}
		return true;
	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		// Puts the selected row back to white, unless no row is selected or its view is not built.
		if (selectedIndex >= 0 && views[selectedIndex] != null)
			views[selectedIndex].setBackgroundColor(0xffffffff);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(getString(R.string.Update)).setIcon(android.R.drawable.ic_menu_recent_history);
		menu.add(getString(R.string.About)).setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The items are told apart by title, because onCreateOptionsMenu adds them without ids.
		if (item.getTitle().equals(getString(R.string.About)))
			startActivity(new Intent(this, ConnectUs.class));
		else if (item.getTitle().equals(getString(R.string.Update)))
			startActivity(new Intent(this, DownSoft.class));
		// The transition is set even when neither title matched.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press finishes the screen. Returning false leaves the key unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Zero is the no-request value, so no request is waited on after this point.
		requestToken = 0;
		if (indexFile != null) {
			try {
				indexFile.close();
			} catch (Exception e) {
				AppLog.log(e.toString());
			}
			indexFile = null;
		}
		// Dismissing the dialog keeps it from outliving its window.
		progressDialog.dismiss();
		Comm.setCallback(null);
	}
}
