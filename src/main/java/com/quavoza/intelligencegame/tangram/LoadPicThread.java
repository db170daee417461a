/*
 * Fetches one page of the tangram list on a background thread. It asks the server for visibleCount
 * entries starting at list.pageOffset, then downloads each entry's picture and parses its id and
 * score into the list's arrays. list.state acts as a request version: the value captured at
 * construction must still match while polling, otherwise this thread quits. Each filled cell is
 * reported to resultHandler as what 1 with its index in arg1. Then what 2 is sent, and state, the
 * progress dialog, any timeout dialog and loading are reset.
 */
package com.quavoza.intelligencegame.tangram;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.ServerConfig;

import java.io.InputStream;
import java.net.URL;

class LoadPicThread extends Thread {   
   private int version;
   final TangramList list;
   public LoadPicThread(TangramList list) {
   	super();
   	this.list=list;
   	version=list.state;
   }
   public void run() {
   	 try {
   	 int i;
     byte[] rcvbuf=new byte[50000];
     byte[] sendbuf=new byte[1000];
     int len=0,cmdno,offset;
     sendbuf[2]=31; sendbuf[3]=-115;
     // pageOffset and visibleCount are sent as four bytes each, most significant first; a
     // pageOffset of 300 is sent as 0, 0, 1, 44.
     sendbuf[4]=(byte) (list.pageOffset/16777216);
     sendbuf[5]=(byte) ((list.pageOffset/65536)%256);
     sendbuf[6]=(byte) ((list.pageOffset/256)%256);
     sendbuf[7]=(byte) (list.pageOffset%256);
     sendbuf[8]=(byte) (list.visibleCount/16777216);
     sendbuf[9]=(byte) ((list.visibleCount/65536)%256);
     sendbuf[10]=(byte) ((list.visibleCount/256)%256);
     sendbuf[11]=(byte) (list.visibleCount%256);
     cmdno=Comm.sendCommand(sendbuf, 12, rcvbuf);
     if(cmdno<0) {
     	AppLog.log("send cmd failed!"); return;
     }
     while(version==list.state) {
        len=Comm.pollResponse(cmdno, rcvbuf);
        // -3 abandons the load without resetting any list fields. -1 is logged, but polling
        // continues every 500 ms.
        if(len>=0) break;
        else if(len==-3) return;
        else if(len==-1) AppLog.log("send cmd can not found cmdNo!");
        try {
          Thread.sleep(500);
        } catch (Exception ex) {}
     }
     if(version!=list.state) {
     		if(list.state==0) list.loading=false; // a newer request keeps its loading flag
     		return;
     }
     if(!list.cancelled) {
        Rect rect=new Rect();
        list.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Retries every 50 ms until the visible frame reports a nonzero top, at most 30 times as
        // ImageLoadThread does, then posts refreshTask once per list.
        for(int wait=0; rect.top==0 && wait<30; wait++) {
      	   try {
     		   Thread.sleep(50);
    		} catch (Exception ex) {}
           list.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        }
        list.uiHandler.post(list.refreshTask);
        list.cancelled=true;
     }

     // The reply starts with the total count. For each entry it then holds a 4-byte id and a score
     // stored as a length byte followed by that many text bytes, for example 3 then "9.5".
     list.totalCount=Comm.readInt(rcvbuf, 0);
     offset=4;
     for(i=0; i<list.visibleCount; i++) {
     	// Clearing list.loading elsewhere stops the loop early, but the what 2 message and the
     	// resets below still run.
     	if(!list.loading) break;
     	if(offset<len) {
     	    try {
          	// Picture names are 1-based, so entry 0 at pageOffset 300 loads 301.png. A failed
          	// download leaves only that bitmap unset, and the id and score are still parsed.
          	URL url = new URL("http://"+ServerConfig.getServerHost()+":8080/tangram/"+(list.pageOffset+i+1)+".png");
            InputStream in= url.openStream();
            try {
          	list.cellBitmaps[i]=BitmapFactory.decodeStream(in);
            } finally {
              in.close();
            }
     	    } catch (Exception ex) {
     	    	AppLog.log("get tangramlist pic catch exception: "+ex.toString());
     	    }
          list.cellIds[i]=Comm.readInt(rcvbuf, offset); offset+=4;
          list.cellScores[i]=Float.parseFloat(new String(rcvbuf, offset+1, rcvbuf[offset])); offset+=rcvbuf[offset]+1;
          Message msg=new Message();
          msg.what=1; msg.arg1=i;
          list.resultHandler.sendMessage(msg);
        } else
          break;
      }
      Message msg=new Message();
      msg.what=2;
      list.resultHandler.sendMessage(msg);
      list.state=0;
      Message msg2 = list.progressHandler.obtainMessage();
      Bundle b=new Bundle();
      b.putString("message", "hide");
      msg2.setData(b);
      list.progressHandler.sendMessage(msg2);
      if(list.alertDialog!=null) {
      	list.alertDialog.dismiss();
      	list.alertDialog=null;
      }
      list.loading=false;
    } catch (Exception ex) { 
  	  AppLog.log("TangramList LoadPicThread catch exception "+ex.toString());
    }
   }
}
