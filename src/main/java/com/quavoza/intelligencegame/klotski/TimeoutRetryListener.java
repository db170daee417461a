/*
 * "Yes" button of the timeout dialog. It forgets the dialog and, if the request that timed out is
 * still current, starts another 45 s wait for the same id.
 */
package com.quavoza.intelligencegame.klotski;

import android.content.DialogInterface;

/**
 * 超时对话框
 *
 */
class TimeoutRetryListener implements android.content.DialogInterface.OnClickListener {
	
	private final KlotskiTimeoutThread t;
	  
	TimeoutRetryListener(KlotskiTimeoutThread tt){
	      this.t = tt;
	}

	public void onClick(DialogInterface dialog, int which) {
        //关闭超时对话框
	    	t.list.timeoutDialog = null;
            if (t.list.currentRequest == t.requestId) {             
                // newAI false keeps currentRequest unchanged, so the loader keeps polling for the
                // same reply.
                new KlotskiTimeoutThread(t.list,0,false).start();
	    }
	}
}
