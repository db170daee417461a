package com.quavoza.intelligencegame.klotski;

import android.os.Message;

/**
 * 打开点击的题目
 *
 */
class KlotskiItemOpenThread extends Thread {
	
	private final KlotskiList list;
	private final int slot;
	
	KlotskiItemOpenThread(KlotskiList list, int slot){
	      this.list = list;
	      this.slot = slot;
	}

	/**
	 * Leaves the highlight on for a moment, then asks the list handler (what 3) to open the slot.
	 */
	public void run() {
		try {
			Thread.sleep(100);
		} catch (Exception e) {
		}
		Message m = new Message();
		m.what = 3;
		m.arg1 = slot;
		list.listHandler.sendMessage(m);
	}
}//Thread
