/*
 * After the player confirms, places all seven pieces at the answer fetched by AnswerFetchThread,
 * then locks the board, stops the timer and marks the puzzle completed; if the answer has not
 * arrived yet it only shows a toast.
 */
package com.quavoza.intelligencegame.tangram;

import android.content.DialogInterface;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

class ShowAnswerListener implements DialogInterface.OnClickListener {
    final TangramButtonListener buttonListener;

    ShowAnswerListener(TangramButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

	public void onClick(DialogInterface dialog, int which) {
		if(buttonListener.tangram.stringExtraAction == null) {
			Toast.makeText(buttonListener.tangram, "正在获取答案，请稍候", Toast.LENGTH_SHORT).show();
			return;
		}
		int start = 0, end;
		// stringExtraAction must hold 21 integers, each followed by a comma: orientation, x and y
		// for each piece in order. A missing comma makes indexOf return -1 and substring throw.
		for(int i=0; i<7; i++) {
			end = buttonListener.tangram.stringExtraAction.indexOf(',', start);
			int pieceNumber = Integer.parseInt(buttonListener.tangram.stringExtraAction.substring(start, end));
			
			start = end+1;
			end = buttonListener.tangram.stringExtraAction.indexOf(',', start);
			int x = Integer.parseInt(buttonListener.tangram.stringExtraAction.substring(start, end));
			
			start = end+1;
			end = buttonListener.tangram.stringExtraAction.indexOf(',', start);
			int y = Integer.parseInt(buttonListener.tangram.stringExtraAction.substring(start, end));
			
			start = end+1;
			buttonListener.tangram.pieces[i].setDirect(pieceNumber);
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0); 
			// Answer coordinates are scaled by unit/137 of the back image size: x 274 with unit
			// 0.5 on a 600-pixel-wide image lands 600 pixels right of its left edge.
			lp.x = (int)(1.0*x/137*buttonListener.tangram.unit*buttonListener.tangram.backImage.getWidth())+buttonListener.tangram.backImage.getLeft();
			lp.y = (int)(1.0*y/137*buttonListener.tangram.unit*buttonListener.tangram.backImage.getHeight())+buttonListener.tangram.backImage.getTop();
			lp.width = buttonListener.tangram.pieces[i].getWidthPx();
			lp.height = buttonListener.tangram.pieces[i].getHeightPx();
			buttonListener.tangram.pieces[i].setLayoutParams(lp);
		}
		
		//锁定棋盘，停止计时
		buttonListener.tangram.locked = true;
		buttonListener.tangram.timeView.stop();
		buttonListener.tangram.markCompleted();
	}
}
