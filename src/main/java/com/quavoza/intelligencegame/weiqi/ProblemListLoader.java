/*
 * Fetches one page of the problem list for WeiQiList on a background thread. It sends
 * list.pageOffset, polls for the reply, fills the list's per-item arrays with difficulty and a
 * type label, then hides the progress, dismisses any timeout dialog and posts list.updateTask.
 * requestSeq, taken from lastPageMode at construction, lets a reply be dropped once lastPageMode
 * has changed.
 */
package com.quavoza.intelligencegame.weiqi;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

class ProblemListLoader extends Thread {

	private final int port;
	final WeiQiList list;
	private int requestSeq;

	public ProblemListLoader(WeiQiList list) {
		this.list = list;
		port = 8091;
		requestSeq = list.lastPageMode;
	}

	@Override
	public void run() {
		byte[] recvBuffer = new byte[50000];
		byte[] sendBuffer = new byte[1000];
		sendBuffer[0] = 0;
		sendBuffer[1] = 0;
		sendBuffer[2] = 0x1f;
		sendBuffer[3] = (byte) 0x9b;
		// pageOffset goes out big-endian in bytes 4 to 7; for example 300 becomes 0, 0, 1, 44.
		sendBuffer[4] = (byte) (list.pageOffset / 16777216);
		sendBuffer[5] = (byte) (list.pageOffset / 65536 % 256);
		sendBuffer[6] = (byte) (list.pageOffset / 256 % 256);
		sendBuffer[7] = (byte) (list.pageOffset % 256);
		// Bytes 8 to 11 encode 10, the same count visibleCount is capped to below.
		sendBuffer[8] = (byte) 0x00;
		sendBuffer[9] = (byte) 0x00;
		sendBuffer[10] = (byte) 0x00;
		sendBuffer[11] = (byte) 0x0a;
		int handle = Comm.sendCommand(sendBuffer, 12, recvBuffer);
		int ret;
		if (handle < 0) {
			AppLog.log("send cmd failed!");
			return;
		}
		// Polls every 500 ms until a reply arrives or pollResponse returns -3; any other
		// negative value keeps waiting.
		while (true) {
			ret = Comm.pollResponse(handle, recvBuffer);
			if (ret >= 0) {
				if (requestSeq != list.lastPageMode) {
					break;
				}
				// The reply starts with the total item count as an int.
				list.totalCount = Comm.readInt(recvBuffer, 0);
				// Items shown are those left after the offset, at most 10; for example a total of
				// 25 with offset 20 gives 5, and offset 0 gives 10.
				list.visibleCount = list.totalCount - list.pageOffset;
				if (list.visibleCount > 10) {
					list.visibleCount = 10;
				}
				list.itemTexts = new String[list.visibleCount];
				list.difficulties = new int[list.visibleCount];
				list.itemViews = new View[list.visibleCount];
				list.readStatusViews = new TextView[list.visibleCount];
				for (int i = 0; i < list.visibleCount; i++) {
					list.itemViews[i] = null;
					list.readStatusViews[i] = null;
				}

				int index = 0;
				// Each item is two ints, difficulty then type, read in order from byte 4 up to the
				// reply length ret.
				for (int i = 4; i < ret; index++) {
					try {
						int iDiff = Comm.readInt(recvBuffer, i);
						i += 4;
						int iType = Comm.readInt(recvBuffer, i);
						i += 4;
						list.difficulties[index] = iDiff;
						// Types 0 to 6 map to their own labels; any other value gets the type 1
						// label.
						switch (iType) {
						case 0:
							list.itemTexts[index] = "死活题";
							break;
						case 1:
							list.itemTexts[index] = "手筋题";
							break;
						case 2:
							list.itemTexts[index] = "吃子题";
							break;
						case 3:
							list.itemTexts[index] = "对杀题";
							break;
						case 4:
							list.itemTexts[index] = "官子题";
							break;
						case 5:
							list.itemTexts[index] = "布局题";
							break;
						case 6:
							list.itemTexts[index] = "实战题";
							break;
						default:
							list.itemTexts[index] = "手筋题";
							break;
						}
					} catch (Exception e) {
					}
				}
				
				// Setting lastPageMode to 0 marks the request done, so a NetworkTimeoutThread
				// waiting on this sequence shows no dialog.
				list.lastPageMode = 0;
				
				Message message1 = list.progressHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("message", "hide");
				message1.setData(b);
				list.progressHandler.sendMessage(message1);
				if (list.alertDialog != null) {
					list.alertDialog.dismiss();
					list.alertDialog = null;
				}
				list.uiHandler.post(list.updateTask);
				
				break;
			} else if (ret == -3) { // error happens
				break;
			} else {
				if (ret == -1) {
					AppLog.log("send cmd can not found cmdNo!");
				}
			}
			try {
				Thread.sleep(500);
			} catch (Exception E) {
			}
		}
	}
}
