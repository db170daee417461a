/*
 * Lays out as many thumbnail and label views as the screen allows, then loads one page at a time,
 * starting at pageOffset and stepping by visibleCount. Each load starts a TimeoutThread and a
 * LoadPicThread. A tap on a thumbnail sends what 3 with the cell index to resultHandler. Changed
 * solved bits and a return from a puzzle send what 0, which repaints the labels. readBit and
 * markRange read and write the bits in readStateFile, and the context menu offers to flip them for
 * one puzzle, the page or all. onDestroy closes the file, recycles the bitmaps and unhooks Comm.
 */
package com.quavoza.intelligencegame.tangram;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * The tangram puzzles: a page of thumbnails sized to the screen, each labelled with its difficulty
 * and drawn red until solved. One bit per puzzle in a 32 KiB file marks it solved.
 */
public class TangramList extends Activity implements CommCallback, View.OnClickListener {
	/**
	 * Public and static; opened in onCreate, closed and set to null in onDestroy. Null means no
	 * solved marks are read or written.
	 */
	public static RandomAccessFile readStateFile = null;

	int cellSize = 64;	//缩略图大小
	int cellSpacing = 8;	//缩略图间距
	int cellGap;	//标签高度
	int spare;	//广告栏高度
	int cellCount, visibleCount, totalCount, pageOffset;
	int state, displayMode;	//当前请求号、请求计数
	ImageView[] cellImages;
	TextView[] cellLabels;
	int[] cellIds;	//难度
	float[] cellScores;	//七巧板边长占棋盘宽度的比例
	Bitmap[] cellBitmaps;
	boolean loading, cancelled;
	/**
	 * -1 means no cell has had a context menu yet; after a menu closes it keeps the last index.
	 */
	int selectedCell = -1;
	ProgressDialog progressDialog;
	AlertDialog alertDialog;

	final Handler uiHandler = new Handler();
	final Runnable refreshTask = new BoardLayoutTask(this);
	Handler resultHandler = new TangramListHandler(this);
	Handler progressHandler = new ProgressDialogHandler(this);

	@Override
	public int registerHandler(int tag) {
		return Comm.registerHandler(resultHandler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.tangramlist);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		((TextView) findViewById(R.id.leftText)).setText(getString(R.string.tangram));

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Screens wider than 480 pixels double the sizes to 128 and 16; a 480-pixel screen keeps
		// 64 and 8.
		if (dm.widthPixels > 480) {
			cellSize *= 2;
			cellSpacing *= 2;
		}
		// As many cells as BoardLayoutTask can lay out on this screen; it picks the visible ones.
		int cols = (dm.widthPixels - cellSpacing) / (cellSize + cellSpacing);
		// Rows ignore spacing and labels, so this is an upper bound. On a 720x1280 screen cols =
		// (720-16)/144 = 4 and rows = 1280/128 = 10, giving 40 cells.
		int rows = dm.heightPixels / cellSize;
		cellCount = cols * rows;
		visibleCount = cellCount;
		cellImages = new ImageView[cellCount];
		cellLabels = new TextView[cellCount];
		cellIds = new int[cellCount];
		cellScores = new float[cellCount];
		cellBitmaps = new Bitmap[cellCount];
		AbsoluteLayout layout = (AbsoluteLayout) findViewById(R.id.layout_main);
		for (int i = 0; i < cellCount; i++) {
			cellImages[i] = new ImageView(this);
			cellImages[i].setScaleType(ImageView.ScaleType.FIT_XY);
			cellImages[i].setOnClickListener(this);
			cellImages[i].setVisibility(View.INVISIBLE);
			// Every view starts hidden at the origin; loadPage hides them again before each load.
			layout.addView(cellImages[i], new AbsoluteLayout.LayoutParams(cellSize, cellSize, 0, 0));
			cellLabels[i] = new TextView(this);
			cellLabels[i].setVisibility(View.INVISIBLE);
			layout.addView(cellLabels[i], new AbsoluteLayout.LayoutParams(cellSize, 0, 0, 0));
			// Both the picture and the label open the menu on a long press; onCreateContextMenu
			// matches either.
			registerForContextMenu(cellImages[i]);
			registerForContextMenu(cellLabels[i]);
		}
		findViewById(R.id.button_last_page).setOnClickListener(this);
		findViewById(R.id.button_next_page).setOnClickListener(this);
		findViewById(R.id.button_jump_page).setOnClickListener(this);
		findViewById(R.id.button_description).setOnClickListener(this);

		// The solved marks are kept only when external storage is mounted.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_directory) + "/work/tangramread");
			try {
				readStateFile = new RandomAccessFile(file, "rw");
				// A file of any other length is grown or cut to exactly 32768 bytes, room for
				// 262144 puzzle bits.
				if (readStateFile.length() != 32 * 1024)
					readStateFile.setLength(32 * 1024);
			} catch (Exception e) {
				AppLog.log(e.toString());
			}
		}

