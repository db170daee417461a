/*
 * Lists go problems ten to a page, with prev, next and jump buttons, and keeps one read bit per
 * problem in a 65536-byte file on external storage. fetchPage shows the progress text, then starts
 * a NetworkTimeoutThread and a ProblemListLoader; Comm reaches this screen through
 * registerHandler, which hands it listHandler. A tap or long press greys the row and posts a
 * delayed message to listHandler carrying the row and a mode. The file handle is a static field
 * shared by isRead and markRead, opened in onCreate and closed and nulled in onDestroy.
 */
package com.quavoza.intelligencegame.weiqi;

import java.io.File;
import java.io.RandomAccessFile;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;

/**
 * 围棋题列表: ten problems a page. Which problems have been solved to the end of an answer line
 * is kept in a 65536-byte file, one bit per problem.
 */
public class WeiQiList extends ListActivity implements CommCallback, View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * Static so the adapter can call isRead without the activity; while it is null, isRead reports
	 * every problem as read and the menu handlers return before marking.
	 */
	public static RandomAccessFile readStateFile = null;
	/**
	 * Index of the first problem on the page; prev, next and jumpTo only move it in steps of 10.
	 */
	int pageOffset;
	int totalCount;
	int visibleCount;
	int[] difficulties;
	String[] itemTexts;
	View[] itemViews;
	TextView[] readStatusViews;
	// The last request number given out, and the request being waited for (0: none).
	int pageMode;
	int lastPageMode;
	/**
	 * Row within the page last tapped or long-pressed; -1 until then, which onContextMenuClosed
	 * checks before repainting.
	 */
	int selectedIndex = -1;
	ProgressDialog progressDialog;
	AlertDialog alertDialog;

	final Handler uiHandler = new Handler();
	final Runnable updateTask = new ListPageUpdater(this);
	Handler listHandler = new WeiQiListHandler(this);
	// "hide" hides the progress dialog, any other text is shown in it.
	Handler progressHandler = new Handler() {
		// The no-argument Handler binds to the Looper of the thread that built the activity, so
		// other threads can change the progress dialog by sending a message here.
		public void handleMessage(Message msg) {
			String message = msg.getData().getString("message");
			if (message.equals("hide"))
				progressDialog.hide();
			else {
				progressDialog.setMessage(message);
				progressDialog.show();
			}
		}
	};

	@Override
	public int registerHandler(int tag) {
		// The tag is not used; Comm always gets listHandler.
		return Comm.registerHandler(listHandler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout can only be set
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.weiqilist);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		((TextView) findViewById(R.id.leftText)).setText(getString(R.string.weiqi));
		getListView().setBackgroundColor(0xffffffff);
		registerForContextMenu(getListView());
		getListView().setOnItemLongClickListener(this);
		findViewById(R.id.button_prev).setOnClickListener(this);
		findViewById(R.id.button_next).setOnClickListener(this);
		findViewById(R.id.button_jump_page).setOnClickListener(this);
		findViewById(R.id.button_description).setOnClickListener(this);
		Comm.setCallback(this);
		progressDialog = new ProgressDialog(this);
		fetchPage();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				File f = new File(Environment.getExternalStorageDirectory().toString() + "/intelligencegame/work/weiqiread");
				// 65536 bytes hold 524288 bits, one for each problem number from 0 to 524287. Mode
				// rw creates the file if it is absent, but not the intelligencegame/work folders,
				// so the open fails and is logged if they are missing.
				readStateFile = new RandomAccessFile(f, "rw");
				// a new file is all zeros: every problem unread
				if (readStateFile.length() != 65536)
					readStateFile.setLength(65536);
			} catch (Exception e) {
				AppLog.log(e.toString());
			}
		}
	}

	/** Asks for the page at pageOffset; the timeout thread takes the request number first. */
	void fetchPage() {
		Message m = progressHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("message", getString(R.string.getting_weiqi));
		m.setData(b);
		progressHandler.sendMessage(m);
		new NetworkTimeoutThread(this, 0, true).start();
		new ProblemListLoader(this).start();
	}

	/** The read bit of problem n. */
	static boolean isRead(int n) {
		if (readStateFile == null)
			return true;
		try {
			readStateFile.seek(n / 8);
			// Problem n is bit n%8, counted from the low end, of byte n/8: problem 21 is bit 5 of
			// byte 2, so a byte of 0x20 there reads as read.
			return (readStateFile.readByte() >> (n % 8) & 1) != 0;
		} catch (Exception e) {
			AppLog.log(e.toString());
			// A read failure also counts as read, so no unread label is shown.
			return true;
		}
	}

	/** Sets or clears the read bits of problems from to to - 1. */
	static void markRead(int from, int to, boolean read) {
		try {
			// Nothing happens when from >= to; an exception ends the loop and leaves earlier bits
			// already written.
			for (int n = from; n < to; n++) {
				readStateFile.seek(n / 8);
				int b = readStateFile.readByte();
				b = read ? b | 1 << (n % 8) : b & ~(1 << (n % 8));
				// readByte moved the pointer on by one, so it seeks back before writing. For
				// problem 10, byte 1 gets bit 2 set or cleared and its other seven bits are kept.
				readStateFile.seek(n / 8);
				readStateFile.writeByte(b);
			}
		} catch (Exception e) {
			AppLog.log(e.toString());
		}
	}

	/** Shows each row's read label again from the file. */
	void refreshLabels() {
		// Only rows whose view has been built have a label, so null entries are skipped.
		for (int i = 0; i < visibleCount; i++)
			if (readStatusViews[i] != null)
				readStatusViews[i].setText(isRead(pageOffset + i) ? "    " : getString(R.string.have_not_read));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result for request code 0 repaints the labels, whatever resultCode is.
		if (requestCode == 0)
			refreshLabels();
	}

	public void onClick(View v) {
		// Ceiling division: 25 problems give (25+9)/10 = 3 pages.
		int pages = (totalCount + 10 - 1) / 10;
		if (v.getId() == R.id.button_prev) {
			if (pageOffset > 0) {
				pageOffset -= 10;
				fetchPage();
			} else if (totalCount != 0) {
				Toast.makeText(this, getString(R.string.already_first_page), Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.button_next) {
			// With 25 problems on pageOffset 20, 30 < 25 fails and the last-page toast shows; with
			// an empty list, no toast is shown.
			if (pageOffset + 10 < totalCount) {
				pageOffset += 10;
				fetchPage();
			} else if (totalCount != 0) {
				Toast.makeText(this, getString(R.string.already_last_page), Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.button_jump_page) {
			if (totalCount != 0) {
				final EditText input = new EditText(this);
				new AlertDialog.Builder(this).setTitle(getString(R.string.please_input_page_no) + pages + ")").setView(input)
						.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								jumpTo(input.getText().toString());
							}
						}).setNegativeButton(getString(R.string.Cancel), null).show();
			}
		} else if (v.getId() == R.id.button_description) {
			Intent intent = new Intent(this, Description.class);
			intent.putExtra("src", "weiqilist");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/** Goes to the page typed in the jump dialog (1-based), or says why not. */
	void jumpTo(String s) {
		int pages = (totalCount + 10 - 1) / 10;
		// Digits only, so signs and spaces are refused.
		if (!s.matches("[0-9]+")) {
			Toast.makeText(this, getString(R.string.sorry_input_wrong), Toast.LENGTH_LONG).show();
			return;
		}
		// More than six digits is treated as page number pages, which is out of range, so
		// Integer.parseInt never gets a value too big for an int. With 3 pages, "3" gives page 2
		// and pageOffset 20, while "0" gives -1 and is refused.
		int page = s.length() > 6 ? pages : Integer.parseInt(s) - 1;
		if (page < 0 || page >= pages) {
			Toast.makeText(this, getString(R.string.input_wrong_page_no) + pages + ".", Toast.LENGTH_LONG).show();
			return;
		}
		pageOffset = page * 10;
		fetchPage();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		open(position, 0);
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Without the read-state file a long press does nothing, but returning true still consumes
		// it.
		if (readStateFile != null)
			open(position, 1);
		return true;
	}

	/** Greys the row, then after a short pause opens the problem (mode 0) or the row's menu (mode 1). */
	private void open(int position, int mode) {
		// The adapter's item is the row index within the page.
		selectedIndex = (Integer) getListView().getItemAtPosition(position);
		itemViews[selectedIndex].setBackgroundColor(Color.rgb(200, 200, 200));
		// The message has what 0, arg1 the row and arg2 the mode; the 200 ms delay lets the grey
		// show first.
		listHandler.sendMessageDelayed(listHandler.obtainMessage(0, selectedIndex, mode), 200);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.listitemoption, menu);
		// Only the selected row's bit decides the menu: if the row is read, only the unread
		// choices stay, including page and all, and the other way round.
		if (isRead(pageOffset + selectedIndex)) {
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
		if (selectedIndex >= 0)
			itemViews[selectedIndex].setBackgroundColor(0xffffffff);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		final int id = item.getItemId();
		// Every id that is not one of the three read ids means unread.
		final boolean read = id == R.id.item_read || id == R.id.page_read || id == R.id.all_read;
		if (readStateFile == null)
			return true;
		if (id == R.id.item_read || id == R.id.item_unread) {
			// The range [n, n+1) covers just the selected problem.
			markRead(pageOffset + selectedIndex, pageOffset + selectedIndex + 1, read);
			refreshLabels();
			return true;
		}
		final boolean page = id == R.id.page_read || id == R.id.page_unread;
		String prompt = page ? (read ? "确定要把本页的题目标记为已读吗?" : "确定要把本页的题目标记为未读吗?")
				: (read ? "真的要把所有题目都标记为已读吗?" : "真的要把所有题目都标记为未读吗?");
		new AlertDialog.Builder(this).setMessage(prompt).setTitle(getString(R.string.prompt))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (page)
							markRead(pageOffset, Math.min(pageOffset + 10, totalCount), read);
						else
							markRead(0, totalCount, read);
						refreshLabels();
					}
				}).setNegativeButton(getString(R.string.Cancel), null).show();
		return true;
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
		// Items were added without ids, so they are matched by their localized titles.
		if (item.getTitle().equals(getString(R.string.About)))
			startActivity(new Intent(this, ConnectUs.class));
		else if (item.getTitle().equals(getString(R.string.Update)))
			startActivity(new Intent(this, DownSoft.class));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		// false is returned for every key, including a back press that was already handled.
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Zero means no request is waited for, as the comment on pageMode states.
		lastPageMode = 0;
		if (readStateFile != null) {
			try {
				readStateFile.close();
			} catch (Exception e) {
				AppLog.log(e.toString());
			}
			// Nulled so isRead treats every problem as read from now on, and a later onCreate
			// opens the file again.
			readStateFile = null;
		}
		progressDialog.dismiss();
		Comm.setCallback(null);
	}
}
