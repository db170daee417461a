/*
 * Shows the detective cases a page at a time and loads each page through Comm under a request
 * token watched by a timeout thread. Per-case read flags are kept in a file on external storage.
 * onCreate starts loading at page ConfigStore.lastPlayed and opens the flags file into the static
 * recordFile, which Detective also writes. onDestroy closes that file and sets the field back to
 * null. A tapped row is greyed and handed to ItemReadThread, whose message leads the handler to
 * open the case. The context menu marks one case, the page or every case as read or unread, and
 * returning from a case redraws the unread labels.
 */
package com.quavoza.intelligencegame.detective;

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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Analytics;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Paged list of detective cases, 10 per page. Read flags live in a 65536-byte file with one bit per
 * case.
 */
public class DetectiveList extends ListActivity implements CommCallback
{
	// Static so that Detective.markAnswered writes to the same open file; null when it cannot be opened.
	public static RandomAccessFile recordFile = null;

	/**
	 * Index of the first case on the current page, a multiple of 10 when set from
	 * ConfigStore.lastPlayed.
	 */
	int pageStart;
	int totalCount;
	/**
	 * Number of rows on the current page; onActivityResult walks only this many readViews.
	 */
	int pageItemCount;
	int requestCounter;
	int requestToken;
	/**
	 * Row within the page that the context menu acts on; -1 until a row is chosen.
	 */
	int selectedIndex;
	int[] difficulties;
	String[] plainTexts;
	String[] rawTexts;
	View[] itemViews;
	/**
	 * Unread label for each row, indexed like itemViews. Null entries are skipped.
	 */
	TextView[] readViews;
	ProgressDialog loadingDialog;
	AlertDialog timeoutDialog;
	View contentView;

	final Runnable updateRunnable = new ListUpdateRunnable(this);
	Handler messageHandler = new ProgressHandler(this);
	Handler listHandler = new DetectiveListHandler(this);

	public int registerHandler(int operation)
	{
		// The operation code is ignored, and the list handler is registered every time.
		return Comm.registerHandler(listHandler);
	}

