/*
 * Each run takes at most one entry from the panel's ring of pending cell coordinates and copies
 * that cell's bitmap into its view.
 */
package com.quavoza.intelligencegame.mine;

class PendingCellUpdater implements Runnable{
	final MinePanel panel;
	PendingCellUpdater(MinePanel panel){this.panel=panel;}
	public void run() {
		// Redraws the next queued cell from the ring buffer of 1000 entries
		synchronized(panel.pendingLock){
		// Equal read and write indices mean the ring is empty, so nothing is drawn.
		if(panel.pendingWriteIndex != panel.pendingReadIndex){
			panel.cellViews[panel.pendingX[panel.pendingReadIndex]][panel.pendingY[panel.pendingReadIndex]].setImageBitmap(panel.cells[panel.pendingX[panel.pendingReadIndex]][panel.pendingY[panel.pendingReadIndex]].bitmap);
			panel.pendingReadIndex++;
			if(panel.pendingReadIndex >= 1000) panel.pendingReadIndex = 0;
		}
		}
	}
}
