/*
 * Handler that updates a TangramList's cell grid by message code. Codes 100 to 199 go to Comm's
 * common handling. Code 0 recolors and relabels each visible cell, 1 fills one cell's image and
 * label, 2 hides cells with no item, and 3 opens a Tangram activity for a cell. Each item's flag
 * is read as one bit from the list's static state file, and a 0 bit paints the label red.
 */
package com.quavoza.intelligencegame.tangram;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.R;

class TangramListHandler extends Handler {
	final TangramList list;
	
	TangramListHandler(TangramList list) {
		this.list = list;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// Codes 100 to 199 bypass the switch entirely.
		if (msg.what >= 100 && msg.what < 200){
			Comm.handleCommonMessage(list, msg);
			return;
		}
		
		byte value;
		switch (msg.what) {
		case 0:	// for list repaint
			for (int i=0; i<list.visibleCount; i++) {
				if ( TangramList.readStateFile != null ) {
					try {
						// Item n's flag is bit n % 8 of byte n / 8. For example, pageOffset 16
						// plus cell 3 is item 19, which is bit 3 of byte 2.
						TangramList.readStateFile.seek((list.pageOffset + i) / 8);
						value = (byte)((TangramList.readStateFile.readByte() >> ((list.pageOffset + i) % 8)) & 1);
					}
					catch (Exception e) {
						AppLog.log(e.toString());
						// A failed read, like a missing file, counts as 1, so the label stays
						// black.
						value = 1;
					}
				} else {
					value = 1;
				}
				
				if (value == 0)
					list.cellLabels[i].setTextColor(Color.RED);
				else
					list.cellLabels[i].setTextColor(Color.BLACK);
				list.cellLabels[i].setText(Integer.toString(list.cellIds[i]));
			}
			break;
		case 1: // repaint one cell
			// arg1 carries the cell index used for every array in this case.
			int orientation = msg.arg1;
			if ( list.cellBitmaps[orientation] != null ){
				list.cellImages[orientation].setImageBitmap(list.cellBitmaps[orientation]);
				list.cellImages[orientation].setVisibility(View.VISIBLE);
			}
			
			list.cellLabels[orientation].setTextSize((float) 11);
			list.cellLabels[orientation].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			
			list.cellLabels[orientation].setVisibility(View.VISIBLE);
			if ( TangramList.readStateFile != null ) {
				try {
					TangramList.readStateFile.seek((list.pageOffset + orientation) / 8);
					value = (byte)((TangramList.readStateFile.readByte() >> ((list.pageOffset + orientation) % 8)) & 1);
				}
				catch (Exception e) {
					AppLog.log(e.toString());
					value = 1;
				}
			} else {
				value = 1;
			}
			if (value == 0)
				list.cellLabels[orientation].setTextColor(Color.RED);
			else
				list.cellLabels[orientation].setTextColor(Color.BLACK);
			
			list.cellLabels[orientation].setText(Integer.toString(list.cellIds[orientation]));
			list.cellLabels[orientation].setVisibility(View.VISIBLE);
			break;
		case 2: // hide the cells without an item
			for (int i=0; i<list.cellCount; i++) {
				// A cell hides when it is past visibleCount or its item number reaches totalCount.
				// For example, with offset 40 and total 42, cells 2 onward hide.
				if ( i >= list.visibleCount || list.pageOffset + i >= list.totalCount ){
					list.cellImages[i].setVisibility(View.INVISIBLE);
					list.cellLabels[i].setVisibility(View.INVISIBLE);
				}
			}
			break;
		case 3: // for open a game
			list.cellImages[msg.arg1].setBackgroundColor(Color.TRANSPARENT);
			Intent intent = new Intent(list, Tangram.class);
			intent.putExtra("action", "open");
			// The number sent to the game is 1-based: offset 16 and cell 3 give no 20. The result
			// comes back with request code 0.
			intent.putExtra("no", list.pageOffset + msg.arg1 + 1);
			intent.putExtra("unit", list.cellScores[msg.arg1]);
			intent.putExtra("itemsum", list.totalCount);
			intent.putExtra("difficulty", list.cellIds[msg.arg1]);
			list.startActivityForResult(intent, 0);
			list.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;
		default:
			break;
		}
	}
}
