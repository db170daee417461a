package com.quavoza.intelligencegame.sokoban;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.DownSoft;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Shows one page of puzzle thumbnails in a grid and loads that page from the server. It also keeps
 * a read or unread flag for each puzzle as one bit in a file on external storage.
 */
public class SokobanList extends Activity implements CommCallback {
	int spare;
	int cellSize = 80, rowGap = 0;
	int margin = 8;
	int cellCount, visibleCount;
	int totalCount = 0;
	ImageView[] cellIcons;
	TextView[] cellLabels;
	int[] cellValues;
	Bitmap[] cellBitmaps;
	int firstIndex;
	/**
	 * activeRequest is the id of the request still being waited on, and 0 means none. The worker
	 * threads compare their own id against it and drop their work once it changes.
	 */
	int requestCounter, activeRequest;
	private boolean active = true;
	final Handler uiHandler = new Handler();
	final Runnable showPagesRunnable = new GridLayoutRunnable(this);
	Handler picHandler = new ListMessageHandler(this);
	Handler progressHandler = new LoadingDialogHandler(this);
	ProgressDialog loadingDialog;
	AlertDialog timeoutDialog;
	boolean loading, picsLoaded;
	/**
	 * Static so that MarkReadConfirmListener can reach it. It stays null when external storage is
	 * not mounted or opening failed, so every user checks it first.
	 */
	public static RandomAccessFile readState = null;
	
	private int selectedIndex;
	
	/**
	 * Icons are hidden only up to visibleCount, while labels are hidden across the whole grid.
	 */
	final void hideCells() {
		for (int i = 0; i < visibleCount; i++) {
			cellIcons[i].setVisibility(View.INVISIBLE);
		}
		for (int i = 0; i < cellCount; i++) {
			cellLabels[i].setVisibility(View.INVISIBLE);
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.sokobanlist);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
    			R.layout.titlebar);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TextView leftText = (TextView)findViewById(R.id.leftText);
        leftText.setText(getString(R.string.sokoban));
        activeRequest = 0;
        requestCounter = 1;
        loading = false;
        picsLoaded = false;
        timeoutDialog = null;
        selectedIndex = -1;
        AbsoluteLayout.LayoutParams lp;
        AbsoluteLayout layoutMain = (AbsoluteLayout) findViewById(R.id.layout_main);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Wide screens double both cell size and margin. At width 480, cols = (480-8)/88 = 5. At
        // width 720, cols = (720-16)/176 = 4.
        if (screenWidth > 480) {
        	cellSize *= 2;
        	margin *= 2;
        }
        int cols = (screenWidth - margin) / (cellSize + margin);
        int rows = (screenHeight - margin) / (cellSize + margin);
        
