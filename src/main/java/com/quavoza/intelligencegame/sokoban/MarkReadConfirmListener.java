/*
 * Applies a read or unread mark, once the user confirms, either to the list's current page or to
 * every entry, then recolours the visible cells. Marks are kept one bit per entry in the shared
 * readState file, with entry n at bit n % 8 of byte n / 8. The menu item decides the range (the
 * page items versus the rest) and the direction (the unread items clear bits, the others set
 * them).
 */
package com.quavoza.intelligencegame.sokoban;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.R;

class MarkReadConfirmListener implements DialogInterface.OnClickListener {
	final SokobanList owner;
	private final MenuItem item;
	MarkReadConfirmListener(SokobanList owner, MenuItem item) {
		this.owner = owner;
		this.item = item;
	}

	public void onClick(DialogInterface dialoginterface, int i) 
	{
		int startIndex, endIndex;
		int currentByteIndex, currentMarkByteIndex;
		byte currentByte = 0;
		dialoginterface.dismiss();
		try {
			if (item.getItemId() == R.id.page_unread
					|| item.getItemId() == R.id.page_read) {
				// The page range runs from firstIndex over visibleCount entries, cut at
				// totalCount; for example, first 40, visible 20 and total 50 give entries 40 to
				// 49.
				startIndex = owner.firstIndex;
				endIndex = owner.firstIndex + owner.visibleCount;
				if (endIndex > owner.totalCount) {
					endIndex = owner.totalCount;
				}
				
			} else {
				startIndex = 0;
				endIndex = owner.totalCount;
			}
			currentMarkByteIndex = -1;
			currentByte = 0;
			for (currentByteIndex = startIndex; currentByteIndex < endIndex; currentByteIndex ++) {
				// Each byte is read once when the loop enters it and written back when the loop
				// leaves it, so a run of entries costs one read and one write per byte; entry 13
				// lands in byte 1, bit 5.
				if (currentByteIndex / 8 != currentMarkByteIndex) {
					if (currentMarkByteIndex != -1) {
						SokobanList.readState.seek(currentMarkByteIndex);
						SokobanList.readState.writeByte(currentByte);
					}
					currentMarkByteIndex = currentByteIndex / 8;
					SokobanList.readState.seek(currentMarkByteIndex);
					currentByte = SokobanList.readState.readByte();
				}
				if (item.getItemId() == R.id.page_unread
						|| item.getItemId() == R.id.all_unread) {
					currentByte = (byte) (currentByte & (~(1 << (currentByteIndex % 8))));
				} else {
					currentByte = (byte) (currentByte | (1 << (currentByteIndex % 8)));
				}
			}
			// Writes back the last byte, which the loop itself never flushes.
			if (currentMarkByteIndex != -1) {
				SokobanList.readState.seek(currentMarkByteIndex);
				SokobanList.readState.writeByte(currentByte);
			}
		} catch (Exception e) {
			AppLog.log(e.toString());
		}
		// Runs even if the file update failed; labels of entries marked unread turn red and labels
		// of entries marked read turn black.
		for (currentByteIndex = 0;
				currentByteIndex < owner.cellLabels.length; currentByteIndex ++) {
			if (owner.cellLabels[currentByteIndex].getVisibility()
					== View.VISIBLE) {
				if (item.getItemId() == R.id.page_unread
						|| item.getItemId() == R.id.all_unread) {
					owner.cellLabels[currentByteIndex].setTextColor(Color.RED);
				} else {
					owner.cellLabels[currentByteIndex].setTextColor(Color.BLACK);
				}
			}
		}
	}
}
