/*
 * Dialog button listener that dismisses the clicked dialog, whichever button was pressed.
 */
package com.quavoza.intelligencegame.sudoku;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final SudokuList list;

    DismissDialogListener(SudokuList list) {
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
