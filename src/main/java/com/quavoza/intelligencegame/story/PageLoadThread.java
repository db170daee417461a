/*
 * Fetches one page of up to 10 story titles from the server on a worker thread and installs them
 * into StoryList. It encodes pageOffset into a request and polls Comm.pollResponse every 500 ms.
 * It drops the reply if currentPage no longer equals the serial captured at construction,
 * otherwise it rebuilds the list's per-page arrays from the reply. Finally it resets currentPage
 * to 0, hides the loading box, dismisses any timeout dialog and posts refreshRunnable to
 * mainHandler.
 */
package com.quavoza.intelligencegame.story;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

/**
 * 翻一页故事数据
 */
class PageLoadThread extends Thread {
	private final int commandId = 0x1fcd;
	private int requestSerial;   //请求编号
	final StoryList list;  //拥有者

	/**
	 * 翻一页故事数据
	 * @param list 拥有者
	 */
	public PageLoadThread(StoryList list) {
		this.list = list;
		// A cancel, which stores 0, or a newer request changes currentPage and so marks this
		// load's reply as stale.
		this.requestSerial = this.list.currentPage;
	}

	public void run(){
		//取得服务器端的数据
		byte reponse[] = new byte[50000];  //服务器响应数据
		byte request[] = new byte[1000];   //客户端请求数据
		byte position = 0;   //请求数据序列的当前写指针
		request[position++] = 0;
		request[position++] = 0;
		request[position++] = (byte)(commandId/256);    //命令编号的高8位
		request[position++] = (byte)(commandId%256);   //命令编号的低8位
		// pageOffset goes out big-endian in four bytes; for example, 300 gives 0, 0, 1, 44. The
		// following four bytes send the count 10.
		request[position++] = (byte)(this.list.pageOffset/16777216);
		request[position++] = (byte)((this.list.pageOffset/65536)%256);
		request[position++] = (byte)((this.list.pageOffset/256)%256);
		request[position++] = (byte)(this.list.pageOffset%256);
		request[position++] = 0;
		request[position++] = 0;
		request[position++] = 0;
		request[position++] = 10;

		int cmdNo = Comm.sendCommand(request, position, reponse);
		int length;
		if(cmdNo<0){
			AppLog.log("send cmd failed!");
			return;
		}
		else { 
			while(true){
				length = Comm.pollResponse(cmdNo, reponse);
				// A length of zero or more ends the wait and -3 abandons the load silently. -1 is
				// logged and, like other negatives, polled again.
				if(length>=0){
					break;
				}
				else if(length == -3){
					return;
				}
				else if(length == -1){
					AppLog.log("send cmd can not found cmdNo!");
				}
				try{
					Thread.sleep(500);
				}
				catch(Exception e){}
			}
		}
		if(this.requestSerial != this.list.currentPage)  //请求序列号已变化，丢弃本次响应
			return;
		//取物品总数量
		this.list.jumpTarget = Comm.readInt(reponse, 0);
		AppLog.log("itemSum = " + this.list.jumpTarget);

		// Rows on this page are the remaining stories capped at 10; for example, jumpTarget 25 at
		// offset 20 gives 5.
		this.list.itemCount = this.list.jumpTarget - this.list.pageOffset;
		if(this.list.itemCount > 10) {  //本页实际显示条目数
			this.list.itemCount = 10;
		}
		//新建显示资源
		this.list.titles = new String[this.list.itemCount];   //新建显示标题
		this.list.pageTitles = new String[this.list.itemCount]; //新建string组
		this.list.pageItemIds = new int[this.list.itemCount];   //新建id数组
		this.list.rows = new View[this.list.itemCount];    //表格行组
		this.list.statusViews = new TextView[this.list.itemCount]; //阅读 状态显示组
		// Null rows and status views mark rows not built yet; MarkReadDialogListener skips null
		// entries.
		for(int j=0;j<this.list.itemCount;j++) {
			this.list.rows[j] = null;   //行对象组初始化(便于判断)
			this.list.statusViews[j] = null; //阅读 状态显示组
		}
		int index=0;
		int msgindex = 4;
		// Each record after the 4-byte count is an int id, an int title length and that many
		// GB2312 bytes. A record that fails to parse is skipped but still uses up an index slot.
		while(msgindex < length){
			try {
				int itemId = Comm.readInt(reponse, msgindex);
				msgindex += 4;
				int titleLength = Comm.readInt(reponse, msgindex);
				//按GB2312解码标题
				String title = new String(reponse, msgindex + 4, titleLength, "GB2312");
				msgindex += 4 + titleLength;
				this.list.pageItemIds[index] = itemId;
				this.list.pageTitles[index] = title;
				//去掉换行和缩进标记
				this.list.titles[index] = this.list.pageTitles[index].replaceAll("</br>&nbsp;&nbsp;&nbsp;&nbsp;", "").replaceAll("&nbsp;&nbsp;&nbsp;&nbsp;", "");
			}
			catch(Exception e) {
				
			}
			index++;
		}
		//取完数据，换页请求完成
		this.list.currentPage = 0;
		//通知工作状态：完成
		Message message = this.list.dataHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("message", "hide");
		message.setData(bundle);
		this.list.dataHandler.sendMessage(message);
		if(this.list.dialog != null) {
			this.list.dialog.dismiss();
			this.list.dialog = null;
		}
		// The refresh is handed to mainHandler so it runs on that handler's thread rather than on
		// this worker.
		this.list.mainHandler.post(this.list.refreshRunnable);
	}
}
