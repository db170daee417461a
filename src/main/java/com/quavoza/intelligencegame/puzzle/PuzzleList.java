/*
 * Browses questions ten at a time. fetchPage numbers a request, arms a timeout prompt and starts
 * ListFetcher, which fills the page arrays and posts pageUpdater on uiHandler. Any reply or prompt
 * whose request number is no longer currentRequest is dropped, so the request number is what ties
 * these steps together. Tapping a row highlights it and sends a delayed message to listHandler,
 * while long presses and the context menu change read marks. The marks live in a static file
 * opened in onCreate and closed in onDestroy, and PuzzleAdapter reads them through isRead.
 */
package com.quavoza.intelligencegame.puzzle;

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
import android.os.Looper;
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
 * 智力题列表: ten questions a page. Which answers have been seen is kept in a 65536-byte file, one
 * bit per question.
 */
public class PuzzleList extends ListActivity implements CommCallback, View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	private static final int PAGE_SIZE = 10;

	/**
	 * Null when external storage is not mounted or opening failed. isRead then reports every
	 * question as read, and long presses and the context actions do nothing.
	 */
	public static RandomAccessFile progressFile = null;
	View[] itemViews;
	TextView[] itemTitleViews;
	String[] contents;
	String[] titles;
	int[] difficulties;
	/**
	 * Index of the first question on the page, kept a multiple of 10 by the paging code.
	 */
	int pageOffset;
	/**
	 * Question count from the last reply. It stays 0 until a reply arrives, and while it is 0 the
	 * paging toasts and the jump dialog do not appear.
	 */
	int totalItems;
	int pageItemCount;
	ProgressDialog progressDialog;
	AlertDialog timeoutDialog;
	/**
	 * Row index on the page chosen by open, or -1 before any row is chosen.
	 */
	int selectedIndex = -1;
	// The list request being waited for (0: none) and the last number given out.
	int currentRequest;
	int requestCounter;

	final Handler uiHandler = new Handler();
	final Runnable pageUpdater = new ListPageUpdater(this);
	/**
	 * Given to Comm through registerHandler, and also receives the delayed message from open.
	 */
	Handler listHandler = new ListHandler(this);
	Handler progressHandler = new ListMessageHandler(this);

	@Override
	public int registerHandler(int tag) {
		return Comm.registerHandler(listHandler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.puzzlelist);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		((TextView) findViewById(R.id.leftText)).setText(getString(R.string.puzzle));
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
				// Bit n of this file is question n's read mark, so 65536 bytes cover 524288
				// questions.
				File f = new File(Environment.getExternalStorageDirectory().toString() + "/intelligencegame/work/puzzleread");
				f.getParentFile().mkdirs();
				progressFile = new RandomAccessFile(f, "rw");
				// a new file is all zeros: every question unread
				if (progressFile.length() != 65536)
					progressFile.setLength(65536);
			} catch (Exception e) {
				AppLog.log(e.toString());
			}
		}
	}

	/** Asks for the page at pageOffset, and for the keep-waiting prompt if no answer comes in 45 s. */
	void fetchPage() {
		Message m = progressHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("message", getString(R.string.getting_puzzle));
		m.setData(b);
		progressHandler.sendMessage(m);
		// The counter can overflow: Integer.MAX_VALUE + 1 wraps to a negative number and is reset
		// to 1, which keeps 0 meaning no request.
		requestCounter++;
		if (requestCounter <= 0)
			requestCounter = 1;
		// Must be set before ListFetcher is built, because the fetcher copies it in its
		// constructor.
		currentRequest = requestCounter;
		watchTimeout(currentRequest, 45000);
		new ListFetcher(this).start();
	}

	/** After delay ms, asks whether to keep waiting for the request if it is still pending. */
	void watchTimeout(final int request, final int delay) {
		// Each call starts its own thread, so the prompt needs a Looper of its own. The thread
		// prepares it, shows the dialog, and loops until the dialog's dismiss listener quits the
		// loop, which ends the thread.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(delay);
				} catch (Exception e) {
				}
				// A request that has finished, been declined or been replaced by a newer fetchPage
				// shows no prompt.
				if (currentRequest != request)
					return;
				Looper.prepare();
				AlertDialog dialog = new AlertDialog.Builder(PuzzleList.this)
						.setMessage(getString(R.string.network_timeout_continue_wait))
						.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								timeoutDialog = null;
								// Yes starts another 45 s wait, but only if the same request is
								// still pending.
								if (currentRequest == request)
									watchTimeout(request, 45000);
							}
						}).setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								timeoutDialog = null;
								// No abandons the request: with currentRequest at 0, the fetcher's
								// late reply fails its number check and is discarded, and the
								// progress dialog is hidden on the UI thread.
								currentRequest = 0;
								runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.hide();
									}
								});
							}
						}).show();
				// Stored so that ListFetcher can dismiss the prompt once the page arrives.
				timeoutDialog = dialog;
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface d) {
						Looper.myLooper().quit();
					}
				});
				Looper.loop();
			}
		}.start();
	}

	/** The read bit of question n. */
	static boolean isRead(int n) {
		if (progressFile == null)
			return true;
		try {
			// Question n is bit n % 8 of byte n / 8, so n = 21 is bit 5 of byte 2.
			progressFile.seek(n / 8);
			return (progressFile.readByte() >> (n % 8) & 1) != 0;
		} catch (Exception e) {
			AppLog.log(e.toString());
			return true;
		}
	}

	/** Sets or clears the read bits of questions from to to - 1. */
	static void markRead(int from, int to, boolean read) {
		try {
			for (int n = from; n < to; n++) {
				// Each bit is read, changed and written back, and the second seek is needed
				// because readByte moves the pointer on by one. Setting bit 1 of 0x05 gives 0x07,
				// and clearing bit 0 gives 0x04.
				progressFile.seek(n / 8);
				int b = progressFile.readByte();
				b = read ? b | 1 << (n % 8) : b & ~(1 << (n % 8));
				progressFile.seek(n / 8);
				progressFile.writeByte(b);
			}
		} catch (Exception e) {
			AppLog.log(e.toString());
		}
	}

	/** Shows each row's read label again from the file. */
	void refreshLabels() {
		// Rows the adapter has not built yet have null labels and are skipped.
		for (int i = 0; i < pageItemCount; i++)
			if (itemTitleViews[i] != null)
				itemTitleViews[i].setText(isRead(pageOffset + i) ? "    " : getString(R.string.have_not_read));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request code 0 relabel the page.
		if (requestCode == 0)
			refreshLabels();
	}

	public void onClick(View v) {
		// Page count rounded up: 23 questions make 3 pages.
		int pages = (totalItems + PAGE_SIZE - 1) / PAGE_SIZE;
		if (v.getId() == R.id.button_prev) {
			// At offset 0 there is no earlier page, and the toast shows only once a total is
			// known.
			if (pageOffset > 0) {
				pageOffset -= PAGE_SIZE;
				fetchPage();
			} else if (totalItems != 0) {
				Toast.makeText(this, getString(R.string.already_first_page), Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.button_next) {
			// With 23 questions, offset 10 moves on to 20. At offset 20, 30 is not below 23, so
			// the last-page toast shows instead.
			if (pageOffset + PAGE_SIZE < totalItems) {
				pageOffset += PAGE_SIZE;
				fetchPage();
			} else if (totalItems != 0) {
				Toast.makeText(this, getString(R.string.already_last_page), Toast.LENGTH_SHORT).show();
			}
		} else if (v.getId() == R.id.button_jump_page) {
			if (totalItems != 0) {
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
			intent.putExtra("src", "puzzlelist");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/** Goes to the page typed in the jump dialog (1-based), or says why not. */
	void jumpTo(String s) {
		int pages = (totalItems + PAGE_SIZE - 1) / PAGE_SIZE;
		// Only plain digits pass, so signs, blanks and empty input are rejected.
		if (!s.matches("[0-9]+")) {
			Toast.makeText(this, getString(R.string.sorry_input_wrong), Toast.LENGTH_LONG).show();
			return;
		}
		// Seven or more digits are set to pages, which the range check rejects, and this keeps
		// parseInt within int range. Typing "3" gives page 2 and offset 20, while "0" gives -1 and
		// is rejected.
		int page = s.length() > 6 ? pages : Integer.parseInt(s) - 1;
		if (page < 0 || page >= pages) {
			Toast.makeText(this, getString(R.string.input_wrong_page_no) + pages + ".", Toast.LENGTH_LONG).show();
			return;
		}
		pageOffset = page * PAGE_SIZE;
		fetchPage();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		open(position, 0);
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (progressFile != null)
			open(position, 1);
		// Returning true consumes the long press, so the registered context menu does not open
		// from it directly.
		return true;
	}

	/** Highlights the row, then after a short pause opens it (mode 0) or its menu (mode 1). */
	private void open(int position, int mode) {
		Object item = getListView().getItemAtPosition(position);
		// getItem returns the row index as an Integer, and anything else at that position is
		// ignored.
		if (!(item instanceof Integer))
			return;
		selectedIndex = (Integer) item;
		itemViews[selectedIndex].setBackgroundColor(Color.rgb(200, 200, 200));
		// The 200 ms delay leaves the grey highlight visible before listHandler acts on what 0,
		// with the row in arg1 and the mode in arg2.
		listHandler.sendMessageDelayed(listHandler.obtainMessage(0, selectedIndex, mode), 200);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.listitemoption, menu);
		// Only the options that change the question's current state are kept, so a read question
		// keeps just the three unread ones.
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
		// Undoes the highlight from open; -1 means no row was ever chosen.
		if (selectedIndex >= 0)
			itemViews[selectedIndex].setBackgroundColor(0xffffffff);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		final int id = item.getItemId();
		// Any id other than the three read ones counts as unread.
		final boolean read = id == R.id.item_read || id == R.id.page_read || id == R.id.all_read;
		if (progressFile == null)
			return true;
		if (id == R.id.item_read || id == R.id.item_unread) {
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
							markRead(pageOffset, Math.min(pageOffset + PAGE_SIZE, totalItems), read);
						else
							markRead(0, totalItems, read);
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
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Zeroing currentRequest makes a pending ListFetcher or timeout thread drop out.
		currentRequest = 0;
		if (progressFile != null) {
			try {
				progressFile.close();
			} catch (Exception e) {
				AppLog.log(e.toString());
			}
			// Nulling the static field makes isRead report every question as read from then on.
			progressFile = null;
		}
		progressDialog.dismiss();
		Comm.setCallback(null);
	}
}
