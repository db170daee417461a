/*
 * UI-thread handler for PuzzleList. Codes 100 to 199 go to Comm's shared handler; what=0 carries
 * the tapped row in arg1 and the kind of tap in arg2.
 */
package com.quavoza.intelligencegame.puzzle;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.R;

class ListHandler extends Handler {
    ListHandler(PuzzleList puzzleList) {
        this.puzzleList = puzzleList;
    }
    
    @Override
	public void handleMessage(Message message) {
        Intent intent;
        super.handleMessage(message);
        
        if (message.what >= 100 && message.what < 200) {
            Comm.handleCommonMessage(this.puzzleList, message);
            return;
        }
        
        switch (message.what) {
            case 0:
                // arg2 0 is a normal tap: the row turns white (-1) and Puzzle opens with the row's
                // question, difficulty and absolute index pageOffset + arg1, so row 3 at offset 20
                // becomes item 23; the result returns under request code 0.
                if (message.arg2 == 0) {
                    this.puzzleList.itemViews[message.arg1].setBackgroundColor(-1);
                    intent = new Intent(this.puzzleList, Puzzle.class);
                    intent.putExtra("action", "open");
                    intent.putExtra("question", this.puzzleList.contents[message.arg1]);
                    intent.putExtra("difficulty", this.puzzleList.difficulties[message.arg1]);
                    intent.putExtra("itemno", this.puzzleList.pageOffset + message.arg1);
                    intent.putExtra("itemsum", this.puzzleList.totalItems);
                    this.puzzleList.startActivityForResult(intent, 0);
                    this.puzzleList.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else if (message.arg2 == 1) {
                    this.puzzleList.openContextMenu(this.puzzleList.getListView());
                }
            default:
                break;
        }
    }

    final PuzzleList puzzleList;
}
