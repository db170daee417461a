/*
 * Sends one typed message to the server on a background thread and reports progress through
 * description.handler, using bundles whose "message" key holds either text to display or "hide".
 * It posts a progress text, encodes the request and sends it with Comm.sendCommand, then polls
 * Comm.pollResponse every 500 ms until an answer arrives. Either outcome shows a status text for
 * 2.5 seconds and then sends "hide".
 */
package com.quavoza.intelligencegame.tangram;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

class LeaveMessageThread extends Thread {
   final Description description;
   private String message;
   public  LeaveMessageThread(Description description, String msg) {
      super();
      this.description=description;
      this.message=msg;
   }
   public void run() {
      Message mymsg =description.handler.obtainMessage();
      Bundle b=new Bundle();
      b.putString("message", "正在留言" );
      mymsg.setData(b);
      description.handler.sendMessage(mymsg);	
      int i,cmdno,len;
      byte[] rcvbuf=new byte[50000];
      byte[] sendbuf=new byte[1000];
      // The request is four fixed leading bytes, one length byte, then the GB2312 bytes of the
      // message. For example, two Chinese characters encode to 4 bytes, so sendbuf[4] is 4 and 9
      // bytes are sent.
      sendbuf[0]=0; sendbuf[1]=0; sendbuf[2]=39; sendbuf[3]=22; 
      byte[] mb;
      try {
	 	mb=message.getBytes("GB2312");
	 	sendbuf[4]=(byte) mb.length;
	 	for(i=0; i<mb.length; i++)
            sendbuf[4+i+1]=mb[i];
      } catch (Exception ex) { 
          // An encoding failure ends the thread before anything is sent, and no "hide" message
          // follows the progress text.
          AppLog.log("clickOkThread catch exception:"+ex.toString());
          return;
      }
      cmdno=Comm.sendCommand(sendbuf, 0+4+1+mb.length, rcvbuf);
      while(true) {
        len=Comm.pollResponse(cmdno, rcvbuf);
        // Only a non-negative length or -3 ends the wait. Success also needs the reply's first int
        // to be 0; -3 or any other value gives the failure text.
        if(len>=0 || len==-3) {
          if(len>=0 && Comm.readInt(rcvbuf, 0)==0) {
              Message msg =description.handler.obtainMessage();
              Bundle b2=new Bundle();
              b2.putString("message", "留言成功！" );
              msg.setData(b2);
              description.handler.sendMessage(msg);	
              try {
              	Thread.sleep(2500);
              } catch (Exception ex) {}
              Message mymsg2 =description.handler.obtainMessage();
              Bundle b3=new Bundle();
              b3.putString("message", "hide");
              mymsg2.setData(b3);
              description.handler.sendMessage(mymsg2);                   
          } else {
              Message msg =description.handler.obtainMessage();
              Bundle b2=new Bundle();
              b2.putString("message", "对不起，可能是因为网络原因，留言失败！" );
              msg.setData(b2);
              description.handler.sendMessage(msg);	
              try {
              	Thread.sleep(2500);
              } catch (Exception ex) {}
              Message mymsg2 =description.handler.obtainMessage();
              Bundle b3=new Bundle();
              b3.putString("message", "hide");
              mymsg2.setData(b3);
              description.handler.sendMessage(mymsg2);          	
          }
          break;
        }
		try {
              Thread.sleep(500);
        } catch (Exception ex) {}
      }
   }
}
