/*
 * Handles the OK button of a go-to-page dialog: it checks the typed text, turns it into a
 * zero-based page index and, if that page exists, moves the parent's list there. All state it
 * reads and changes lives on parent.list: page size, item count, first shown index, cell bitmaps
 * and loading flag. A valid jump clears the current page, shows the new page number, posts a
 * progress message, starts a timeout thread and a picture loading thread, and saves the new first
 * index to ConfigStore.
 */
package com.quavoza.intelligencegame.sokoban;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

class PageJumpListener
  implements DialogInterface.OnClickListener
{
  final PageNavClickListener parent;
  private final EditText pageInput;
  
  PageJumpListener(PageNavClickListener parent, EditText input)
  {
    this.parent = parent;
    pageInput = input;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    boolean ok = true;
    String query = pageInput.getText().toString();

    // Empty text or any non-digit character, a minus sign included, ends at the wrong-input toast,
    // so parseInt below only sees strings of digits.
    if (query.length() != 0)
    {
      for (int i = 0; i < query.length(); i++)
      {
        if ( !Character.isDigit( query.charAt( i ) ) )
        {
          ok = false;

          break;
        }
      }
    }
    else
      ok = false;

    if (! ok)
    {
      Toast toast = Toast.makeText( parent.list, parent.list.getString( R.string.sorry_input_wrong ),
                                    Toast.LENGTH_LONG );

      toast.show();
    }
    else
    {
      int pageIndex;

      try
      {
        // Input is one-based: "1" gives page 0, while "0" gives -1, which the range check rejects.
        pageIndex = Integer.parseInt( query )-1;
      }
      catch (NumberFormatException e)
      {
        // Too large for an int, so no such page exists.
        pageIndex = -1;
      }

      // The long cast keeps visibleCount times pageIndex from overflowing an int. With
      // visibleCount 10 and totalCount 45 there are (45 + 9) / 10 = 5 pages: "5" gives index 4 and
      // 40 < 45 passes, while "6" gives 50 >= 45 and the toast ends in 5.
      if (pageIndex < 0 || (long) parent.list.visibleCount * pageIndex >= parent.list.totalCount)
      {
        Toast toast = Toast.makeText( parent.list, parent.list.getString( R.string.input_wrong_page_no ) +
                                        Integer.toString(( parent.list.totalCount + parent.list.visibleCount - 1 ) / parent.list.visibleCount ) +
                                        ".", Toast.LENGTH_LONG );

        toast.show();
      }
      else
      {
        parent.list.hideCells();
        parent.list.firstIndex = pageIndex * parent.list.visibleCount;

        TextView docInfo = (TextView) parent.list.findViewById( R.id.rightText );

        docInfo.setText(Integer.toString( parent.list.firstIndex / parent.list.visibleCount + 1 ) +
                          "/" + Integer.toString(( parent.list.totalCount + parent.list.visibleCount - 1 ) / parent.list.visibleCount ) );

        // Old page bitmaps are recycled before the load starts, skipping empty slots and ones
        // already recycled.
        for (int i = 0; i < parent.list.cellBitmaps.length; i++)
        {
          if (parent.list.cellBitmaps[i] != null && ! parent.list.cellBitmaps[i].isRecycled())
            parent.list.cellBitmaps[i].recycle();
        }

        parent.list.loading = true;

        Message message = parent.list.progressHandler.obtainMessage();
        Bundle data = new Bundle();

        data.putString( "message", "正在获取推箱子题目" );
        message.setData( data );
        parent.list.progressHandler.sendMessage( message );

        TimeoutThread timeoutThread = new TimeoutThread( parent.list, 0, true );

        timeoutThread.start();

        PicLoadThread picThread = new PicLoadThread( parent.list );

        picThread.start();

        // The new first index goes into ConfigStore.lastUpdateTime and is saved at once.
        ConfigStore.lastUpdateTime = parent.list.firstIndex;
        ConfigStore.saveConfig();
      }
    }
  }
}
