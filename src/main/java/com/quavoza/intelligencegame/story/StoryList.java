/*
 * Lists story puzzles a page at a time and tracks which ones have been read. Read flags are one
 * bit per story in a file on external storage, held in the static readRecordFile so Story can set
 * bits too; onCreate opens or creates it, and onDestroy closes and nulls it. A story's absolute
 * index is pageOffset plus its row on the page, and that index picks byte index / 8 and bit index
 * % 8. A page load begins in onCreate with a progress message, a response timeout thread and a
 * page load thread, and uiHandler is the handler registered with Comm. Row clicks, long presses
 * and context menu choices change row colours and read flags.
 */
package com.quavoza.intelligencegame.story;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.DownSoft;

import java.io.File;
import java.io.RandomAccessFile;

public class StoryList
  extends ListActivity
  implements CommCallback
{
  /**
   * Stories per page; onCreate sets pageOffset to ConfigStore.skinIndex times this.
   */
  private final int pageSize = 10;
  int pageOffset;
  int pageStep;
  int itemCount;
  int currentPage;
  int jumpTarget = 0;
  int selectedIndex;
  ProgressDialog loadingDialog;
  AlertDialog dialog;
  /**
   * Shared with Story through this static field. It stays unopened when external storage is not
   * mounted and is null once onDestroy has run; StoryList then treats every story as read.
   */
  public static RandomAccessFile readRecordFile = null;
  /**
   * statusViews and rows are indexed by row on the current page, not by absolute story index.
   */
  TextView[] statusViews;
  String[] titles;
  View[] rows;
  int[] pageItemIds;
  String[] pageTitles;

  private ListView listView;

  final Handler mainHandler = new Handler();
  final Runnable refreshRunnable = new PageUpdateRunnable(this);
  Handler uiHandler;
  Handler dataHandler;

  public StoryList()
  {
    uiHandler = new StoryListHandler(this);
    dataHandler = new ProgressHandler(this);
  }

  public int registerHandler(int operation)
  {
    // Unlike Story, this registers uiHandler; dataHandler is the one that receives the loading
    // message from onCreate.
    return (Comm.registerHandler(uiHandler));
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Request code 0 refreshes the unread labels of the shown rows, picking up bits Story set
    // while it was open.
    if (requestCode == 0)
    {
      for (int i = 0; i < itemCount; i++)
        if (statusViews[i] != null)
        {
          byte status;

          if (readRecordFile != null)
          {
            try
            {
              readRecordFile.seek( (pageOffset + i ) / 8 );

              status = readRecordFile.readByte();

              // Shifts the story's bit down to bit 0: with pageOffset 20 and row 3, story 23 reads
              // byte 2 and keeps bit 7.
              status = (byte) ( ( status >> ( ( pageOffset + i ) % 8 ) ) & 1 );
            }
            catch (Exception e)
            {
              // A failed read counts as read, like a missing file, so the row gets the blank label
              // instead of the unread one.
              status = 1;
              AppLog.log( e.toString() );
            }
          }
          else
            status = 1;

          if (status == 0)
            statusViews[i].setText(getString(R.string.have_not_read));
          else
            statusViews[i].setText("    ");
        }
    }
    else
    {
      // Request code 1 closes the list as well, with the back transition.
      if (requestCode == 1)
      {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
      }
    }
  }

  public boolean onContextItemSelected(MenuItem item)
  {
    super.onContextItemSelected(item);
    switch (item.getItemId())
    {
    case R.id.item_read:
      // Marking one story read ORs in its bit; readByte advanced the pointer, so the byte is
      // sought again before writing. The row label changes only after the write succeeds.
      if (readRecordFile != null)
      {
        try
        {
          readRecordFile.seek((pageOffset + selectedIndex) / 8);

          byte b = readRecordFile.readByte();
          byte mask = (byte) (1 << ((pageOffset + selectedIndex) % 8));

          b = (byte) (b | mask);

          readRecordFile.seek((pageOffset + selectedIndex) / 8);
          readRecordFile.writeByte(b);
          statusViews[selectedIndex].setText("    ");
        }
        catch (Exception e)
        {
          AppLog.log( e.toString() );
        }
      }

      break;
    case R.id.item_unread:
      if (readRecordFile != null)
      {
        try
        {
          readRecordFile.seek((pageOffset + selectedIndex) / 8);

          byte b = readRecordFile.readByte();
          byte mask = (byte) (1 << ((pageOffset + selectedIndex) % 8));

          // ANDing with the inverted mask clears this story's bit and leaves the other seven
          // stories in the byte alone.
          b = (byte) (b & ~mask);

          readRecordFile.seek((pageOffset + selectedIndex) / 8);
          readRecordFile.writeByte(b);
          statusViews[selectedIndex].setText(getString(R.string.have_not_read));
        }
        catch (Exception e)
        {
          AppLog.log( e.toString() );
        }
      }

      break;
    case R.id.page_read:
    case R.id.page_unread:
    case R.id.all_read:
    case R.id.all_unread:
      // Page-wide and all-story changes need confirmation, and MarkReadDialogListener receives the
      // chosen menu item. Without the file nothing happens, not even the dialog.
      if (readRecordFile != null)
      {
        String promptString;

        if (item.getItemId() == R.id.page_unread)
        {
          promptString = "确定要把本页的故事题标记为未读吗?";
        }
        else
        {
          if (item.getItemId() == R.id.page_read)
          {
            promptString = "确定要把本页的故事题标记为已读吗?";
          }
          else
          {
            if (item.getItemId() == R.id.all_unread)
            {
              promptString = "真的要把所有故事题都标记为未读吗?";
            }
            else
            {
              promptString = "真的要把所有故事题都标记为已读吗?";
            }
          }
        }

        AlertDialog.Builder messageBuilder = new AlertDialog.Builder(this);

        messageBuilder.setMessage(promptString);
        messageBuilder.setTitle(getString(R.string.prompt));
        messageBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        messageBuilder.setPositiveButton(getString(R.string.OK), new MarkReadDialogListener(this, item));

        messageBuilder.setNegativeButton(getString(R.string.Cancel), new DismissDialogListener(this));

        messageBuilder.create().show();
      }
    }

    // Every choice is reported as handled, including ids the switch ignores.
    return true;
  }

  public void onContextMenuClosed(Menu menu)
  {
    super.onContextMenuClosed(menu);
    // Removes the highlight from the row at selectedIndex once the menu closes.
    rows[selectedIndex].setBackgroundColor(-1);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    setContentView(R.layout.storylist);
    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.titlebar);
    getWindow().setFlags(128, 128);
    ((TextView) findViewById(R.id.leftText)).setText(getString(R.string.story));

    View view = getLayoutInflater().inflate(R.layout.advert, null);
    // The ad header is not selectable and shifts list positions by one, so onListItemClick maps a
    // position to its item through getItemAtPosition.
    getListView().addHeaderView(view, null, false);

    pageStep = 1;
    currentPage = 0;
    // pageOffset is the absolute index of the first story on the page: skinIndex 3 gives 30.
    pageOffset = ConfigStore.skinIndex * pageSize;
    dialog = null;
    selectedIndex = -1;

    listView = getListView();
    listView.setBackgroundColor(Color.WHITE);
    registerForContextMenu(listView);

    PagerClickListener pagerClickListner = new PagerClickListener( this );

    ((Button) findViewById(R.id.button_prev)).setOnClickListener( pagerClickListner );
    ((Button) findViewById(R.id.button_next)).setOnClickListener( pagerClickListner );

    ((Button) findViewById(R.id.button_jump_page)).setOnClickListener( pagerClickListner );
    ((Button) findViewById(R.id.button_description)).setOnClickListener( pagerClickListner );

    Log.i("dbg", "Comm.setCallback begin");
    Comm.setCallback(this);
    Log.i("dbg", "Comm.setCallback end");

    getListView().setOnItemLongClickListener(new StoryItemLongClickListener(this));

    loadingDialog = new ProgressDialog(this);

    // The loading message is posted before the timeout and page-load threads start.
    Message message = dataHandler.obtainMessage();

    Bundle data = new Bundle();

    data.putString("message", getString(R.string.getting_story));
    message.setData(data);
    dataHandler.sendMessage(message);

    new ResponseTimeoutThread(this, 0, true).start();

    new PageLoadThread(this).start();
    // Read flags are kept as one bit per story in a fixed-size file.
    if ("mounted".equals(Environment.getExternalStorageState())) {
      String sdDir = Environment.getExternalStorageDirectory().toString();

      File recordFile = new File(sdDir + "/intelligencegame/work/storyread");

      // A new file is sized to 65536 bytes and filled with zeros, so all 524288 stories start
      // unread. Any failure is only logged.
      if (!recordFile.exists()) {
        try {
          recordFile.createNewFile();
          readRecordFile = new RandomAccessFile(recordFile, "rw");
          readRecordFile.setLength(65536L);

          byte[] buf = new byte[65536];

          for (int i = 0; i < 65536; i++)
            buf[i] = 0;

          readRecordFile.write(buf);
        }
        catch (Exception e) {
        	AppLog.log(e.toString());
        }
      }
      else
        try
        {
          readRecordFile = new RandomAccessFile(recordFile, "rw");

          // An existing file of another size is set back to 65536 bytes, so bits for indexes up to
          // 524287 can be read.
          if (readRecordFile.length() != 65536L)
            readRecordFile.setLength(65536L);
        }
        catch (Exception e)
        {
        	AppLog.log(e.toString());
        }
    }

    Analytics.logEvent("ig_story");
  }

  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	  
    super.onCreateContextMenu(menu, v, menuInfo);
    MenuInflater inflater = getMenuInflater();

    inflater.inflate(R.menu.listitemoption, menu);

    byte status;

    // Reads the selected story's bit the same way onActivityResult does; with no file or on a read
    // error the story counts as read.
    if (readRecordFile != null) {
      try {
        readRecordFile.seek((pageOffset + selectedIndex) / 8);

        status = readRecordFile.readByte();

        status = (byte)(status >> (pageOffset + selectedIndex) % 8 & 0x1);
      }
      catch (Exception e) {
        status = 1;
        AppLog.log(e.toString());
      }
    }
    else {
      status = 1;
    }

    // The menu keeps only the options that change the state: an unread story loses the mark-unread
    // entries, and a read one loses the mark-read entries.
    if (status == 0) {
      menu.removeItem(R.id.item_unread);
      menu.removeItem(R.id.page_unread);
      menu.removeItem(R.id.all_unread);
    }
    else {
      menu.removeItem(R.id.item_read);
      menu.removeItem(R.id.page_read);
      menu.removeItem(R.id.all_read);
    }
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    menu.add(getString(R.string.Update)).setIcon(android.R.drawable.ic_menu_recent_history);
    menu.add(getString(R.string.About)).setIcon(android.R.drawable.ic_menu_info_details);

    return true;
  }

  public void onDestroy() {
    super.onDestroy();

    if (readRecordFile != null) {
      try {
        // Closing and nulling the static file also stops Story.markRead from writing once the list
        // is gone.
        readRecordFile.close();
      }
      catch (Exception e) {
    	  AppLog.log(e.toString());
      }
      readRecordFile = null;
    }

    if (loadingDialog != null)
      loadingDialog.dismiss();

    Comm.setCallback(null);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the first press of Back or Home closes the list, with the right-slide transition; false
    // lets the system handle the key too.
    if (((keyCode == KeyEvent.KEYCODE_BACK) ||
    		(keyCode == KeyEvent.KEYCODE_HOME)) &&
    		(event.getRepeatCount() == 0))
    {
      finish();
      overridePendingTransition(R.anim.push_right_in , R.anim.push_right_out);
    }

    return false;
  }

  protected void onListItemClick(ListView l, View v, int position, long id)
  {
    ((Integer) l.getItemAtPosition(position)).intValue();
    // The item is the row's place on the page, which also indexes rows. The row is greyed out at
    // (200, 200, 200) while the item thread runs.
    int itemIndex = ((Integer) l.getItemAtPosition(position)).intValue();

    rows[itemIndex].setBackgroundColor(Color.rgb(200, 200, 200));

    // ItemClickThread gets the row index on the page, not the absolute story index.
    new ItemClickThread(this, itemIndex, 0).start();
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    // Items are matched by title against the strings added in onCreateOptionsMenu, and the
    // left-slide transition runs for any choice.
    if (item.getTitle().equals(getString(R.string.About))) {
      Intent intent = new Intent(this, ConnectUs.class);

      startActivity(intent);
    }
    else if (item.getTitle().equals(getString(R.string.Update))) {
      Intent intent = new Intent(this, DownSoft.class);

      startActivity(intent);
    }

    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    return super.onOptionsItemSelected(item);
  }
}
