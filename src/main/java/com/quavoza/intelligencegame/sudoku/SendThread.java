/*
 * Asks the server for the answer to the current puzzle and stores it in puzzleAnswers. It sends an
 * 8-byte request with Comm.sendCommand, then polls Comm.pollResponse every 500 ms until the status
 * is non-negative. It gives up on a failed send or on status -3.
 */
package com.quavoza.intelligencegame.sudoku;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

class SendThread extends Thread
{
	private final int commandId;
	final Sudoku sudoku;

	SendThread(Sudoku sudoku)
	{
		super();
		this.sudoku = sudoku;
		this.commandId =8135;
	}

	public void run()
	{
		byte[] cmdRecvbuf = new byte[50000];

		byte []sendBuf=new byte[10];
		sendBuf[0]=0;
		sendBuf[1]=0;
		// Bytes 0-3 hold 8135, the value kept in commandId, big-endian. Bytes 4-7 hold
		// puzzleIndex+1; for example, index 299 gives 300, so byte 6 is 1 and byte 7 is 44.
		sendBuf[2]=0x1F;
		sendBuf[3]=(byte)0xC7;
		sendBuf[4]=(byte)((sudoku.puzzleIndex+1)/(256*256*256));
		sendBuf[5]=(byte)(((sudoku.puzzleIndex+1)/(256*256))%256);
		sendBuf[6]=(byte)(((sudoku.puzzleIndex+1)/(256))%256);
		sendBuf[7]=(byte)((sudoku.puzzleIndex+1)%256);

		int cmdNo = Comm.sendCommand(sendBuf,8,cmdRecvbuf);
		if (cmdNo >= 0) 
		{
			while (true) 
			{
				int status = Comm.pollResponse(cmdNo, cmdRecvbuf);
				if (status >= 0) break;
				if (status == -3) return; 
				if(status==-1) {
					AppLog.log("send cmd can not found cmdNo!");
				}
				try { Thread.sleep(500); }
				catch(Exception e) {}
			}
		}
		else
		{
			AppLog.log("send cmd failed!");
			return;
		}

		// The reply is used only while the game is still running: its first four bytes give the
		// text length, and the text follows.
		if (sudoku.running) 
		{
			int size=Comm.readInt(cmdRecvbuf, 0);
			sudoku.puzzleAnswers=new String(cmdRecvbuf,4,size);
		}
	}

}
