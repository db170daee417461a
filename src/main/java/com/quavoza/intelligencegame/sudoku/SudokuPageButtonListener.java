/*
 * One click listener handles SudokuList's paging and description buttons, telling them apart by
 * comparing the clicked view with findViewById results. Previous and next move pageOffset by
 * visibleCount and then run the reload also used by the jump dialog. That reload hides the cells,
 * updates the page label, recycles bitmaps, sets commReady and shows progress. It then starts a
 * TimeoutThread before a PicLoadThread and saves the offset. Jump opens a number dialog whose OK
 * is handled by JumpPageDialogListener. Description opens the Description activity with a slide
 * animation.
 */
package com.quavoza.intelligencegame.sudoku;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

class SudokuPageButtonListener implements View.OnClickListener {
    final SudokuList list;

    SudokuPageButtonListener(SudokuList list) {
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(list.findViewById(R.id.button_last_page))) { // last page
            // While baseOffset is 0, both paging buttons do nothing, not even a toast.
            if (list.baseOffset != 0) {
                if (list.pageOffset > 0) {
                    list.hideAllCells();
                    // The offset is clamped at 0: offset 5 with 9 per page goes to 0, not -4. The
                    // label then reads pageOffset/visibleCount+1 over the ceiling of
                    // baseOffset/visibleCount, so offset 9, 9 per page and 20 items gives "2/3".
                    list.pageOffset -= list.visibleCount;
                    if (list.pageOffset < 0) {
                        list.pageOffset = 0;
                    }
                    ((TextView) list.findViewById(R.id.rightText)).setText("" +
                            Integer.toString(list.pageOffset / list.visibleCount + 1) +
                            "/" +
                            Integer.toString((list.baseOffset + list.visibleCount - 1) / list.visibleCount));
                    // recycle bitmap to free memory
                    for (int i = 0; i < list.cellBitmaps.length; i++) {
                        if (list.cellBitmaps[i] != null) {
                            if (!list.cellBitmaps[i].isRecycled()) {
                                // Recycled bitmaps stay in the array, and the isRecycled check
                                // stops a second recycle on a later page change.
                                list.cellBitmaps[i].recycle();
                            }
                        }
                    }
                    // PicLoadThread fills cells only while commReady is true, so this flag must be
                    // set before that thread starts.
                    list.commReady = true;
                    Message m = list.progressHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("message", list.getString(R.string.getting_sudoku));
                    m.setData(b);
                    list.progressHandler.sendMessage(m);
                    // The TimeoutThread constructor writes the new request id into loadState, and
                    // the PicLoadThread built next copies it. Swapping these lines would give the
                    // loader the old id.
                    new TimeoutThread(list, 0, true).start();
                    new PicLoadThread(list).start();
                    // The current item offset is stored in ConfigStore.bestScore and saved at
                    // once.
                    ConfigStore.bestScore = list.pageOffset;
                    ConfigStore.saveConfig();
                } else {
                    Toast.makeText(list, list.getString(R.string.already_first_page), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.equals(list.findViewById(R.id.button_next_page))) { // next page
            if (list.baseOffset != 0) {
                // Next moves only when the next page's first index is below baseOffset. With 9 per
                // page and 20 items, offsets 0 and 9 can advance but 18 cannot.
                if (list.pageOffset + list.visibleCount < list.baseOffset) {
                    list.hideAllCells();
                    list.pageOffset += list.visibleCount;
                    ((TextView) list.findViewById(R.id.rightText)).setText("" +
                            Integer.toString(list.pageOffset / list.visibleCount + 1) +
                            "/" +
                            Integer.toString((list.baseOffset + list.visibleCount - 1) / list.visibleCount));
                    // recycle bitmap to free memory
                    for (int i = 0; i < list.cellBitmaps.length; i++) {
                        if (list.cellBitmaps[i] != null) {
                            if (!list.cellBitmaps[i].isRecycled()) {
                                list.cellBitmaps[i].recycle();
                            }
                        }
                    }
                    // Set before the loader starts so its cell loop runs.
                    list.commReady = true;
                    Message m = list.progressHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("message", list.getString(R.string.getting_sudoku));
                    m.setData(b);
                    list.progressHandler.sendMessage(m);
                    // Built before PicLoadThread so the loader captures the new request id.
                    new TimeoutThread(list, 0, true).start();
                    new PicLoadThread(list).start();
                    ConfigStore.bestScore = list.pageOffset;
                    ConfigStore.saveConfig();
                } else {
                    Toast.makeText(list, list.getString(R.string.already_last_page), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.equals(list.findViewById(R.id.button_jump_page))) {
            // The EditText goes to JumpPageDialogListener, which reads it on OK. The title appends
            // the page count from the same ceiling division. Cancel has no listener and only
            // closes the dialog.
            final EditText editNum = new EditText(list);
            new AlertDialog.Builder(list)
                    .setTitle("" + list.getString(R.string.please_input_page_no) +
                            Integer.toString((list.baseOffset + list.visibleCount - 1) / list.visibleCount) + ")")
                    .setView(editNum)
                    .setPositiveButton(list.getString(R.string.OK),
                            new JumpPageDialogListener(this, editNum))
                    .setNegativeButton(list.getString(R.string.Cancel), null)
                    .show();
        } else if (v.equals(list.findViewById(R.id.button_description))) {
            Intent intent = new Intent(list, Description.class);
            // The "src" extra is set to "sudokulist". overridePendingTransition is called right
            // after startActivity so the slide animation applies to this switch.
            intent.putExtra("src", "sudokulist");
            list.startActivity(intent);
            list.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

    }
}
