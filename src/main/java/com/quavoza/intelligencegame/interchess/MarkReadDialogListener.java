/*
 * On confirmation, sets or clears read bits in ChessList.indexFile, chosen by the menu item that
 * opened the dialog. page_unread and page_read cover pageStart to pageStart + 10, capped at
 * itemSum; the other ids cover every item. Unread ids clear bits and the others set them.
 * Afterwards the read labels of rows already drawn are rewritten.
 */
package com.quavoza.intelligencegame.interchess;

import android.content.DialogInterface;
import android.view.MenuItem;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.R;

class MarkReadDialogListener implements DialogInterface.OnClickListener {

	final ChessList list;
	private final MenuItem item;

	MarkReadDialogListener(final ChessList list, final MenuItem item) {
		this.list = list;
		this.item = item;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		try
		{
			int i = 0;
			int indexStart = 0;
			int indexEnd = 0;
			int indexByte = -1;
			byte byteValue = 0;
			if(this.item.getItemId()== R.id.page_unread || this.item.getItemId() == R.id.page_read)
			{
				indexStart = this.list.pageStart;
				indexEnd = this.list.pageStart + 10;
				if(indexEnd > this.list.itemSum)
					indexEnd = this.list.itemSum;
			}
			else
			{
				indexStart = 0;
				indexEnd = this.list.itemSum;
			}
			// Each bitmap byte is read once, changed for every item it holds, and written back
			// when the loop moves on to the next byte. For example, items 6..17 touch bytes 0, 1
			// and 2 with three reads and three writes.
			for(i=indexStart;i<indexEnd;i++)
			{
				if(i/8 != indexByte)
				{
					if(indexByte != -1)
					{
						ChessList.indexFile.seek(indexByte);
						ChessList.indexFile.writeByte(byteValue);
					}
					indexByte = i/8;
					ChessList.indexFile.seek(indexByte);
					byteValue = ChessList.indexFile.readByte();
				}
				if(this.item.getItemId() == R.id.page_unread || this.item.getItemId() == R.id.all_unread)
					byteValue = (byte) (byteValue & ~(1<<(i%8)));
				else
					byteValue = (byte) (byteValue | (1<<(i%8)));
			}
			// Writes the final byte, which the loop leaves pending.
			if(indexByte != -1)
			{
				ChessList.indexFile.seek(indexByte);
				ChessList.indexFile.writeByte(byteValue);
			}
		}
		catch(Exception e)
		{
			// A file error stops the bit update part way, but the labels below are still changed.
			AppLog.log(e.toString());
		}
		// Every drawn row on the current page is relabelled, whichever scope was chosen.
		for(int i=0;i<this.list.readViews.length;i++)
		{
			if(this.list.readViews[i] == null) continue;	// row not drawn yet
			if(this.item.getItemId()==R.id.page_unread || this.item.getItemId()==R.id.all_unread)
				this.list.readViews[i].setText(this.list.getString(R.string.have_not_read));
			else
				this.list.readViews[i].setText("    ");
		}
	}

}
