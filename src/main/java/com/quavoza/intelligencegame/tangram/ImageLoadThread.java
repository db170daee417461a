/*
 * Loads the puzzle's target picture into tangram.bitmapA after giving the window up to about 1.5
 * seconds (30 checks, 50 ms apart) to settle, then posts message 0 to updateHandler whether or not
 * the download or decode succeeded.
 */
package com.quavoza.intelligencegame.tangram;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.ServerConfig;

import java.io.InputStream;
import java.net.URL;

class ImageLoadThread extends Thread {
	final Tangram tangram;

	ImageLoadThread(Tangram tangram) {
		this.tangram = tangram;
	}

	public void run() {
		//等待窗口可见区域不再是整个屏幕，最多30次
		for(int i=0; i<30; i++) {
			Rect rect = new Rect();
			tangram.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			// Stops waiting once the visible frame starts below the top or differs in height from
			// the display.
			if(rect.top != 0) break;
			if(tangram.getWindow().getWindowManager().getDefaultDisplay().getHeight()!=rect.height()) break;
			
			try {
				Thread.sleep(50);
			}catch(Exception e){}
	    }
		
		
		InputStream is = null;
		try {
			is = new URL("http://"+ ServerConfig.getServerHost()+":8080/tangram/"+tangram.puzzleNo+".png").openStream();
			tangram.bitmapA = BitmapFactory.decodeStream(is);
		}catch(Exception e){
			AppLog.log(e.toString());
		}finally {
			if(is != null) try { is.close(); } catch(Exception e){}
		}
		Message message = new Message();
		message.what = 0;
		tangram.updateHandler.sendMessage(message);
	}
}
