/*
 * Requests the answer data for the current item, polls every 500 ms until a result arrives or the
 * poll returns -3, and splits the reply into the parallel moveLines, moveLogs and commentLines
 * arrays, all sized by pageIndex. Results are stored only while activity.alive is set.
 */
package com.quavoza.intelligencegame.weiqi;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

import java.util.Arrays;

class AnswerFetchThread extends Thread {
	final WeiQiActivity activity;
	AnswerFetchThread(WeiQiActivity host) {this.activity = host;}
	private final int port = 8095;
	public void run() {
		int r;
		AppLog.log("WeiQiActivity getAnswerThread start");
		byte cmdBytes[] = new byte[10];
		byte result[] = new byte[50000];
        cmdBytes[0] = 0;
        cmdBytes[1] = 0;
        cmdBytes[2] = (byte)0x1F;
        cmdBytes[3] = (byte)0x9F;
        // Bytes 4 to 7 carry itemNumber+1 as a big-endian int; for itemNumber 299 the value 300
        // gives 0, 0, 1, 44.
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
        		if (activity.alive) {
        			int length = Comm.readInt(result, 0);
        			String answer = new String(result, 4, length);
        			int startPos = 0, endPos = 0;
        			// pageIndex becomes one more than the count of "20," separators, e.g.
        			// "a20,b20,c" has two and yields three move lines.
        			activity.pageIndex = 1;
        			while (true) {
	        			endPos = answer.indexOf("20,", startPos);
	        			if (endPos == -1)
	        				break;
	        			activity.pageIndex++;
	        			startPos = endPos+1;
        			}
        			activity.moveLines = new String[activity.pageIndex];
        			activity.moveLogs = new String[activity.pageIndex];
        			activity.commentLines = new String[activity.pageIndex];
        			Arrays.fill(activity.commentLines, "empty");
        			startPos = 0;
        			endPos = 0;
        			// Same search as the count above, so each separator fills one slot and the
        			// final remainder takes the last index.
        			for (int i = 0; ; i++) {
	        			endPos = answer.indexOf("20,", startPos);
	        			if (endPos == -1) {
		        			activity.moveLines[i] = answer.substring(startPos);
		        			activity.moveLogs[i] = "着法" + (i+1);
	        				break;
	        			} else {
		        			activity.moveLines[i] = answer.substring(startPos, endPos);
		        			activity.moveLogs[i] = "着法" + (i+1);
	        				startPos = endPos+3;
	        			}
        			}
        			try {
        				// The comment block follows the answer bytes: a 4-byte length at 4+length,
        				// then GB2312 text split on "<br>" into one entry per move line.
        				int commentLength = Comm.readInt(result, 4+length);
        				String comment = new String(result, 4+length+4, commentLength, "GB2312");
	        			startPos = 0;
	        			endPos = 0;
	        			for (int i = 0; ; i++) {
		        			endPos = comment.indexOf("<br>", startPos);
		        			if (endPos == -1) {
			        			activity.commentLines[i] = comment.substring(startPos);
		        				break;
		        			} else {
			        			activity.commentLines[i] = comment.substring(startPos, endPos);
		        				startPos = endPos+4;
		        			}
	        			}
        			} catch (Exception e) {
        				// Any failure here, including more "<br>" segments than move lines, puts
        				// the "empty" marker back in every slot so readers show no comment.
        				AppLog.log("getAnswerThread catch exception: " + e.toString());
        				for (int i = 0; i < activity.commentLines.length; i++)
        					activity.commentLines[i] = "empty";
        			}
        		}
        		AppLog.log("WeiQiActivity getAnswerThread end");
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
