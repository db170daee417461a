/*
 * Requests a puzzle's parameters from the server and then sets the puzzle up. It waits for the
 * reply only while tangram.unusedU still equals the value captured at construction, so a cancel or
 * a newer snapshot from TangramTimeoutThread abandons it. On success it loads the target picture,
 * reads difficulty and unit from the reply, hides the waiting message, dismisses any timeout
 * dialog, starts ImageLoadThread and AnswerFetchThread, and starts the timer.
 */
package com.quavoza.intelligencegame.tangram;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.ServerConfig;

import java.io.InputStream;
import java.net.URL;

class PuzzleLoadThread extends Thread {
    final Tangram tangram;

	PuzzleLoadThread(Tangram tangram) {
        this.tangram = tangram;
        this.port = 8079;
        unusedV = tangram.unusedU;
    }

    private final int port;
    private int unusedV;

	public void run() {
		byte[] receivebuf = new byte[50000];
		byte[] sendbuf = new byte[1000];
		sendbuf[0] = sendbuf[1] = 0;
		sendbuf[2] = 0x1F;
		sendbuf[3] = (byte)0x8F;
		// Puzzle number big-endian in bytes 4..7, as in AnswerFetchThread.
		sendbuf[4] = (byte)(tangram.puzzleNo/0x1000000);
		sendbuf[5] = (byte)(tangram.puzzleNo/0x10000%256);
		sendbuf[6] = (byte)(tangram.puzzleNo/256%256);
		sendbuf[7] = (byte)(tangram.puzzleNo%256);
		
		int iCmdNo = Comm.sendCommand(sendbuf,8, receivebuf);
		if(iCmdNo < 0) {
			AppLog.log("send cmd failed!");
			return;
		}
		
		// -3 ends the thread, -1 is logged, and any other negative result retries every 500 ms.
		while(unusedV == tangram.unusedU) {
			int ret = Comm.pollResponse(iCmdNo, receivebuf);
			if(ret >= 0) break;
			else if(ret == -3) return;	//timeout
			else if(ret == -1)	AppLog.log("send cmd can not found cmdNo!");
			
			try{Thread.sleep(500);}catch(Exception e){}
		}
		
		if(unusedV == tangram.unusedU) {
			readInfo: {
				try (InputStream is = new URL("http://"+ ServerConfig.getServerHost()+":8080/tangram/"+tangram.puzzleNo+".png").openStream()) {
					tangram.bitmapA = BitmapFactory.decodeStream(is);
				}catch(Exception e){
					//日志也失败时跳过读取题目参数
					try{AppLog.log(e.toString());}catch(Exception ee){break readInfo;}
				}
				// Reply layout: a 4-byte difficulty, then a length byte n and n characters of a
				// float; for example length 3 with "1.5" sets unit to 1.5 and leaves offset at 8.
				// A failed parse leaves unit unchanged, though difficulty may already be set.
				try {
					int offset = 0;
					tangram.difficulty = Comm.readInt(receivebuf, 0);	offset += 4;
					float f = Float.parseFloat(new String(receivebuf, offset+1, receivebuf[offset]));
					tangram.unit = f;
					offset += receivebuf[offset]; offset ++;
				}catch(Exception e) {
					
				}
			}
			
			// Setting unusedU to 0 keeps any pending TangramTimeoutThread from showing its dialog.
			tangram.unusedU = 0;
			Message message = tangram.messageHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("message", "hide");
			message.setData(b);
			tangram.messageHandler.sendMessage(message);
			if(tangram.alertDialog != null) {
				tangram.alertDialog.dismiss();
				tangram.alertDialog = null;
			}
			new ImageLoadThread(tangram).start();
			
			new AnswerFetchThread(tangram).start();
			
			//为显示启动计时器
			tangram.timeView.start();
		}
	}
}
