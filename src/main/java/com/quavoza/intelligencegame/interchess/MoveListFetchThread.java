/*
 * Background thread that fetches the answer lines for the current item and stores them on the
 * activity. It sends an 8-byte command shaped like GameStateFetchThread's but with a different
 * command byte. It then polls every 500 ms until a reply arrives or polling returns -3. The reply
 * carries two length-prefixed strings: a main line, split at each "8," into answerLines with
 * titles "着法1", "着法2" and so on, and a spare line. Unless the spare line reads "empty", it is
 * split at "4," into spareLines with the same number of slots.
 */
package com.quavoza.intelligencegame.interchess;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

class MoveListFetchThread extends Thread
{
	private final int port;
    final ChessActivity activity;

    MoveListFetchThread(ChessActivity activity)
    {
    	this.activity = activity;
        port = 8109;
    }

    public void run()
    {
    	String line = "";
    	String spareLine;
    	int pos = 0;
    	int pos1;
        int i = 0;
    	int readLen = 0;
    	int ret = -1;
        int socketNo;
    	byte data[] = new byte[50000];
        byte cmd[] = new byte[10]; 
        cmd[1] = 0;
        cmd[0] = 0;
        cmd[2] = (byte)0x1f;
        cmd[3] = (byte)0xad;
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
	    			// Replies that arrive after running is cleared are read from the socket but
	    			// not parsed.
	    			if (activity.running)
	    			{
	    		       	i = Comm.readInt(data, 0);
	    		       	if (!fits(data, 4, i))
	    		       		break;
	    		       	line = new String(data, 4, i);
	    	            pos += i + 4;
	    				
	    	            // Checks that a second length prefix fits before reading it. pos already
	    	            // points just past the first string.
	    	            if (!fits(data, pos, 4))
	    	            	break;
	    		       	i = Comm.readInt(data, pos);
	    		       	if (!fits(data, pos + 4, i))
	    		       		break;
		     	    	spareLine = new String(data, pos += 4, i);

	    	            // Counts one segment plus one per "8," found. For example, "a8,b8,c" gives
	    	            // answerState 3.
	    	            activity.answerState = 1;
	    				pos = 0;
	    				while (true)
	    				{
	    					pos = line.indexOf("8,", pos);
	    					if (pos == -1)
	    						break;
	    					activity.answerState ++;
	    					pos += 1;
	    				}
	    				activity.answerLines = new String[activity.answerState];
	    				activity.answerTitles = new String[activity.answerState];
	    				pos = 0;
	    				int line_index = 0;
	    				while (true)
	    				{
	    					// Each "8," separator is dropped from the pieces, so "a8,b8,c" yields
	    					// "a", "b", "c" with titles numbered from 1.
	    					pos1 = line.indexOf("8,", pos);
	    					if (pos1 == -1)
	    						break;
	    					activity.answerLines[line_index] = line.substring(pos, pos1);
	    					activity.answerTitles[line_index] = "着法" + (line_index + 1);
	    					line_index++;
	    					pos = pos1 + 2;
	    				}
	    				activity.answerLines[line_index] = line.substring(pos);
	    				activity.answerTitles[line_index] = "着法" + (line_index + 1);

	    	            if(!spareLine.equals("empty"))
	    	            {
		    				// The array is sized to the main answer count. The loop stops one slot
		    				// early, so the last slot takes the rest of the text, including any
		    				// extra separators. With a count of 2, "x4,y4,z" gives "x" and "y4,z".
		    				activity.spareLines = new String[activity.answerState];
		    				pos = 0;
		    				line_index = 0;
		    				while (true)
		    				{
		    					pos1 = spareLine.indexOf("4,", pos);
		    					if (pos1 == -1 || line_index >= activity.spareLines.length - 1)
		    						break;
		    					activity.spareLines[line_index] = spareLine.substring(pos, pos1);
		    					line_index++;
		    					pos = pos1 + 2;
		    				}
		    				activity.spareLines[line_index] = spareLine.substring(pos);
	    	            }
	    				
	    	            break;
	    			}
    				break;
    			}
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
