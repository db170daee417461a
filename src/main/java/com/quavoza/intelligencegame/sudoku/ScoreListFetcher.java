/*
 * Sends a score-list request for the current puzzle and polls for the reply. It fills ScoreList's
 * names and times only if its token still equals currentRequestId, then hides the wait indicator,
 * closes any timeout dialog and posts refreshTask. The token is copied from currentRequestId when
 * the object is built, so a reply to a request that was cancelled or replaced is dropped.
 */
package com.quavoza.intelligencegame.sudoku;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

class ScoreListFetcher extends Thread {
	final ScoreList list;
	private int requestToken;
	final int port;
	
	/*
	 * request:
	 * 		请求码的4个字节
	 *		请求的题目ID的4个字节
	 * response:
	 * 		获得的名次记录数的4个字节
	 * 		[循环
	 * 			昵称长度的1个字节及GB2312编码的昵称
	 * 			计时的4个字节
	 * 		]
	 */
	public ScoreListFetcher (ScoreList list) {
		this.list = list;
		this.port = 8145;
		this.requestToken = list.currentRequestId;
	}
	@Override
	public void run() {
		byte[] buf = new byte[50000];
		byte[] param = new byte[512];
		int sock;
		int rst;
		
		/**
		 * action_code
		 */
		param[1] = param[0] = 0;
		param[2] = (byte) (0x1fd1 >> 8);
		param[3] = (byte) (0x1fd1 & 0x00ff);
		/*
		 * The id of the puzzle
		 */
		param[4] = (byte) ((1 + this.list.puzzleIndex) / (256*256*256) );
		param[5] = (byte) ((1 + this.list.puzzleIndex) / (256*256) % 256);
		param[6] = (byte) ((1 + this.list.puzzleIndex) / 256 % 256);
		param[7] = (byte) ((1 + this.list.puzzleIndex) % 256);
		
		// The 8-byte request ends with puzzleIndex + 1 as four big-endian bytes; index 299 gives
		// 0, 0, 1, 44.
		sock = Comm.sendCommand(param, 8, buf);
		for (;;) {
			// A negative result means no reply yet: -3 ends the thread, and any other value
			// retries after 500 ms.
			rst = Comm.pollResponse(sock, buf);
			if ( rst < 0 ) {
				if ( rst == -3 )
					return;
				try {
					sleep(500);	//没收到回答，等一会再试
				}catch(Exception e){};
				continue;
			}
			if(this.requestToken==this.list.currentRequestId)	{
				int end = Math.min(rst, buf.length);
				int count = end >= 4 ? Comm.readInt(buf, 0) : 0;
				// Each record needs at least 5 bytes, so count is capped at what the reply can
				// hold; a 14-byte reply allows 2.
				if(count > (end - 4) / 5)
					count = (end - 4) / 5;
				this.list.scoreCount = count;
				if(this.list.scoreCount>0)		{
					this.list.playerNames = new String[this.list.scoreCount];
					this.list.scoreTimes = new int[this.list.scoreCount];
					int i = 0;
					for(int j=4; i<count && j<end; j+=5+buf[j], i++) {
						int len = buf[j];
						// A length byte above 127 reads as negative. That, or a record running
						// past the reply, stops parsing, and scoreCount then keeps only the
						// records read.
						if(len < 0 || j + 1 + len + 4 > end)
							break;
						try {
							this.list.playerNames[i] = new String(buf, j + 1, len, "GB2312");
						}
						catch (Exception e) {
							AppLog.log(e.toString());
						}
						if(this.list.playerNames[i].equals(""))
							this.list.playerNames[i] = "(匿名)";
						this.list.scoreTimes[i] = Comm.readInt(buf, j + 1 + len);
					}
					this.list.scoreCount = i;
				}
				this.list.currentRequestId = 0;
				
				Message msg = this.list.messageHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("message", "hide");
				msg.setData(b);
				this.list.messageHandler.sendMessage(msg);
				
				if(this.list.timeoutDialog!=null)	{
					this.list.timeoutDialog.dismiss();
					this.list.timeoutDialog = null;
				}
				this.list.uiHandler.post(this.list.refreshTask);
			}
			// The thread returns after the first reply, whether the reply was used or dropped.
			return;
		}
	}
}
