/*
 * Recovers a registered user by sending the SIM serial number with code bytes 00 00 1f 97 and
 * reading an answer code. All progress text goes to register.progressHandler as bundle messages.
 * Answer 0 stores the returned nickname, shows it for 4 seconds, sets RESULT_OK and finishes
 * Register. Answer 2 shows a not-registered notice for 4 seconds. Any other answer retries after 5
 * seconds until register.cancelled is set.
 */
package com.quavoza.intelligencegame;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

class LookForUserThread extends Thread
{
	final Register register;
	LookForUserThread(Register in)
	{
		register=in;
	}
	public void run()
	{
		// Reset so a stop from an earlier lookup does not end this one at once; the first message
		// is the one RegisterProgressHandler turns into a cancelable dialog with a stop button.
		register.cancelled=false;
		Message msg=register.progressHandler.obtainMessage();
		Bundle b=new Bundle();
		b.putString("message", "正在找回用户");
		msg.setData(b);
		register.progressHandler.sendMessage(msg);

		String sid=register.telephonyManager.getSimSerialNumber();
        boolean stop=false;
		while(!register.cancelled&&!stop)
		{
	    	byte buffer[]=new byte[50000];
	    	byte bytes[]=new byte[1000];
	    	int bNum=0;
	    	
	    	// 00 00 1f 97 code
	        bytes[bNum++]=0;
	        bytes[bNum++]=0;
	        bytes[bNum++]=0x1f;
	        bytes[bNum++]=(byte)0x97;
	        
	        // sid
	    	byte[] sidBytes=sid.getBytes();
	    	// The serial is one length byte followed by its bytes; e.g. a 20-byte serial puts the
	    	// length at index 4 and the serial at 5..24, leaving bNum at 25.
	    	bytes[bNum++]=(byte)(sidBytes.length);
	    	for(int i=0;i<sidBytes.length;i++)
	    		bytes[bNum++]=sidBytes[i];
	    	
	    	int hLen=Comm.sendCommand(bytes,bNum,buffer);
    		int cLen=0;
    		while(true)
    		{
    			// cancelled is not checked while polling, so a stop takes effect only after this
    			// poll ends; -3 hides the dialog and abandons the lookup.
    			cLen=Comm.pollResponse(hLen,buffer);
    			if(cLen>=0)
    			{
    				// get response succeeded
    				break;
    			}
    			else if(cLen==-3)
    			{
    				msg=register.progressHandler.obtainMessage();
    				b=new Bundle();
    				b.putString("message", "hide");
    				msg.setData(b);
    				register.progressHandler.sendMessage(msg);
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
			// Answer layout: int code at offset 0, nickname length byte at 4, nickname in GB2312
			// from 5.
			int answerCode=Comm.readInt(buffer, 0);
			if(answerCode==0) // user look for ok
			{
		        try
		        {
		            String nickName=new String(buffer,5,buffer[4],"GB2312");
		            ConfigStore.serverIp=nickName;
		            ConfigStore.saveConfig();
		            msg=register.progressHandler.obtainMessage();
		            b=new Bundle();
		            b.putString("message", "找回成功，您的呢称是"+nickName+"！");
		            msg.setData(b);
		            register.progressHandler.sendMessage(msg);
		    		try
		    		{
		    			sleep(4000);
		    		}
		    		catch(Exception e)
		    		{
		    		}
		            msg=register.progressHandler.obtainMessage();
		            b=new Bundle();
		            b.putString("message", "hide");
		            msg.setData(b);
		            register.progressHandler.sendMessage(msg);
		            register.setResult(Activity.RESULT_OK,null);
		            register.finish();
		        }
		        catch(Exception e)
		        {
		            AppLog.log("lookForUser thread catch exception: "+e.toString());
		        }
		        stop=true;
		    }
			else if(answerCode==2) // sid not found
		    {
	            msg=register.progressHandler.obtainMessage();
	            b=new Bundle();
	            b.putString("message", "对不起，您没有注册用户！");
	            msg.setData(b);
	            register.progressHandler.sendMessage(msg);
	    		try
	    		{
	    			sleep(4000);
	    		}
	    		catch(Exception e)
	    		{
	    		}
	            msg=register.progressHandler.obtainMessage();
	            b=new Bundle();
	            b.putString("message", "hide");
	            msg.setData(b);
	            register.progressHandler.sendMessage(msg);
				stop=true;
		    }
			else
			{
	    		// sleep 5 seconds
	    		try
	    		{
	    			// Any other code: wait 5 seconds and send again, unless cancelled meanwhile.
	    			sleep(5000);
	    		}
	    		catch(Exception e)
	    		{
	    		}
			}
		}
	}
}
