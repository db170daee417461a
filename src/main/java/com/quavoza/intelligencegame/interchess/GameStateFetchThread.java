/*
 * Background thread that requests the puzzle position for the current item and loads it into the
 * activity. It sends an 8-byte command, then polls for a reply every 500 ms until one arrives or
 * polling returns -3. The reply holds a length-prefixed piece string followed by stage, result and
 * level ints. It is applied only while the activity is ready and requestNo still equals the value
 * captured at construction, so a superseded request is ignored. After applying the reply it hides
 * progress, dismisses any dialog, resets the board and starts MoveListFetchThread.
 */
package com.quavoza.intelligencegame.interchess;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

class GameStateFetchThread extends Thread
{
	private int gameNo;
	private final int port;
    final ChessActivity activity;
	
    public GameStateFetchThread(ChessActivity activity)
    {
    	this.activity = activity;
    	// This snapshot of requestNo is compared when the reply arrives. Once the reply is
    	// applied, requestNo is zeroed, so the same request cannot be applied twice.
    	gameNo = activity.requestNo;
		port = 8139;
    }

	public void run()
    {
    	String strPiece = "";
    	int pos = 0;
        int i = 0;
    	int readLen = 0;
    	int ret = -1;
        int socketNo;
    	byte data[] = new byte[50000];
        byte cmd[] = new byte[1000]; 
        cmd[1] = 0;
        cmd[0] = 0;
        cmd[2] = (byte)0x1f;
        cmd[3] = (byte)0xcb;
        // Bytes 4 to 7 carry itemNo + 1 in big-endian order. For example, itemNo 299 sends 300 as
        // 0, 0, 1, 0x2C.
        cmd[4] = (byte)((activity.itemNo + 1) / 0x1000000);
        cmd[5] = (byte)((activity.itemNo + 1) / 0x10000 % 0x100);
        cmd[6] = (byte)((activity.itemNo + 1) / 0x100 % 0x100);
        cmd[7] = (byte)((activity.itemNo + 1) % 0x100);
        ret = socketNo = Comm.sendCommand(cmd, 8, data);
		if (socketNo >= 0)
		{
    		while(true)
    		{
    			ret = readLen = Comm.pollResponse((int)socketNo, data);
    			if (readLen >= 0)
    			{
	    			if (activity.ready && (gameNo == activity.requestNo))
	    			{
	    		       	i = Comm.readInt(data, pos);
	    		       	// Confirms that both the piece string and the 12 bytes of stage, result
	    		       	// and level lie inside the buffer before reading them. If not, the thread
	    		       	// ends without changing the activity.
	    		       	if (!fits(data, pos + 4, i) || !fits(data, pos + 4 + i, 12))
	    		       		break;
		     	    	strPiece = new String(data, pos + 4, i);
	    	            pos += i + 4;

		     	    	activity.pieceData = strPiece;
		     	    	activity.stage = Comm.readInt(data, pos);
		     	    	activity.result = Comm.readInt(data, pos += 4);
		     	    	activity.level = Comm.readInt(data, pos += 4);

	    	            activity.requestNo = 0;
		     	    	
		     	    	Message msg = activity.progressHandler.obtainMessage();
		                Bundle bundle = new Bundle();
		                bundle.putString("message", "hide");
		                msg.setData(bundle);
		     	    	activity.progressHandler.sendMessage(msg);
		    			if (activity.alertDialog != null)
		    			{
		    				activity.alertDialog.dismiss();
		    				activity.alertDialog = null;
		    			}
		    			activity.resetBoard();
	    				MoveListFetchThread mFetchThread = new MoveListFetchThread(activity);
	    				mFetchThread.start();

	    			}
    				// Any non-negative read ends polling, even when the reply is stale and was not
    				// applied.
    				break;
    			}
    			// -3 stops polling; other negative codes retry after 500 ms.
    			if (ret == -3)
    				break;
    			if (ret == -1)
    				AppLog.log("send cmd can not found cmdNo!");
    			try
    			{
    				Thread.sleep(500);
    			}
    			catch(Exception e)
    			{	
    			}
    		}
		}
		else
		{
			AppLog.log("send cmd failed!");
		}
    }

    private static boolean fits(byte[] buffer, int offset, int length)
    {
        return offset >= 0 && length >= 0 && offset <= buffer.length && length <= buffer.length - offset;
    }
}
