/*
 * Watches a list load for a timeout. The constructor records list.state, first advancing
 * displayMode and copying it into state when a new request version is asked for. After the wait,
 * if state is unchanged, the thread prepares its own Looper so it can show a continue-waiting
 * dialog. That loop ends when the dialog is dismissed.
 */
package com.quavoza.intelligencegame.tangram;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

class TimeoutThread extends Thread {
    int startVersion;
    private int timeoutMillis;
    final TangramList list;
    public  TimeoutThread(TangramList list, int timeoutMillis, boolean changeLevel) {
	    super();
	    this.list=list;
	    if(changeLevel) {
	 	   		list.displayMode++;
		   		// Wrapping to 1 keeps the version away from 0, the value set when a load finishes
		   		// or is abandoned.
		   		if(list.displayMode<=0) list.displayMode=1;
		   		list.state=list.displayMode;
	    }
 	   startVersion=list.state;
        // A timeoutMillis of 0 selects the default of 45 seconds.
        if(timeoutMillis!=0) this.timeoutMillis=timeoutMillis;
        else this.timeoutMillis=45000;
    }
    public void run() {
        try {
            Thread.sleep(timeoutMillis);
          
            if(list.state==startVersion) {
            	Looper.prepare();
            	final Looper looper=Looper.myLooper();
            	AlertDialog dialog=new AlertDialog.Builder(list)
                   .setMessage("网络超时，继续等待？")
    	  	       .setPositiveButton("是", new TimeoutYesListener(this))
    	  	       .setNegativeButton("否", new TimeoutNoListener(this))
    	  	       .show();
            	list.alertDialog=dialog;
            	dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            		public void onDismiss(DialogInterface d) {
            			looper.quit();
            		}
            	});
            	Looper.loop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
