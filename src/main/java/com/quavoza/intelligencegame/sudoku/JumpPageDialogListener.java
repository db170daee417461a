/*
 * Handles OK in the jump-to-page dialog by checking the typed 1-based page number against the item
 * total. A valid page switches the SudokuList to it and starts a fresh load. The switch hides the
 * cells, updates the "page/total" label, recycles the old bitmaps, sets commReady and shows the
 * progress text. It then starts a TimeoutThread, which takes a new request id, before a
 * PicLoadThread, which captures that id. The new offset is saved through ConfigStore. Bad input or
 * an out-of-range page only shows a toast.
 */
package com.quavoza.intelligencegame.sudoku;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

class JumpPageDialogListener implements DialogInterface.OnClickListener {
    final SudokuPageButtonListener outer;
    private final EditText input;

    JumpPageDialogListener(SudokuPageButtonListener outer, EditText input) {
        this.outer = outer;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        String text = input.getText().toString();
        boolean boolnum = false;
        // An empty string, or any non-digit character including a sign, rejects the input. "0012"
        // passes and parses as 12.
        if (text.length() != 0) {
            boolnum = true;
            for (int i = 0; i < text.length(); i++) {
                if (!Character.isDigit(text.charAt(i))) {
                    boolnum = false;
                    break;
                }
            }
        }
        if (!boolnum) {
            Toast.makeText(outer.list, outer.list.getString(R.string.sorry_input_wrong),
                    Toast.LENGTH_LONG).show();
        } else {
            int newPageOffset;
            try {
                // Digits that overflow int make parseInt throw. The -1 set here then fails the
                // range check below. Input "3" gives offset 2.
                newPageOffset = Integer.parseInt(text) - 1;
            } catch (NumberFormatException e) {
                newPageOffset = -1;
            }
            // Page n is valid when its first item index, (n-1)*visibleCount, is below baseOffset.
            // The long cast keeps that product from overflowing. With 9 per page and baseOffset
            // 20, pages 1 to 3 pass (0, 9, 18) and page 4 (27) fails.
            if (newPageOffset >= 0 && ((long) newPageOffset * outer.list.visibleCount) < outer.list.baseOffset) {
                outer.list.hideAllCells();
                // pageOffset holds an item index, not a page number: page 3 at 9 per page gives
                // 18. The label is that index divided by visibleCount plus 1, over the ceiling of
                // baseOffset/visibleCount, so (20+8)/9 = 3 gives "3/3".
                outer.list.pageOffset = newPageOffset * outer.list.visibleCount;
                ((TextView) outer.list.findViewById(R.id.rightText)).setText("" +
                        Integer.toString(outer.list.pageOffset / outer.list.visibleCount + 1) +
                        "/" +
                        Integer.toString((outer.list.baseOffset + outer.list.visibleCount - 1)
                                / outer.list.visibleCount));
                // recycle bitmap to free memory
                for (int i = 0; i < outer.list.cellBitmaps.length; i++) {
                    if (outer.list.cellBitmaps[i] != null) {
                        if (!outer.list.cellBitmaps[i].isRecycled()) {
                            // Recycled bitmaps stay in the array, so the isRecycled check keeps a
                            // later page change from recycling one twice.
                            outer.list.cellBitmaps[i].recycle();
                        }
                    }
                }
                // PicLoadThread fills cells only while commReady is true. It must be set before
                // that thread starts, or no cell is filled.
                outer.list.commReady = true;
                Message m = outer.list.progressHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("message", outer.list.getString(R.string.getting_sudoku));
                m.setData(b);
                outer.list.progressHandler.sendMessage(m);
                // The TimeoutThread constructor bumps pageNumber into loadState, and PicLoadThread
                // copies loadState as its request id. Reversing these two lines would leave the
                // loader holding the previous id.
                new TimeoutThread(outer.list, 0, true).start();
                new PicLoadThread(outer.list).start();
                // The current item offset is stored in ConfigStore.bestScore and persisted right
                // away.
                ConfigStore.bestScore = outer.list.pageOffset;
                ConfigStore.saveConfig();
            } else {
                // The toast ends with the page count from the same ceiling division used for the
                // label.
                Toast.makeText(outer.list, outer.list.getString(R.string.input_wrong_page_no) +
                        Integer.toString((outer.list.baseOffset + outer.list.visibleCount - 1)
                                / outer.list.visibleCount) + ".", Toast.LENGTH_LONG).show();
            }
        }
    }
}