		Comm.setCallback(this);
		progressDialog = new ProgressDialog(this);
		pageOffset = 0;
		// loadPage needs the views, the dialog and the file state made above, so it comes last.
		loadPage();
	}

	/** Fetches the page at pageOffset: progress message, timeout prompt, then the load thread. */
	final void loadPage() {
		for (int i = 0; i < cellCount; i++) {
			cellImages[i].setVisibility(View.INVISIBLE);
			cellLabels[i].setVisibility(View.INVISIBLE);
			// The bitmaps of the previous page are freed and the slots nulled, so a later call or
			// onDestroy never recycles one twice.
			if (cellBitmaps[i] != null && !cellBitmaps[i].isRecycled())
				cellBitmaps[i].recycle();
			cellBitmaps[i] = null;
		}
		// The page label waits until a total is known. With total 95 and 40 visible, offset 80
		// shows 80/40+1 = 3 of (95+39)/40 = 3.
		if (totalCount > 0)
			((TextView) findViewById(R.id.rightText)).setText(Integer.toString(pageOffset / visibleCount + 1)
					+ "/" + Integer.toString((totalCount + visibleCount - 1) / visibleCount));
		loading = true;
		Message m = progressHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("message", getString(R.string.tangram_getting_list));
		m.setData(b);
		progressHandler.sendMessage(m);
		// The timeout thread takes the new request id first, and the load thread keeps it.
		new TimeoutThread(this, 0, true).start();
		new LoadPicThread(this).start();
	}

	private int pages() {
		// Pages rounded up: 95 puzzles at 40 a page give (95+39)/40 = 3.
		return (totalCount + visibleCount - 1) / visibleCount;
	}

	public void onClick(View v) {
		// Only cells below both visibleCount and cellCount count as thumbnails; anything else
		// falls through to the buttons.
		for (int i = 0; i < visibleCount && i < cellCount; i++)
			if (v.equals(cellImages[i])) {
				// The cell is tinted to show the tap before resultHandler handles what 3 with the
				// cell index.
				cellImages[i].setBackgroundColor(Color.rgb(128, 128, 64));
				Message msg = new Message();
				msg.what = 3;
				msg.arg1 = i;
				resultHandler.sendMessage(msg);
				return;
			}
		// No total has arrived yet: paging waits for the first page.
		if (totalCount == 0 && v.getId() != R.id.button_description)
			return;
		switch (v.getId()) {
		case R.id.button_last_page:
			if (pageOffset > 0) {
				// The max stops the offset going below zero, e.g. offset 25 with 40 visible goes
				// to 0, not -15.
				pageOffset = Math.max(0, pageOffset - visibleCount);
				loadPage();
			} else
				Toast.makeText(this, getString(R.string.already_first_page), Toast.LENGTH_SHORT).show();
			break;
		case R.id.button_next_page:
			// With offset 80, 40 visible and total 95, 120 is not below 95, so the last-page toast
			// shows instead.
			if (pageOffset + visibleCount < totalCount) {
				pageOffset += visibleCount;
				loadPage();
			} else
				Toast.makeText(this, getString(R.string.already_last_page), Toast.LENGTH_SHORT).show();
			break;
		case R.id.button_jump_page:
			final EditText input = new EditText(this);
			new AlertDialog.Builder(this).setTitle(getString(R.string.please_input_page_no) + " (1-" + pages() + ")")
					.setView(input)
					.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							int page;
							try {
								page = Integer.parseInt(input.getText().toString().trim());
							} catch (Exception e) {
								// Text that is not a number becomes page 0, which the range check
								// below rejects.
								page = 0;
							}
							if (page < 1 || page > pages()) {
								Toast.makeText(TangramList.this, getString(R.string.input_wrong_page_no) + pages() + ".", Toast.LENGTH_LONG).show();
								return;
							}
							// Page 3 with 40 visible starts at offset 80.
							pageOffset = (page - 1) * visibleCount;
							loadPage();
						}
					})
					.setNegativeButton(getString(R.string.Cancel), new TangramListDismissListener(this)).show();
			break;
		case R.id.button_description:
			Intent intent = new Intent(this, Description.class);
			intent.putExtra("src", "tangramlist");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Back from a puzzle: repaint the labels, a solved one turns black.
		if (requestCode == 0) {
			Message m = new Message();
			m.what = 0;
			resultHandler.sendMessage(m);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		for (int i = 0; i < visibleCount && i < cellCount; i++) {
			if (v.equals(cellImages[i]) || v.equals(cellLabels[i])) {
				// Remembered for onContextItemSelected and for removing the tint when the menu
				// closes.
				selectedCell = i;
				cellImages[i].setBackgroundColor(Color.rgb(128, 128, 64));
				getMenuInflater().inflate(R.menu.listitemoption, menu);
				// Only the opposite of the puzzle's state is offered.
				if (readBit(pageOffset + i) == 0) {
					menu.removeItem(R.id.item_unread);
					menu.removeItem(R.id.page_unread);
					menu.removeItem(R.id.all_unread);
				} else {
					menu.removeItem(R.id.item_read);
					menu.removeItem(R.id.page_read);
					menu.removeItem(R.id.all_read);
				}
				break;
			}
		}
	}

	@Override
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		if (selectedCell >= 0)
			cellImages[selectedCell].setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		final int id = item.getItemId();
		// Without the file or a chosen cell the item is consumed and nothing changes.
		if (readStateFile == null || selectedCell < 0)
			return true;
		if (id == R.id.item_read || id == R.id.item_unread) {
			// One puzzle is the range n..n+1 and needs no confirmation.
			markRange(pageOffset + selectedCell, pageOffset + selectedCell + 1, id == R.id.item_read);
			return true;
		}
		// The page and all items ask first.
		String msg;
		// Every id other than the three checked here, all_read included, falls to the last
		// message.
		if (id == R.id.page_unread) msg = "确定要把本页的题目标记为未读吗?";
		else if (id == R.id.page_read) msg = "确定要把本页的题目标记为已读吗?";
		else if (id == R.id.all_unread) msg = "真的要把所有题目都标记为未读吗?";
		else msg = "真的要把所有题目都标记为已读吗?";
		new AlertDialog.Builder(this).setTitle(getString(R.string.prompt)).setMessage(msg)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						boolean page = id == R.id.page_read || id == R.id.page_unread;
						// A page covers offset up to offset+visibleCount, capped at the total:
						// offset 80, 40 visible and total 95 mark puzzles 80 to 94. All covers 0
						// to totalCount-1.
						markRange(page ? pageOffset : 0, page ? Math.min(pageOffset + visibleCount, totalCount) : totalCount,
								id == R.id.page_read || id == R.id.all_read);
					}
				})
				.setNegativeButton(getString(R.string.Cancel), new TangramListDismissListener(this)).show();
		return true;
	}

	/** The solved bit of puzzle n (0-based); 1 when there is no file or it cannot be read. */
	private int readBit(int n) {
		// Puzzle 13 is bit 13 % 8 = 5 of byte 13 / 8 = 1.
		if (readStateFile == null)
			return 1;
		try {
			readStateFile.seek(n / 8);
			return (readStateFile.readByte() >> (n % 8)) & 1;
		} catch (Exception e) {
			AppLog.log(e.toString());
			// A failed read, for example a puzzle past the 262144 bits, also counts as set.
			return 1;
		}
	}

	/** Sets or clears the solved bits of puzzles start..end-1, then repaints the labels. */
	final void markRange(int start, int end, boolean read) {
		try {
			// Each bit is read, changed and written back to the same byte, so the other seven
			// puzzles in that byte keep their marks.
			for (int n = start; n < end; n++) {
				readStateFile.seek(n / 8);
				byte b = readStateFile.readByte();
				b = (byte) (read ? b | (1 << (n % 8)) : b & ~(1 << (n % 8)));
				readStateFile.seek(n / 8);
				readStateFile.writeByte(b);
			}
		} catch (Exception e) {
			// The loop stops at the first failure; bits written before it stay, and the repaint
			// below is still sent.
			AppLog.log(e.toString());
		}
		Message m = new Message();
		m.what = 0;
		resultHandler.sendMessage(m);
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
		// Back or Home, on its first event only, closes the list with a slide to the right.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		loading = false;
		// Per the field comment, state is the current request number; it is zeroed here along with
		// loading.
		state = 0;
		if (readStateFile != null) {
			try {
				readStateFile.close();
			} catch (Exception e) {
				AppLog.log(e.toString());
			}
			// Nulled as well as closed, so readBit and onContextItemSelected treat the file as
			// absent afterwards.
			readStateFile = null;
		}
		for (int i = 0; i < cellCount; i++)
			if (cellBitmaps[i] != null && !cellBitmaps[i].isRecycled())
				cellBitmaps[i].recycle();
		progressDialog.dismiss();
		Comm.setCallback(null);
	}
}