	// Returning from a case (request 0) refreshes the unread labels of the rows on screen.
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request 0 is the case screen; the result code and data are not used.
		if(requestCode == 0)
		{
			for(int i = 0; i < pageItemCount; i++)
				if(readViews[i] != null)
					readViews[i].setText(isRead(pageStart + i) ? "    " : getString(R.string.have_not_read));
		}
	}

	// A missing file or a failed read counts as read.
	boolean isRead(int index)
	{
		if(recordFile == null)
			return true;
		try
		{
			// Example: index 13 reads byte 1 and tests bit 5, the same bit Detective.markAnswered
			// sets.
			recordFile.seek(index / 8);
			return ((recordFile.readByte() >> (index % 8)) & 1) != 0;
		}
		catch(Exception e)
		{
			AppLog.log(e.toString());
			// The row then shows blank spaces instead of the unread label.
			return true;
		}
	}

	public boolean onContextItemSelected(MenuItem item)
	{
		super.onContextItemSelected(item);
		// selectedIndex counts within the page, so adding pageStart gives the case index: with
		// page start 30, row 4 is case 34.
		int index = pageStart + selectedIndex;

		switch(item.getItemId())
		{
		case R.id.item_read:
		case R.id.item_unread:
			try
			{
				// Read-modify-write of one byte: set the bit for read or clear it for unread, then
				// seek back because readByte moved the pointer. The row's label then follows the
				// new state.
				recordFile.seek(index / 8);
				byte b = recordFile.readByte();
				if(item.getItemId() == R.id.item_read)
					b = (byte)(b | (1 << (index % 8)));
				else
					b = (byte)(b & ~(1 << (index % 8)));
				recordFile.seek(index / 8);
				recordFile.writeByte(b);
				readViews[selectedIndex].setText(item.getItemId() == R.id.item_read ? "    " : getString(R.string.have_not_read));
			}
			catch(Exception e)
			{
				AppLog.log(e.toString());
			}
			break;
		case R.id.page_read:
		case R.id.page_unread:
		case R.id.all_read:
		case R.id.all_unread:
			// The page and all-cases choices only ask for confirmation here. The menu item is
			// handed to MarkReadDialogListener for the OK button.
			String prompt;

			if(item.getItemId() == R.id.page_unread)
				prompt = "确定要把本页的侦探题标记为未读吗?";
			else if(item.getItemId() == R.id.page_read)
				prompt = "确定要把本页的侦探题标记为已读吗?";
			else if(item.getItemId() == R.id.all_unread)
				prompt = "真的要把所有侦探题都标记为未读吗?";
			else
				prompt = "真的要把所有侦探题都标记为已读吗?";
			new AlertDialog.Builder(this).setMessage(prompt).setTitle(getString(R.string.prompt))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(getString(R.string.OK), new MarkReadDialogListener(this, item))
				.setNegativeButton(getString(R.string.Cancel), new DismissListener(this)).show();
			break;
		}
		// Reports the item as handled even for ids outside the switch.
		return true;
	}

	public void onContextMenuClosed(Menu menu)
	{
		super.onContextMenuClosed(menu);
		// Restores the white background that the press greyed.
		itemViews[selectedIndex].setBackgroundColor(Color.WHITE);
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.detectivelist);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		// 128 is FLAG_KEEP_SCREEN_ON.
		getWindow().setFlags(128, 128);
		((TextView)findViewById(R.id.leftText)).setText(getString(R.string.detective));

		// The ad header is not selectable, so list positions past it carry the row as their item.
		getListView().addHeaderView(getLayoutInflater().inflate(R.layout.advert, null), null, false);
		contentView = getListView();

		requestCounter = 1;
		requestToken = 0;
		// lastPlayed counts pages, so a lastPlayed of 3 starts the list at case 30.
		pageStart = ConfigStore.lastPlayed * 10;
		selectedIndex = -1;

		getListView().setBackgroundColor(Color.WHITE);
		registerForContextMenu(getListView());

		PagerClickListener pager = new PagerClickListener(this);
		((Button)findViewById(R.id.button_prev)).setOnClickListener(pager);
		((Button)findViewById(R.id.button_next)).setOnClickListener(pager);
		((Button)findViewById(R.id.button_jump_page)).setOnClickListener(pager);
		((Button)findViewById(R.id.button_description)).setOnClickListener(pager);

		Comm.setCallback(this);
		getListView().setOnItemLongClickListener(new ItemLongClickListener(this));

		loadingDialog = new ProgressDialog(this);
		Message msg = messageHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("message", getString(R.string.getting_detective));
		msg.setData(bundle);
		messageHandler.sendMessage(msg);

		// The timeout thread issues the token that the loader captures.
		new TimeoutThread(this, 0, true).start();
		new PageLoadThread(this).start();

		// Without mounted external storage, recordFile stays null and every case counts as read.
		if("mounted".equals(Environment.getExternalStorageState()))
		{
			File file = new File(Environment.getExternalStorageDirectory().toString() + "/intelligencegame/work/detectiveread");
			try
			{
				// A new file starts with every case unread; an existing one is kept at 65536 bytes.
				boolean fresh = !file.exists();
				recordFile = new RandomAccessFile(file, "rw");
				// 65536 bytes hold 524288 bits, one per case, so indexes up to 524287 fit. A file
				// of any other length is truncated or zero-extended to that size.
				if(fresh)
					recordFile.write(new byte[65536]);
				else if(recordFile.length() != 65536L)
					recordFile.setLength(65536L);
			}
			catch(Exception e)
			{
				AppLog.log(e.toString());
			}
		}

		Analytics.logEvent("ig_detective");
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.listitemoption, menu);
		// An unread case offers only the "read" entries, a read case only the "unread" ones.
		if(!isRead(pageStart + selectedIndex))
		{
			menu.removeItem(R.id.item_unread);
			menu.removeItem(R.id.page_unread);
			menu.removeItem(R.id.all_unread);
		}
		else
		{
			menu.removeItem(R.id.item_read);
			menu.removeItem(R.id.page_read);
			menu.removeItem(R.id.all_read);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(getString(R.string.Update)).setIcon(android.R.drawable.ic_menu_recent_history);
		menu.add(getString(R.string.About)).setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}

	public void onDestroy()
	{
		super.onDestroy();
		// Closing the file and nulling the static field makes Detective.markAnswered skip its
		// write once the list is gone.
		if(recordFile != null)
		{
			try
			{
				recordFile.close();
			}
			catch(Exception e)
			{
				AppLog.log(e.toString());
			}
			recordFile = null;
		}
		if(loadingDialog != null)
			loadingDialog.dismiss();
		Comm.setCallback(null);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0)
		{
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return false;
	}

	// The row is greyed while the item thread runs; the handler then opens the case.
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// The row number comes from the adapter item, not from position, which also counts the
		// header.
		int row = ((Integer)l.getItemAtPosition(position)).intValue();

		itemViews[row].setBackgroundColor(Color.rgb(200, 200, 200));
		// Mode 0 asks the list handler to open the case after the 200 ms highlight delay.
		new ItemReadThread(this, row, 0).start();
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The items have no ids, so the choice is matched by title, as in Detective.
		if(item.getTitle().equals(getString(R.string.About)))
			startActivity(new Intent(this, ConnectUs.class));
		else if(item.getTitle().equals(getString(R.string.Update)))
			startActivity(new Intent(this, DownSoft.class));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		return super.onOptionsItemSelected(item);
	}
}
