/*
 * Refreshes just the three mine-count digit views, splitting the mine field's count into hundreds,
 * tens and ones; a count of 40 shows as 0, 4, 0.
 */
package com.quavoza.intelligencegame.mine;

class MineCountUpdater implements Runnable{
	final MinePanel panel;
	MineCountUpdater(MinePanel panel){this.panel=panel;}
	public void run() {
		panel.mineCountDigitViews[0].setImageBitmap(panel.digitBitmaps[panel.mineField.getMineCount()/100%10]);
		panel.mineCountDigitViews[1].setImageBitmap(panel.digitBitmaps[panel.mineField.getMineCount()/10%10]);
		panel.mineCountDigitViews[2].setImageBitmap(panel.digitBitmaps[panel.mineField.getMineCount()%10]);			
	}
}
