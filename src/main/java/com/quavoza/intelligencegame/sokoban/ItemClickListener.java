/*
 * Handles taps on level thumbnails: it finds which of the first visibleCount icons was tapped,
 * tints it as press feedback, and hands that cell index to a CellPressThread.
 */
package com.quavoza.intelligencegame.sokoban;

import android.graphics.Color;
import android.view.View;

class ItemClickListener implements View.OnClickListener {	//推箱子单项的点击事件
	final SokobanList list;
	ItemClickListener(SokobanList list){
		this.list=list;
	}
	
	@Override
	public void onClick(View v) {
		for(int i=0;i<list.visibleCount;i++){
			if (v.equals(list.cellIcons[i])) {
				list.cellIcons[i].setBackgroundColor(Color.rgb(128, 128, 64));
				new CellPressThread(list, i).start();
				break;
			}
		}
	}
}
