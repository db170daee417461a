/*
 * Shows a dialog asking whether to keep waiting if a network request is still pending after a
 * delay. Each instance remembers tangram.unusedU as its snapshot; after sleeping it shows the
 * dialog only if that value is unchanged, since PuzzleLoadThread and TimeoutCancelListener set it
 * to 0 when the wait ends.
 */
package com.quavoza.intelligencegame.tangram;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.quavoza.intelligencegame.R;

class TangramTimeoutThread extends Thread {
    final Tangram tangram;

	public TangramTimeoutThread(Tangram tangram, int timeoutMs, boolean newSnapshot) {
        this.tangram = tangram;
        // With newSnapshot the counter is kept positive, so a new snapshot never equals the 0
        // written when the wait ends.
        if(newSnapshot) {
        	tangram.unusedV++;
        	if(tangram.unusedV<=0) tangram.unusedV=1;	//增长快照号（以使老的快照号立即失效）
        	tangram.unusedU = tangram.unusedV;	//并扩散出去
        }
        
        snapshotId = tangram.unusedU;			//记住快照号
		if(timeoutMs != 0)
			delayMs = timeoutMs;
		else
			delayMs = 45*1000;					//默认45秒超时
    }
    
    int snapshotId;
    private int delayMs;

	public void run() {
		try{
			Thread.sleep(delayMs);
			if(tangram.unusedU == snapshotId) {
				// The dialog is built on this background thread, which needs its own Looper;
				// dismissing the dialog quits that loop and lets the thread end.
				Looper.prepare();
		    	AlertDialog dialog = new AlertDialog.Builder(tangram).setMessage(tangram.getString(R.string.network_timeout_continue_wait))
		    	.setPositiveButton(R.string.Yes, new TimeoutRetryListener(this))
		    	.setNegativeButton(R.string.No, new TimeoutCancelListener(this))
		    	.show();
		    	tangram.alertDialog = dialog;
		    	dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		    		public void onDismiss(DialogInterface d) {
		    			Looper.myLooper().quit();
		    		}
		    	});
		    	Looper.loop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
