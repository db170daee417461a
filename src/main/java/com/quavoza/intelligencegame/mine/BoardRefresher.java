/*
 * Redraws the whole game screen from the panel's current state: the face image, every cell's
 * bitmap, the two-digit left counter and the three-digit mine count. It also reveals the body
 * layout if it is still hidden. It touches views, so it has to run on the main thread.
 */
package com.quavoza.intelligencegame.mine;

import android.view.View;

class BoardRefresher implements Runnable{
	final MinePanel panel;
	BoardRefresher(MinePanel panel){this.panel=panel;}
	public void run() {
		panel.faceView.setImageBitmap(panel.face.bitmap);			
		if(panel.bodyLayout.getVisibility() == View.INVISIBLE)
		panel.bodyLayout.setVisibility(View.VISIBLE);	
		for(int i = 0; i < panel.columnCount; i++){
			for(int j = 0; j < panel.rowCount; j++){
				panel.cellViews[i][j].setImageBitmap(panel.cells[i][j].bitmap);
			}
		}
		// Only the last two digits show, so a counter of 123 displays as 23.
		panel.leftDigitViews[0].setImageBitmap(panel.digitBitmaps[panel.leftCounter/10%10]);
		panel.leftDigitViews[1].setImageBitmap(panel.digitBitmaps[panel.leftCounter%10]);
		panel.mineCountDigitViews [0].setImageBitmap(panel.digitBitmaps[panel.mineField.getMineCount()/100%10]);
		panel.mineCountDigitViews[1].setImageBitmap(panel.digitBitmaps[panel.mineField.getMineCount()/10%10]);
		panel.mineCountDigitViews[2].setImageBitmap(panel.digitBitmaps[panel.mineField.getMineCount()%10]);
	}
}
