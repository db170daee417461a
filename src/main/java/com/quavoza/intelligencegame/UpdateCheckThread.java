/*
 * Initializes Comm, then, once a second while the activity accepts touches, reposts the layout
 * whenever the connection state changes. On the first connected pass it stores the chosen server
 * address and port and polls a version check. That check (code bytes 00 00 1f 40) carries the
 * local IP, phone number, customer string, directory flag and installed version. A differing
 * server version may open an upgrade dialog wired to UpdateConfirmListener and
 * UpdateCancelListener. A matching or unknown version, or a skipped prompt, starts an
 * InfoFetchThread instead.
 */
package com.quavoza.intelligencegame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

class UpdateCheckThread extends Thread
{
	final MainActivity activity;
	UpdateCheckThread(MainActivity in)
	{
		activity=in;
		port=8000;
	}
	private final int port;
	public void run()
	{
		activity.uiHandler.post(activity.layoutRunnable);
        Comm.init();
        Comm.setActivity(activity);
		// watch the connection while the activity accepts touches, check for a new version once
		boolean check=true;
        // check turns false once an answer is handled, so the version request is sent at most once
        // per run; hLen below 0 or a poll result of -3 ends the thread.
        while(activity.touchEnabled)
        {
        	// Compares with the flag last posted, so layoutRunnable runs only on a change of
        	// state.
        	if(Comm.isConnected()!=activity.commConnected)
        	{
        		activity.commConnected=Comm.isConnected();
    			activity.uiHandler.post(activity.layoutRunnable);
        	}
        	if(Comm.isConnected()&&check)
            {
	            // store the chosen server address
	            if(Comm.getServerAddrNo()!=-1)
	            {
                    // A getServerAddrNo of -1 skips this step; 0 picks serverAddr0 and any other
                    // value serverAddr1, stored in ConfigStore.playerName.
                    if(Comm.getServerAddrNo()==0)
                    	ConfigStore.playerName=Comm.serverAddr0;
                    else
                    	ConfigStore.playerName=Comm.serverAddr1;
		            ConfigStore.serverPort=ServerConfig.getPort();
		            ConfigStore.saveConfig();
                }
	            
	    		// get version string
	    		PackageManager mgr=activity.getPackageManager();
	    		String versionStr=null;
	    		try
	    		{
	    			// versionStr stays null if the lookup throws; it is then sent empty and the
	    			// version comparison below is skipped.
	    			versionStr=mgr.getPackageInfo(activity.getPackageName(),0).versionName;
	    		}
	    		catch(Exception e)
	    		{
	    		}
	    		
				// build and send the version check command
		    	byte recBuf[]=new byte[50000];
		    	byte bytes[]=new byte[512];
		    	int bNum=0;
		        
		    	// 00 00 1f 40 code
		        bytes[bNum++]=0;
		        bytes[bNum++]=0;
		        bytes[bNum++]=0x1f;
		        bytes[bNum++]=0x40;
		        
		    	String mobile=activity.getLocalIpAddress();
		    	if(mobile==null) mobile="";
		    	bytes[bNum++]=(byte)(mobile.length());
		    	byte mobileBytes[]=mobile.getBytes();
		    	for(int i=0;i<mobile.length();i++)
		    		bytes[bNum++]=mobileBytes[i];

		    	// phone number
		    	mobile=activity.getPhoneNumber();
		        if(mobile==null) mobile="";
		    	bytes[bNum++]=(byte)(mobile.length());
		    	mobileBytes=mobile.getBytes();
		    	for(int i=0;i<mobile.length();i++)
		    		bytes[bNum++]=mobileBytes[i];
		    	
		    	// customer
		    	mobile=activity.getString(R.string.app_customer);
		        if(mobile==null) mobile="";
		    	bytes[bNum++]=(byte)(mobile.length());
		    	mobileBytes=mobile.getBytes();
		    	for(int i=0;i<mobile.length();i++)
		    		bytes[bNum++]=mobileBytes[i];
		    	
		    	// directory flag
            	if(activity.directoryCreated)
            	{
            		bytes[bNum++]=1;
            	}
            	else
            	{
            		bytes[bNum++]=0;
            	}
            	
		        // version, sent empty when unknown
		        mobile=versionStr;
		        if(mobile==null) mobile="";
		    	bytes[bNum++]=(byte)(mobile.length());
		    	mobileBytes=mobile.getBytes();
		    	for(int i=0;i<mobile.length();i++)
		    		bytes[bNum++]=mobileBytes[i];
		    	
		    	int hLen=Comm.sendCommand(bytes,bNum,recBuf);
		    	if(hLen<0)
		    	{
		    		AppLog.log("send cmd failed!");
		    		return;
		    	}
		    	else
		    	{
		    		int cLen=0;
		    		while(true)
		    		{
		    			cLen=Comm.pollResponse(hLen,recBuf);
		    			if(cLen>=0)
		    			{
		    				// get response succeeded
		    			    MainActivity.statusText=new String(recBuf,1,recBuf[0]);
		    			    // Answer layout: version length byte at 0, version text from 1,
		    			    // package size int right after; e.g. "1.2" puts the text at 1..3 and
		    			    // the size at 4.
		    			    if(versionStr==null)
		    			    {
		    			    	new InfoFetchThread(activity).start();
		    			    }
		    			    else if(!MainActivity.statusText.equals(versionStr))
		    			    {
		    			    	// the server has another version, read the size of its package
		    			    	MainActivity.statusCode=Comm.readInt(recBuf,1+recBuf[0]);

		    			    	// The prompt appears only when retryCount is a multiple of 20,
		    			    	// such as 0 or 20; otherwise the count is raised and the check
		    			    	// counts as skipped.
		    			    	if(ConfigStore.retryCount%20==0)
		    			    	{
		    			    		// ask user to upgrade
		    			    		String description=activity.getString(R.string.this_versoin_s);
		
		    			    		// The byte after the four size bytes is the description
		    			    		// length, and a nonzero length replaces the default text; for
		    			    		// "1.2" the length is at 8 and the text starts at 9.
		    			    		if(recBuf[recBuf[0]+5]!=0)
		    			    		{
		    			    			try
		    			    			{
			    			    			description=activity.getString(R.string.this_versoin)+
			    			    			            new String(recBuf,recBuf[0]+6,recBuf[recBuf[0]+5]&0xff,"GB2312")+
			    			    			             activity.getString(R.string.comma);
		    			    			}
		    		    				catch(Exception e)
		    		    				{
		    		    				}
		    			    		}
		    			    		
		    			    		// print a dialog to let user decide whether to upgrade
		    			    		int slen=MainActivity.statusCode*10/1024/1024;
		    			    		// slen is the size in tenths of a megabyte, rounded down; e.g.
		    			    		// 3,670,016 bytes gives 35 and "3.5M", while 2,097,152 gives
		    			    		// 20 and "2M".
		    			    		String wholeStr=Integer.toString(slen/10);
		    			    		String halfStr=Integer.toString(slen%10);
		    			    		String fileSize;
		    			    		if(slen%10==0) fileSize=wholeStr+"M";
		    			    		else fileSize=wholeStr+"."+halfStr+"M";
		    			    		// This thread gets a Looper so the dialog can be built and
		    			    		// shown from it; prepare runs at most once because check turns
		    			    		// false afterwards.
		    			    		Looper.prepare();
		    			    		final Looper looper=Looper.myLooper();
		        			        AlertDialog dialog=new AlertDialog.
		        			        Builder(activity).
		        			        setMessage(activity.getString(R.string.FoundNewVersion)+
		        			        		MainActivity.statusText+"."+
		        			        		description+
		        			                activity.getString(R.string.size_is)+
		        			                fileSize+
		        			                activity.getString(R.string.do_you_upgrade)).
		        			        setPositiveButton(activity.getString(R.string.Yes), new UpdateConfirmListener(this)).
		        			        setNegativeButton(activity.getString(R.string.No), new UpdateCancelListener(this)).
		        			        show();
		        			        // Dismissing the dialog quits the loop, so Looper.loop returns
		        			        // and the connection watch, paused meanwhile, carries on.
		        			        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		        			        {
		        			        	public void onDismiss(DialogInterface d)
		        			        	{
		        			        		looper.quit();
		        			        	}
		        			        });
		        			        Looper.loop();
		    			    	}
		    			    	else
		    			    	{
				    		    	// ignore this time
				    		    	ConfigStore.retryCount++;
				    		    	ConfigStore.saveConfig();
				    		    	new InfoFetchThread(activity).start();
		    			    	}
		    			    }
		    			    else
		    			    {
		    			    	// Same version: the skip counter restarts at 0, so the next newer
		    			    	// version is offered on its first check.
		    			    	ConfigStore.retryCount=0;
		    			    	ConfigStore.saveConfig();
		    			    	new InfoFetchThread(activity).start();
		    			    }
		    			    check=false;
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
		    	}
            }
            // sleep 1 second
    		try
    		{
    			Thread.sleep(1000);
    		}
    		catch(Exception e)
    		{
    		}
        }
    }
}
