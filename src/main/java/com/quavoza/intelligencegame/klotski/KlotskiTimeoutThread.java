/*
 * Waits a fixed time after a load starts, 45 s unless a delay is given. If the same request is
 * still current, it shows a "keep waiting?" dialog on this thread's own Looper. The constructor
 * can issue a new request id through requestCounter. The dialog's buttons either start another
 * wait for the same id or abandon the request.
 */
package com.quavoza.intelligencegame.klotski;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

/**
 * 超时等待
 *
 */
class KlotskiTimeoutThread extends Thread {
	
	final KlotskiList list;

	int requestId;
	
	private int time; 
	
	public KlotskiTimeoutThread(KlotskiList list, int delay, boolean newAI){
	      this.list = list;
	      if (newAI) {
	    	  list.requestCounter++;
	    	  // Wraps to 1 after overflow, so an id is never 0 or negative; 0 means no request is
	    	  // pending.
	    	  if (list.requestCounter <= 0) {
	    		  list.requestCounter = 1;
	    	  }
	    	  list.currentRequest = list.requestCounter;
	      }
	      requestId = list.currentRequest;
	      if (delay != 0) {
	    	  time = delay;
	      } else {
	    	  // A delay of 0 selects the default of 45000 ms.
	    	  time = 45000;
	      }
	}
	
	public void run() {	
		try {
			//等待超时
			Thread.sleep(time);
		    // The loader and the cancel listener set currentRequest to 0, and a newer request
		    // replaces it; either way no dialog appears.
		    if (list.currentRequest == requestId) {
		    	
		    	//仍未完成则弹出超时提示
		            Looper.prepare();
		            // Looper.prepare() above lets this thread build the dialog. Looper.loop()
		            // below then keeps it serving the dialog's events until it is dismissed.
		            final Looper looper = Looper.myLooper();
		            AlertDialog dialog = new AlertDialog.Builder(list)
		                .setMessage("网络超时，继续等待？").
		                setPositiveButton("是", new TimeoutRetryListener(this)).
		                setNegativeButton("否", new TimeoutCancelListener(this)).
		                show();
		            list.timeoutDialog = dialog;
		            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		            	public void onDismiss(DialogInterface d) {
		            		// Quitting the looper ends Looper.loop(), so run returns and the
		            		// thread finishes.
		            		looper.quit();
		            	}
		            });
		            Looper.loop();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}//Thread
