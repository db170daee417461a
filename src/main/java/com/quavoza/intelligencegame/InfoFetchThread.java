/*
 * Sends one request with code bytes 00 00 1f 50 and polls every 500 ms until a response arrives,
 * or returns if Comm.pollResponse gives -3. The response text goes to savedText and the following
 * int to ConfigStore.timeoutSeconds, which is saved. Then hideRunnable is posted, and the sound
 * file and player name steps run on this thread.
 */
package com.quavoza.intelligencegame;

class InfoFetchThread extends Thread
{
	InfoFetchThread(MainActivity in)
	{
		activity=in;
		port=8016;
	}

	final MainActivity activity;
	private final int port;
    public void run()
    {
	    byte recBuf[]=new byte[50000];
	    byte bytes[]=new byte[4];
	    int bNum=0;
	        
	    // 00 00 1f 50 code
        bytes[bNum++]=0;
        bytes[bNum++]=0;
        bytes[bNum++]=0x1f;
        bytes[bNum++]=0x50;

    	int hLen=Comm.sendCommand(bytes,bNum,recBuf);
    	if(hLen>=0)
    	{
    		int cLen=0;
    		while(true)
    		{
    			cLen=Comm.pollResponse(hLen,recBuf);
    			if(cLen>=0)
    			{
    				// get response succeeded
    				break;
    			}
    			else if(cLen==-3)
    			{
    				return;
    			}
        		try
        		{
        			sleep(500);
        		}
        		catch(Exception err)
        		{
        		}
    		}
    	    try
    	    {
    	        // Layout: byte 0 is the text length read unsigned, the GB2312 text follows, then
    	        // the int; e.g. length 10 puts the text at 1..10 and the int at 11.
    	        activity.savedText=new String(recBuf,1,recBuf[0]&0xff,"GB2312");
    	        ConfigStore.timeoutSeconds=Comm.readInt(recBuf,1+(recBuf[0]&0xff));
    	        ConfigStore.saveConfig();
    			activity.uiHandler.post(activity.hideRunnable);
    			
    	        activity.ensureSoundFile();
    	        activity.sendPlayerName();
    	    }
    	    catch(Exception e)
    	    {
    	        AppLog.log("info response failed: "+e);
    	        return;
    	    }
    	}
    	else
    	{
    		AppLog.log("send cmd failed!");
    	}
    }
}
