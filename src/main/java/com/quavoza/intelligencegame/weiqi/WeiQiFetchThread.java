/*
 * Requests the board record for the current item, polls every 500 ms until a result arrives or the
 * poll returns -3, and on success fills the activity's move fields. A result is applied only when
 * the activity is initialized and pendingCount still equals the value captured at construction, so
 * if pendingCount has changed, this thread's result is dropped. After applying, it hides the
 * loading indicator, dismisses any open dialog, posts message 0 to commHandler, and starts
 * LayoutWaitThread and AnswerFetchThread.
 */
package com.quavoza.intelligencegame.weiqi;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

class WeiQiFetchThread extends Thread {
	final WeiQiActivity activity;
	private int token;
	private final int port = 8093;
	public WeiQiFetchThread(WeiQiActivity host) {
		this.activity = host;
		// Snapshot of pendingCount that marks which request this thread serves.
		token = activity.pendingCount;
	 }
	public void run() {
		int r;
		AppLog.log("WeiQiActivity getWeiQiThread start");
		byte cmdBytes[] = new byte[1000];
		byte result[] = new byte[50000];
        cmdBytes[0] = 0;
        cmdBytes[1] = 0;
        cmdBytes[2] = (byte)0x1F;
        cmdBytes[3] = (byte)0x9D;
        // itemNumber+1 is packed big-endian into bytes 4 to 7, as in AnswerFetchThread.
        cmdBytes[4] = (byte)((activity.itemNumber+1)/16777216);
        cmdBytes[5] = (byte)((activity.itemNumber+1)/65536%256);
        cmdBytes[6] = (byte)((activity.itemNumber+1)/256%256);
        cmdBytes[7] = (byte)((activity.itemNumber+1)%256);
        r = Comm.sendCommand(cmdBytes, 8, result);
        if (r < 0){
        	AppLog.log("send cmd failed!");
        	return;
        }

        while (true) {
        	int status = Comm.pollResponse(r, result);
        	if (status >= 0) {
        		if (activity.initialized && token == activity.pendingCount) {
	        		try {
	        			int startPos = 0;
	        			// Reply layout: 4-byte length and GB2312 move record, then retryCount,
	        			// flags and stepSlot as consecutive 4-byte ints.
	        			int length = Comm.readInt(result, startPos);
	        			activity.moveRecord = new String(result, startPos+4, length, "GB2312");
	        			AppLog.log(activity.moveRecord);
	        			startPos += 4+length+0;
	        			activity.retryCount = Comm.readInt(result, startPos);
	        			startPos += 4+0;
	        			activity.flags = Comm.readInt(result, startPos);
	        			startPos += 4+0;
	        			activity.stepSlot = Comm.readInt(result, startPos);
	        			startPos += 4+0;
	        		} catch (Exception e) {
	        			AppLog.log("getWeiQiThread catch exception: " + e.toString());
	        		}
	    			// Reached even after a parse failure, so the loader is still hidden and the
	    			// follow-up threads still start.
	    			activity.pendingCount = 0;
	           		Message message = activity.loadHandler.obtainMessage();
	           		Bundle bundle = new Bundle();
	           		bundle.putString("message", "hide");
	           		message.setData(bundle);
	           		activity.loadHandler.sendMessage(message);
	        		if (activity.alertDialog != null) {
	        			activity.alertDialog.dismiss();
	        			activity.alertDialog = null;
	        		}
	    			 //发送消息通知UI线程更新UI组件
	            	Message msg = new Message();
	            	msg.what = 0;
	            	activity.commHandler.sendMessage(msg);
	        		AppLog.log("WeiQiActivity getWeiQiThread end");
    				// 等待窗口布局稳定后刷新
	        		new LayoutWaitThread(activity).start();
	        		// 获取答案
	        		AnswerFetchThread t1 = new AnswerFetchThread(activity);
	        		t1.start();
        		}
        		return;
        	}
        	if (status == -3)
        		break;
        	else if (status == -1)
				AppLog.log("send cmd can not found cmdNo!");
        	try {
        		sleep(500);
        	} catch (Exception e) {		
        	}
        }
	}
}