		// The whole grid is one page, and visibleCount is also the page size sent in the request.
		cellCount = cols * rows;
		visibleCount = cellCount;
		cellIcons = new ImageView[cellCount];
		cellLabels = new TextView[cellCount];
		cellValues = new int[cellCount];
		cellBitmaps = new Bitmap[cellCount];
		for (int i = 0; i < cellCount; i++) {
			cellBitmaps[i] = null;
		}
		ItemClickListener icl = new ItemClickListener(this);
		for (int iRows = 0; iRows < rows; iRows++) {
			for (int iCols = 0; iCols < cols; iCols++) {
				cellIcons[iRows * cols + iCols] = new ImageView(this);
				cellLabels[iRows * cols + iCols] = new TextView(this);
				
				lp = new AbsoluteLayout.LayoutParams(
							AbsoluteLayout.LayoutParams.WRAP_CONTENT,
							AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
				// Leftover width is split into cols+1 equal gaps. At width 480 with 5 columns of
				// 80, the gap is (480-400)/6 = 13, so column 0 starts at x=13 and column 1 at
				// 26+80=106.
				lp.x = (screenWidth - cellSize * cols) / (cols + 1) * (iCols + 1)
					+ cellSize * iCols;
				lp.y = (screenHeight - (cellSize + rowGap) * rows) / (rows + 1) * (iRows + 1)
					+ (cellSize + rowGap) * iRows;
				lp.width = cellSize;
				lp.height = cellSize;
				cellIcons[iRows * cols + iCols].setLayoutParams(lp);
				cellIcons[iRows * cols + iCols].setOnClickListener(icl);
				layoutMain.addView(cellIcons[iRows * cols + iCols]);
				lp = new AbsoluteLayout.LayoutParams(
						AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
				lp.x = (screenWidth - cellSize * cols) / (cols + 1) * (iCols + 1)
					+ cellSize * iCols;
				// Each label sits just below its icon and is rowGap high, so with rowGap 0 it
				// takes no height.
				lp.y = (screenHeight - (cellSize + rowGap) * rows) / (rows + 1) * (iRows + 1)
					+ (cellSize + rowGap) * iRows + cellSize;
				lp.width = cellSize;
				lp.height = rowGap;
				cellLabels[iRows * cols + iCols].setLayoutParams(lp);
				layoutMain.addView(cellLabels[iRows * cols + iCols]);
				cellLabels[iRows * cols + iCols].setVisibility(View.INVISIBLE);
				registerForContextMenu(cellIcons[iRows * cols + iCols]);
				registerForContextMenu(cellLabels[iRows * cols + iCols]);
			}
		}
		firstIndex = ConfigStore.lastUpdateTime;
		PageNavClickListener nsl = new PageNavClickListener(this);
		Button btnLastPage = (Button)findViewById(R.id.button_last_page);
		btnLastPage.setOnClickListener(nsl);
		Button btnNextPage = (Button)findViewById(R.id.button_next_page);
		btnNextPage.setOnClickListener(nsl);
		Button btnJumpPage = (Button)findViewById(R.id.button_jump_page);
		btnJumpPage.setOnClickListener(nsl);
		Button btnDescription = (Button)findViewById(R.id.button_description);
		btnDescription.setOnClickListener(nsl);
		
		{
			// loading must be true before the loader starts, because its picture loop runs only
			// while loading holds. Cancelling the dialog clears it.
			loading = true;
			Comm.setCallback(this);
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setCancelable(true);
			DialogInterface.OnCancelListener ocl = new CancelDialogListener(this);
			loadingDialog.setOnCancelListener(ocl);
			
			Message msg = progressHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("message", "正在获取推箱子题目");
			msg.setData(b);
			progressHandler.sendMessage(msg);
			
			// The timeout thread is built first with beNew true, which allocates a new
			// activeRequest. PicLoadThread reads activeRequest in its constructor, so this order
			// gives both threads the same id.
			TimeoutThread timeoutThread = new TimeoutThread(this, 0, true);
			timeoutThread.start();
			PicLoadThread picLoadThread = new PicLoadThread(this);
			picLoadThread.start();
		}
		// one bit per puzzle, set when the puzzle is marked as read
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File fileSdDir = Environment.getExternalStorageDirectory();
			File readStateFile = new File(fileSdDir.toString() + "/intelligencegame/work/sokobanread");
			if (!readStateFile.exists()) {
				try {
					readStateFile.createNewFile();
					readState = new RandomAccessFile(readStateFile, "rw");
					// The file is 4 * 8192 = 32768 bytes, which holds 262144 puzzle bits. Puzzle n
					// uses byte n/8, bit n%8, so puzzle 19 is byte 2, bit 3.
					readState.setLength(4 * 8192);
					byte[] buffer = new byte[4 * 8192];
					for (int s = 0; s < 4 * 8192; s++) {
						buffer[s] = 0;
					}
					readState.write(buffer);
				} catch (Exception e) {
					AppLog.log(e.toString());
				}
			} else {
				try {
					readState = new RandomAccessFile(readStateFile, "rw");
					// An existing file of any other length is resized to the fixed size.
					if (readState.length() != 4 * 8192) {
						readState.setLength(4 * 8192);
					}
				} catch (Exception e) {
					AppLog.log(e.toString());
				}
			}
		}
    }
    
    @Override
    protected void onActivityResult(
			int requestCode, int resultCode, Intent data)
	{
    	// Any result for request code 0 is passed to picHandler as message 0, whatever resultCode
    	// is.
    	if (requestCode == 0) {
    		Message msg = new Message();
			msg.what = 0;
			picHandler.sendMessage(msg);
    	}
	}

