package com.quavoza.intelligencegame.detective;

import android.content.DialogInterface;
import android.view.MenuItem;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.R;

class MarkReadDialogListener implements DialogInterface.OnClickListener
{
	final DetectiveList list;
	
    private final MenuItem item;
    
    MarkReadDialogListener(DetectiveList list, MenuItem item)
    {
    	this.list = list;
    	this.item = item;
    }
    
    @Override
	public void onClick(DialogInterface dialog, int which)
	{
		int index;
		int index2;
		int index3;
		int byteIndex;
		byte b;
		
		dialog.dismiss();
		
		try
		{
			// Page commands cover pageStart up to min(pageStart + 10, totalCount); the others cover
			// the whole list.
			if(item.getItemId() == R.id.page_unread ||
					item.getItemId() == R.id.page_read)
			{
				index = list.pageStart;
				index2 = list.pageStart + 10;
				if(index2 > list.totalCount)
					index2 = list.totalCount;
			}
			else
			{
				index = 0;
				index2 = list.totalCount;
			}
			
			// Each bit of the record file marks one item as read; bytes are written back when the loop moves on
			byteIndex = -1;
			b = 0;
			while(index < index2)
			{
				index3 = index / 8;

				// The buffered byte is written back only when the index enters a new byte, so each
				// byte is read and written once. Items 20 to 29 touch bytes 2 and 3.
				if(index3 != byteIndex)
				{
					if(byteIndex != -1)
					{
						DetectiveList.recordFile.seek(byteIndex);
						DetectiveList.recordFile.writeByte(b);
					}
					DetectiveList.recordFile.seek(index3);
					b = DetectiveList.recordFile.readByte();
				}

				// Unread commands clear the item's bit; the others set it.
				if(item.getItemId() == R.id.page_unread ||
						item.getItemId() == R.id.all_unread)
					b = (byte)(b & (~(1 << (index % 8))));
				else
					b = (byte)(b | (1 << (index % 8)));
				index++;
				
				byteIndex = index3;
			}
			
			// Writes the last byte. On an empty range byteIndex stays -1 and nothing is written.
			if(byteIndex != -1)
			{
				DetectiveList.recordFile.seek(byteIndex);
				DetectiveList.recordFile.writeByte(b);
			}
		}
		catch(Exception e)
		{
			AppLog.log(e.toString());
		}
		
		// Every row on the page is relabelled, whatever range was changed.
		for (index = 0; index < list.readViews.length; index++)
		{
			// Rows not drawn yet have no label; they read the file when they are drawn.
			if (list.readViews[index] == null)
				continue;
			if (item.getItemId() == R.id.page_unread
					|| item.getItemId() == R.id.all_unread)
			{
				list.readViews[index].setText(list
						.getString(R.string.have_not_read));
			}
			else
			{
				list.readViews[index].setText("    ");
			}
		}
	}
}
