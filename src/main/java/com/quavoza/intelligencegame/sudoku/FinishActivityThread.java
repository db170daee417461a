/*
 * Background thread whose run only calls finish() on the given SudokuList.
 */
package com.quavoza.intelligencegame.sudoku;

class FinishActivityThread extends Thread {
    final SudokuList list;

    FinishActivityThread(SudokuList list) {
        this.list = list;
    }

    @Override
    public void run() {
        list.finish();
    }
}