	@Override
	public int registerHandler(int mainHandleId) {
		// Replies from Comm for this screen are delivered to picHandler.
		int iSubHandle = Comm.registerHandler(picHandler);
		return iSubHandle;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
			// Only the first key event finishes the activity, so holding the key does not repeat
			// it. The key is never reported as consumed.
			if (event.getRepeatCount() == 0) {
				this.finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem mi;
		mi = menu.add(getString(R.string.Update));
		mi.setIcon(android.R.drawable.ic_menu_recent_history);
		mi = menu.add(getString(R.string.About));
		mi.setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The items were added without ids, so they are matched by title.
		if (item.getTitle().equals(getString(R.string.About))) {
			startActivity(new Intent(this, ConnectUs.class));
		} else if (item.getTitle().equals(getString(R.string.Update))) {
			startActivity(new Intent(this, DownSoft.class));
		}
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		active = false;
		if (readState != null) {
			try {
				readState.close();
			} catch (Exception e) {
				AppLog.log(e.toString());
			}
			readState = null;
		}
		// Bitmaps are recycled here, so no cell may draw them after this point.
		for (int i = 0; i < cellBitmaps.length; i++) {
			if (cellBitmaps[i] != null && ! cellBitmaps[i].isRecycled()) {
				cellBitmaps[i].recycle();
			}
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// Clears the callback so Comm no longer reports to this activity.
		Comm.setCallback(null);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		int iId;
		// Only cells below visibleCount can be selected. A long press elsewhere leaves the menu
		// empty and selectedIndex unchanged.
		for (iId = 0; iId < visibleCount; iId++) {
			if (v.equals(cellIcons[iId])
					|| v.equals(cellLabels[iId])) {
				selectedIndex = iId;
				cellIcons[selectedIndex].setBackgroundColor(Color.rgb(128, 128, 64));
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.listitemoption, menu);
				// State defaults to 1 (read) when there is no file or the read fails, so the menu
				// then offers the unread actions.
				byte state = 1;
				if (readState != null) {
					try {
						readState.seek((firstIndex + selectedIndex) / 8);
						state = readState.readByte();
						state = (byte) ((state >> (firstIndex + selectedIndex) % 8) & 1);
					} catch (Exception e) {
						AppLog.log(e.toString());
					}
				}
				// Only the opposite action is kept: an unread puzzle is offered the read actions,
				// and a read one the unread actions.
				if (state == 0) {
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
		// Uses the selectedIndex set by onCreateContextMenu.
		cellIcons[selectedIndex].setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		String message;
		AlertDialog.Builder builder;
		byte currentByte;
		super.onContextItemSelected(item);
		switch (item.getItemId()) {
		case R.id.item_read:
			if (readState != null) {
				try {
					// This is a read-modify-write of one byte. The second seek is needed because
					// readByte moved the file pointer on by one.
					readState.seek((firstIndex + selectedIndex) / 8);
					currentByte = readState.readByte();
					currentByte = (byte) (currentByte
								| (1 << ((firstIndex + selectedIndex) % 8)));
					readState.seek((firstIndex + selectedIndex) / 8);
					readState.writeByte(currentByte);
					// Black marks a read label and red an unread one. The colour changes only when
					// the file write succeeded.
					cellLabels[selectedIndex].setTextColor(Color.BLACK);
				} catch (Exception e) {
					AppLog.log(e.toString());
				}
			}
			break;
		case R.id.item_unread:
			if (readState != null) {
				try {
					readState.seek((firstIndex + selectedIndex) / 8);
					currentByte = readState.readByte();
					currentByte = (byte) (currentByte
							& (~(1 << ((firstIndex + selectedIndex) % 8))));
					readState.seek((firstIndex + selectedIndex) / 8);
					readState.writeByte(currentByte);
					cellLabels[selectedIndex].setTextColor(Color.RED);
				} catch (Exception e) {
					AppLog.log(e.toString());
				}
			}
			break;
		case R.id.page_read:
		case R.id.page_unread:
		case R.id.all_read:
		case R.id.all_unread:
			// Page-wide and all-puzzle changes are confirmed first, and MarkReadConfirmListener
			// does the writing.
			if (readState != null) {
				if (item.getItemId() == R.id.page_unread) {
					message = "确定要把本页的题目标记为未读吗?";
				} else if (item.getItemId() == R.id.page_read) {
					message = "确定要把本页的题目标记为已读吗?";
				} else if (item.getItemId() == R.id.all_unread) {
					message = "真的要把所有题目都标记为未读吗?";
				} else {
					message = "真的要把所有题目都标记为已读吗?";
				}
				builder = new AlertDialog.Builder(this);
				builder.setMessage(message);
				builder.setTitle(getString(R.string.prompt));
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setPositiveButton(getString(R.string.OK),
					new MarkReadConfirmListener(this, item));
				builder.setNegativeButton(getString(R.string.Cancel),
					new DismissDialogListener(this));
				builder.create().show();
			}
			break;
		}
		return true;
	}

}
