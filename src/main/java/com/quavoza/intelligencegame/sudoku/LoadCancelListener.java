/*
 * Cancelling the loading dialog clears the list's commReady flag, which stops a running
 * PicLoadThread from filling further cells.
 */
package com.quavoza.intelligencegame.sudoku;

import android.content.DialogInterface;

class LoadCancelListener implements DialogInterface.OnCancelListener {
    final SudokuList list;

    LoadCancelListener(SudokuList list) {
        this.list = list;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        list.commReady = false;
    }
}
