/*
 * Downloads the application package from the configured server on port 8080. It saves it to
 * external storage when that is mounted, otherwise to the activity's files directory. After each
 * chunk it sends the activity's pollHandler a progress message based on the size given to the
 * constructor. On success it sends "hide", sets sequenceReady, clears appInitialized and finishes
 * the activity. On any exception it logs and only sends "hide".
 */
package com.quavoza.intelligencegame;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

class ApkDownloadThread extends Thread
{
	final MainActivity activity;
	public ApkDownloadThread(MainActivity in,int size)
	{
		activity=in;
		fileSize=size;
	}
	/**
	 * Expected package size in bytes, used only as the divisor of the progress percentage.
	 */
	private int fileSize;
	public void run()
	{
		try
		{
			File outputDir=null;
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            { // we can read and write the media
            	outputDir=new File(Environment.getExternalStorageDirectory().toString()+"/intelligencegame/temp/IntelligenceGame.apk");
            }
            else
            {
            	outputDir=new File(activity.getFilesDir().getAbsolutePath()+"/IntelligenceGame.apk");
            }

	    	// The file is opened before the connection, so if it cannot be created no request is
	    	// made and control goes straight to the outer catch.
	    	OutputStream outFile=new FileOutputStream(outputDir);
            try
            {
            URL url=new URL("http://"+ServerConfig.getServerHost()+":8080/intelligencegame/IntelligenceGame.apk");
            InputStream in=url.openStream();
            try
            {
            byte[] data=new byte[1024];
            int nTmpReaded=0;
            long nTotalReaded=0;
            // Writes exactly the count each read returns, since a read can fill less than the
            // 1024-byte buffer, and stops at end of stream.
            while((nTmpReaded=in.read(data))!=-1)
            {
                outFile.write(data,0,nTmpReaded);
                nTotalReaded+=nTmpReaded;
                Message msg=activity.pollHandler.obtainMessage();
                Bundle b=new Bundle();
                // Example: with fileSize 2,000,000 and 500,000 bytes read so far,
                // 100*500000/2000000 gives "25%"; the product is computed in long because
                // nTotalReaded is long.
                b.putString("message", activity.getString(R.string.DownloadingUpgradeFile)+
                		Long.toString(100*nTotalReaded/fileSize)+"%");
                msg.setData(b);
                activity.pollHandler.sendMessage(msg);
            }
            }
            finally
            {
                in.close();
            }
            }
            finally
            {
                outFile.close();
            }
            Message msg=activity.pollHandler.obtainMessage();
            Bundle b=new Bundle();
            b.putString("message", "hide");
            msg.setData(b);
            activity.pollHandler.sendMessage(msg);
            MainActivity.sequenceReady=true;
            MainActivity.appInitialized=false;
            activity.finish();
        }
        catch(Exception e)
        {
        	AppLog.log("updateDoThread catch exception "+e.toString());
        	Message msg=activity.pollHandler.obtainMessage();
        	Bundle b=new Bundle();
        	b.putString("message", "hide");
        	msg.setData(b);
        	activity.pollHandler.sendMessage(msg);
        }
    }
}
