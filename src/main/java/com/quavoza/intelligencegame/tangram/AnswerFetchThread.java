/*
 * Fetches the current puzzle's answer in the background: sends an 8-byte request carrying
 * tangram.puzzleNo, polls Comm for the reply every 500 ms while tangram.running, then stores the
 * length-prefixed reply text in tangram.stringExtraAction, which the answer listeners later parse.
 */
package com.quavoza.intelligencegame.tangram;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

class AnswerFetchThread extends Thread {
    final Tangram tangram;

	AnswerFetchThread(Tangram tangram) {
        this.tangram = tangram;
        this.port = 8089;
    }
    
    private final int port;

	public void run() {
		byte[] receivebuf = new byte[50000];
		byte[] sendbuf = new byte[24];
		sendbuf[0] = sendbuf[1] = 0;
		sendbuf[2] = 0x1F;
		sendbuf[3] = (byte)0x99;	//获取解答
		// Puzzle number goes big-endian into bytes 4..7; for example puzzleNo 300 gives 0, 0, 1,
		// 44.
		sendbuf[4] = (byte)(tangram.puzzleNo/0x1000000);
		sendbuf[5] = (byte)(tangram.puzzleNo/0x10000%256);
		sendbuf[6] = (byte)(tangram.puzzleNo/256%256);
		sendbuf[7] = (byte)(tangram.puzzleNo%256);
		
		int iCmdNo = Comm.sendCommand(sendbuf,8, receivebuf);
		if(iCmdNo < 0) {
			AppLog.log("send cmd failed!");
			return;
		}
		
		while(tangram.running) {
			// Only -3 ends the wait; -1 is logged, and any other negative result just retries
			// after the sleep.
			int ret = Comm.pollResponse(iCmdNo, receivebuf);
			if(ret >= 0) break;
			else if(ret == -3) return;	//timeout
			else if(ret == -1)	AppLog.log("send cmd can not found cmdNo!");
			
			try{Thread.sleep(500);}catch(Exception e){}
		}
		
		if(tangram.running) {
			//通讯中断的话，就不用执行处理线程去处理数据了
			int length = Comm.readInt(receivebuf,0);
			// Rejects lengths that would read past the 50000-byte buffer, whose first 4 bytes hold
			// the length itself, so at most 49996 bytes of text are taken.
			if(length < 0 || length > receivebuf.length - 4) {
				AppLog.log("invalid answer length: " + length);
				return;
			}
			
			//记下答案stringExtraAction
			tangram.stringExtraAction = new String(receivebuf, 4, length);
		}
	}
}
