package com.quavoza.intelligencegame.riddle;

import android.content.DialogInterface;
import android.view.MenuItem;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.R;

/**
 * Marks items as read or unread in riddleFile, covering either the current page or every item
 * depending on the menu item chosen.
 */
class ReadStateListener implements DialogInterface.OnClickListener {
	final RiddleList list;
	private final MenuItem menuItem;

	ReadStateListener(RiddleList list, MenuItem menuItem) {
		this.list = list;
		this.menuItem = menuItem;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		try {
			int index;
			int end;
			if ((this.menuItem.getItemId() == R.id.page_unread)
					|| (this.menuItem.getItemId() == R.id.page_read)) {
				index = this.list.firstIndex;
				int pageEnd = index + 10;
				// The page range is clipped to totalCount, so the last page of 25 items covers 20
				// to 24.
				if (pageEnd > this.list.totalCount)
					pageEnd = this.list.totalCount;
				end = pageEnd;
			} else {
				index = 0;
				end = this.list.totalCount;
			}

			byte bits = 0;

			// one read flag bit per item, eight items per byte of the file
			int lastByteIndex = -1;
			// Each byte holds the flags of eight items and is read once, updated for all of them,
			// and written back when the loop moves on. The final byte is written after the loop.
			// Item 13 is bit 5 of byte 1.
			while (index < end) {
				int byteIndex = index / 8;
				if (byteIndex != lastByteIndex) {
					if (lastByteIndex != -1) {
						RiddleList.riddleFile.seek(lastByteIndex);
						RiddleList.riddleFile.writeByte(bits);
					}
					RiddleList.riddleFile.seek(byteIndex);
					bits = RiddleList.riddleFile.readByte();
				} else {
					byteIndex = lastByteIndex;
				}

				// Unread clears the item's bit and read sets it.
				if ((this.menuItem.getItemId() == R.id.page_unread)
						|| (this.menuItem.getItemId() == R.id.all_unread))
					bits = (byte) (bits & (255 ^ 1 << index % 8));
				else {
					bits = (byte) (bits | 1 << index % 8);
				}

				index++;
				lastByteIndex = byteIndex;
			}

			if (lastByteIndex != -1) {
				RiddleList.riddleFile.seek(lastByteIndex);
				RiddleList.riddleFile.writeByte(bits);
			}

		} catch (Exception e) {
			AppLog.log(e.toString());
		}

		int i = 0;
		// Every label on screen gets the same text, whichever range was chosen.
		while (i < this.list.readLabels.length) {
			if ((this.menuItem.getItemId() == R.id.page_unread)
					|| (this.menuItem.getItemId() == R.id.all_unread)) {
				this.list.readLabels[i].setText(this.list
						.getString(R.string.have_not_read));
			} else {
				this.list.readLabels[i].setText("    ");
			}
			i++;
		}
	}
}
