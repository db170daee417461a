/*
 * Applies UI updates to the puzzle list on the handler's thread, chosen by message code. Codes 100
 * to 199 go to the shared Comm handler. Code 0 refreshes every visible label, 1 shows one cell's
 * image and label, 2 hides cells past the visible count or the total, 3 opens the tapped puzzle,
 * and 4 offers to resume a saved game. Label colour comes from one bit per puzzle in the static
 * record file.
 */
package com.quavoza.intelligencegame.sudoku;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.R;

import java.io.File;

class SudokuListHandler extends Handler {
	final SudokuList list;
	SudokuListHandler(SudokuList list) {
		this.list = list;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what >= 100 && msg.what < 200) {
			Comm.handleCommonMessage(this.list, msg);
			return;
		}
		switch(msg.what) {
		case 0:
			//refresh the visible labels
			for (int i = 0;i<this.list.visibleCount;i++) {
				byte check = 1;
				if (SudokuList.readRecordFile != null) {
					try {
						// The record file holds one bit per puzzle, eight per byte; for example,
						// puzzle 19 is byte 2, bit 3. A 0 bit shows the number in red, while a
						// missing file or a read error keeps it black.
						SudokuList.readRecordFile.seek((list.pageOffset + i)/8);
						check = (byte)((SudokuList.readRecordFile.readByte() >> ((list.pageOffset + i) % 8)) & 0x01);
					}catch(Exception e) {
						AppLog.log(e.toString());
						check = 1;
					}
				}
				if (check == 0) {
					this.list.cellLabels[i].setTextColor(Color.RED);
				} else {
					this.list.cellLabels[i].setTextColor(Color.BLACK);
				}
				this.list.cellLabels[i].setText(Integer.toString(this.list.cellValues[i]));
			}
			break;
		case 1:
			// arg1 is an index into the visible cell arrays, not an absolute puzzle number.
			int i = msg.arg1;
			if (this.list.cellBitmaps[i] != null) {
				this.list.cellImages[i].setImageBitmap(this.list.cellBitmaps[i]);
				this.list.cellImages[i].setVisibility(View.VISIBLE);
			}
			this.list.cellLabels[i].setTextSize(11);
			this.list.cellLabels[i].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			this.list.cellLabels[i].setVisibility(View.VISIBLE);
			byte check = 1;
			if (SudokuList.readRecordFile != null) {
				try {
					SudokuList.readRecordFile.seek((list.pageOffset + i)/8);
					check = (byte)((SudokuList.readRecordFile.readByte() >> ((list.pageOffset + i) % 8)) & 0x01);
				}catch(Exception e) {
					AppLog.log(e.toString());
					check = 1;
				}
			}
			if (check == 0) {
				this.list.cellLabels[i].setTextColor(Color.RED);
			} else {
				this.list.cellLabels[i].setTextColor(Color.BLACK);
			}
			this.list.cellLabels[i].setText(Integer.toString(this.list.cellValues[i]));
			this.list.cellLabels[i].setVisibility(View.VISIBLE);
			break;
		case 2:
			for (int j = 0;j<this.list.cellCount;j++) {
				// Hides slots beyond the current grid and, on the last page, those past
				// baseOffset. For example, pageOffset 24 with baseOffset 30 hides slots 6 and up.
				if (j >= this.list.visibleCount || this.list.pageOffset + j >= this.list.baseOffset) {
					this.list.cellImages[j].setVisibility(View.INVISIBLE);
					this.list.cellLabels[j].setVisibility(View.INVISIBLE);
				}
			}
			break;
		case 3:
			// Clears the tint that was set when the cell was tapped, before leaving the list.
			this.list.cellImages[msg.arg1].setBackgroundColor(Color.TRANSPARENT);
			
			Intent intent = new Intent(this.list, Sudoku.class);
			// The absolute puzzle number is the page start plus the slot index.
			intent.putExtra("itemno", this.list.pageOffset + msg.arg1);
			intent.putExtra("itemsum", this.list.baseOffset);
			this.list.startActivityForResult(intent, 0);
			this.list.overridePendingTransition(R.anim.push_left_in,  R.anim.push_left_out);
			break;
		case 4:
			File saveFile;
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				saveFile = new File(Environment.getExternalStorageDirectory().toString()+"/"+this.list.getString(R.string.app_directory)+"/work/sudokusave.txt");
			} else {
				saveFile = new File(this.list.getFilesDir().getAbsolutePath() + "/sudokusave.txt");
			}
			// The prompt appears only when a saved-game file exists, and its two answers either
			// resume the game or delete that file.
			if (saveFile.exists()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this.list);
				builder.setMessage(this.list.getString(R.string.load_last))
				.setTitle(this.list.getString(R.string.prompt))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton(this.list.getString(R.string.Yes), new ResumeClickListener(this))
				.setNegativeButton(this.list.getString(R.string.No), new DeleteSaveClickListener(this, saveFile)).create().show();
			}

			break;
		}
	}

}
