/*
 * Applies a mark-read or mark-unread menu choice after its confirm dialog is dismissed. It sets or
 * clears bits in list.readRecordFile, one bit per sudoku index, then recolors the visible cell
 * labels. The page items cover the current page only, and the other items cover every index from 0
 * to baseOffset. Unread labels turn red, read ones black.
 */
package com.quavoza.intelligencegame.sudoku;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.R;

class ReadStateDialogListener implements DialogInterface.OnClickListener {
    final SudokuList list;
    private final MenuItem item;

    ReadStateDialogListener(SudokuList list, MenuItem item) {
        this.list = list;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            int start;
            int end;
            int prevBytePos = -1;
            int oldByte = 0;
            // The page range is clipped at the item total: pageOffset 18, visibleCount 9 and
            // baseOffset 20 give indices 18 and 19.
            if (item.getItemId() == R.id.page_unread || item.getItemId() == R.id.page_read) {
                start = list.pageOffset;
                end = list.pageOffset + list.visibleCount;
                if (end > list.baseOffset) {
                    end = list.baseOffset;
                }
            } else {
                start = 0;
                end = list.baseOffset;
            }
            // Index i is bit i%8 of byte i/8, so index 10 is bit 2 of byte 1. Each byte is read
            // once, changed in oldByte, and written back when the loop moves to the next byte.
            for (int i = start; i < end; i++) {
                int bytePos = i / 8;
                if (bytePos != prevBytePos) {
                    if (prevBytePos != -1) {
                        list.readRecordFile.seek(prevBytePos);
                        list.readRecordFile.writeByte(oldByte);
                    }
                    list.readRecordFile.seek(bytePos);
                    oldByte = list.readRecordFile.readByte();
                    prevBytePos = bytePos;
                }
                if (item.getItemId() == R.id.page_unread || item.getItemId() == R.id.all_unread) {
                    oldByte &= ~(1 << (i % 8));
                } else {
                    oldByte |= (1 << (i % 8));
                }
            }
            // The loop writes a byte only when it moves past it, so the last byte is written here.
            // An empty range leaves prevBytePos at -1, and nothing is written.
            if (prevBytePos != -1) {
                list.readRecordFile.seek(prevBytePos);
                list.readRecordFile.writeByte(oldByte);
            }
        } catch (Exception err) {
            // File errors are only logged, and the labels below are recolored anyway.
            AppLog.log(err.toString());
        }
        for (int i = 0; i < list.cellLabels.length; i++) {
            if (list.cellLabels[i].getVisibility() == View.VISIBLE) {
                if (item.getItemId() == R.id.page_unread || item.getItemId() == R.id.all_unread) {
                    list.cellLabels[i].setTextColor(0xffff0000);
                } else {
                    list.cellLabels[i].setTextColor(0xff000000);
                }
            }
        }
    }
}
