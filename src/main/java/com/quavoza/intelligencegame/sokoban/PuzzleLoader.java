/*
 * Loads the current level in the background. It downloads the level's background image over HTTP,
 * sends an RPC request carrying the 1-based level number, and polls every 500 ms for the reply.
 * The reply's comma-separated text is parsed into map, box and player fields on SokobanActivity.
 * On success it hides the loading dialog, dismisses any alert, and starts LayoutWaiter and
 * GameThread. It stops early on an image or send failure, a poll result of -3, invalid data, or
 * when the activity is not ready or its session has changed.
 */
package com.quavoza.intelligencegame.sokoban;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.ServerConfig;

import java.io.InputStream;
import java.net.URL;

class PuzzleLoader extends Thread {	//加载并解析当前关卡
	private final int port = 8099;
	/**
	 * Captured at construction; a reply is dropped if the activity's sessionId has since changed,
	 * so an older loader cannot overwrite a newer level.
	 */
	private int sessionId;
	final SokobanActivity activity;
	
	public PuzzleLoader(SokobanActivity activity) {
		this.activity=activity;
		sessionId=activity.sessionId;
	}

	public void run() {
		try {
	        // Image names are 1-based: levelIndex 0 fetches "1a.png".
	        URL imgurl = new URL("http://"+ServerConfig.getServerHost()+":8080/sokoban/"+(activity.levelIndex+1)+"a.png");
	        InputStream is= imgurl.openStream();
	        activity.background = BitmapFactory.decodeStream(is);
	        is.close();
		}catch(Exception e){
			AppLog.log("getSokobanThread get bitmap catch exception: "+e.toString());
			activity.background=null;
			// Returning here sends no command and leaves the loading dialog as it is.
			return;	//下载关卡图片出错，放弃加载
		}
		byte[] buffer = new byte[50000];	//存放服务器返回的数据
		byte [] cmd = new byte[1000];		
		cmd[0] = 0;
		cmd[1] = 0;
		cmd[2] = 31;	//所要使用的RPC号
		cmd[3] = (byte) 163;
		// The level number is written big-endian into bytes 4–7; levelIndex 299 (level 300) gives
		// 0, 0, 1, 44.
		cmd[4] = (byte) ((activity.levelIndex+1)/16777216);
		cmd[5] = (byte) ((activity.levelIndex+1)/65536%256);
		cmd[6] = (byte) ((activity.levelIndex+1)/256%256);
		cmd[7] = (byte) ((activity.levelIndex+1)%256);
			// result1 is the handle that pollResponse needs to collect this command's reply.
			int result1 = Comm.sendCommand(cmd, 8, buffer);	//发送命令
			if (result1 < 0) {	//命令发送失败
				AppLog.log("send cmd failed!");
				return;
			}

			while (true) {
				int result2 = Comm.pollResponse(result1, buffer);	//接收信息
				if (result2 >= 0) {	//成功从服务器得到解答
					if(!activity.ready||sessionId!=activity.sessionId) return;
					int nextIndex=0;
					// The reply holds a 4-byte step count, a 4-byte text length, and then the
					// text.
					activity.stepCount = Comm.readInt(buffer, nextIndex);
					nextIndex+=4;
					int length = Comm.readInt(buffer, nextIndex);
					nextIndex+=4;
					// Keeps the String construction inside the received buffer.
					if (length < 0 || length > buffer.length - nextIndex) {
						AppLog.log("invalid level data length: "+length);
						return;
					}
					activity.levelData = new String(buffer, nextIndex, length);
					nextIndex+=length;
					
					// The text lists columns, rows, columns*rows cell codes row by row, box count,
					// x,y for each box, then player x,y, each followed by a comma; for example,
					// "2,1,0,3,1,1,0,0,0," gives a 2x1 map with one box at (1,0) and the player at
					// (0,0).
					int i=0,j=0;
					i=activity.levelData.indexOf(",", 0);
					activity.columns=Integer.parseInt(activity.levelData.substring(0,i));
					j=activity.levelData.indexOf(",",i+1);
					activity.rows=Integer.parseInt(activity.levelData.substring(i+1,j));
					i=j+1;
					
					// Each cell needs at least a digit and a comma, so the cell count cannot
					// exceed half the remaining text; the long multiply avoids int overflow.
					if (activity.columns < 0 || activity.rows < 0
							|| (long) activity.columns * activity.rows > (activity.levelData.length() - i) / 2) {
						AppLog.log("invalid level size: "+activity.columns+"x"+activity.rows);
						return;
					}
					int nextIndex2;
					// Indexed [column][row], so inner loops advance x fastest.
					activity.cellMap = new int[activity.columns][activity.rows];
					for(j=0;j<activity.rows;j++)
						for(int k=0;k<activity.columns;k++){
							nextIndex2 = activity.levelData.indexOf(",", i);
							activity.cellMap[k][j] = Integer.parseInt(activity.levelData.substring(i, nextIndex2));
							i=nextIndex2+1;
						}
					nextIndex2 = activity.levelData.indexOf(",", i);
					activity.boxCount=Integer.parseInt(activity.levelData.substring(i, nextIndex2));
					// Each box needs at least the four characters "x,y," after the count.
					if (activity.boxCount < 0
							|| activity.boxCount > (activity.levelData.length() - (nextIndex2 + 1)) / 4) {
						AppLog.log("invalid box count: "+activity.boxCount);
						return;
					}
					activity.boxPositions=new Point[activity.boxCount];
					activity.boxViews=new ImageView[activity.boxCount];
					i=nextIndex2+1;
					for(j=0;j<activity.boxCount;j++){
						activity.boxPositions[j]=new Point();
						nextIndex2 = activity.levelData.indexOf(",", i);
						activity.boxPositions[j].x=Integer.parseInt(activity.levelData.substring(i, nextIndex2));
						i=nextIndex2+1;
						nextIndex2 = activity.levelData.indexOf(",", i);
						activity.boxPositions[j].y=Integer.parseInt(activity.levelData.substring(i, nextIndex2));
						i=nextIndex2+1;
					}
					
					activity.playerPosition=new Point();
					nextIndex2 = activity.levelData.indexOf(",", i);
					activity.playerPosition.x=Integer.parseInt(activity.levelData.substring(i, nextIndex2));
					i=nextIndex2+1;
					nextIndex2 = activity.levelData.indexOf(",", i);
					activity.playerPosition.y=Integer.parseInt(activity.levelData.substring(i, nextIndex2));
					i=nextIndex2+1;
					
					activity.sessionId=0;
					Message msg = activity.loadingHandler.obtainMessage();
					Bundle bundle=new Bundle();
					bundle.putString("message", "hide");
					msg.setData(bundle);
					activity.loadingHandler.sendMessage(msg);
					if(activity.alertDialog!=null){
						activity.alertDialog.dismiss();
						activity.alertDialog=null;
					}
					// LayoutWaiter posts replayTask once the window settles, while GameThread
					// starts at the same time.
					new LayoutWaiter(activity).start();
					new GameThread(activity).start();
					return;	//正常结束
				} else if (result2 == -3) {	//被要求中止
					return;
				} else if (result2 == -1) {	//不知道指令在RPC中的序号
					AppLog.log("send cmd can not found cmdNo!");
				}
				try {
					Thread.sleep(500);
				} catch (Exception e) {
				}
			}
	}
}
