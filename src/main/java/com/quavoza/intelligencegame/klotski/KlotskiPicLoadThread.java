/*
 * Background loader for one page. It sends a request carrying a command id, pageStart and pageSize
 * through Comm, then polls for the reply every 500 ms while its request id is still current. The
 * reply holds the item total, then for each item a length-prefixed GB2312 name and an int value.
 * Each picture is fetched separately over HTTP, and slot updates go to listHandler as code 1, then
 * code 2. Finally it clears currentRequest, hides the progress dialog and dismisses any timeout
 * dialog.
 */
package com.quavoza.intelligencegame.klotski;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.ServerConfig;

import java.io.InputStream;
import java.net.URL;

/**
 * 获取华容道服务器题库
 * CLIENT - SERVER
 */
class KlotskiPicLoadThread extends Thread {

	private final KlotskiList list;

	/**
	 * Copied from currentRequest at construction, so the timeout thread that issues the new id
	 * must exist first. A later request changes currentRequest, and this thread then drops its
	 * results.
	 */
	private int requestId;
	
	public KlotskiPicLoadThread(KlotskiList list){
	      this.list = list;
	      requestId = list.currentRequest;
	}

	public void run() {
		
		try {
	        //返回内容
			byte[] b2 = new byte[50000];
			
	        
			//发送缓存
			byte[] b = new byte[1000];
			// The payload starts at offset 2; bytes 0 and 1 are not written here.
			int index = 2;
			
			//Command ID: 0x1FD3 = 8147
			b[index++] = 0x1F;
			b[index++] = (byte)0xD3;
			
			//起始记录号
			b[index++] = (byte)(list.pageStart / 0x1000000);
			b[index++] = (byte)(list.pageStart / 0x10000 % 256);
			b[index++] = (byte)(list.pageStart / 0x100 % 256);
			b[index++] = (byte)(list.pageStart % 256);
			
			//每页数量
			b[index++] = (byte)(list.pageSize / 0x1000000);
			b[index++] = (byte)(list.pageSize / 0x10000 % 256);
			b[index++] = (byte)(list.pageSize / 0x100 % 256);
			b[index++] = (byte)(list.pageSize % 256);
			
			int cmdno = Comm.sendCommand(b, index, b2);
			if (cmdno >= 0) {
				
				int l = 0;
				// Polls until a reply arrives, when l is its length (0 or more), or until another
				// request replaces this one. A -1 result is logged and polling continues.
				while (requestId == list.currentRequest) {
					l = Comm.pollResponse(cmdno, b2);
					if (l >= 0) {
						break;
					}
					//-3 直接返回, -1 未找到命令号
					if ( l == -3 ) {
						return;
					} else if ( l == -1){
						AppLog.log("send cmd can not found cmdNo!");
					}
					try {
						Thread.sleep(500);
					} catch (Exception e2) {
					}
				}
				
				try {
					Thread.sleep(50);
				} catch (Exception e2) {
				}
					
				//解析收到的内容
				if (requestId == list.currentRequest) {
					
					//首次加载时等窗口显示后再执行
					if (list.firstLoadDone == false) {
						
						Rect r = new Rect();
						list.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

						//等待窗口区域可用，最多约1.5秒（全屏窗口没有状态栏，top一直为0）
						for (int w = 0; r.top == 0 && w < 30; w++) {
							try {
								Thread.sleep(50);
							} catch (Exception e) {
							}
							list.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
						}
						
						list.firstLoadHandler.post(list.firstLoadRunnable);
						list.firstLoadDone = true;
				    }
	        
					//跳过总数
					index = 4;
		        
					//总数
					list.itemSum = Comm.readInt(b2, 0);
					
					// Stops early when loading is cleared by a cancel, leaving the remaining slots
					// as they were.
					for (int i = 0; i < list.pageSize && list.loading; i++) {
						
						//还有未解析的数据
						if (index < l) {
							
							boolean has_Exception = false;
							Exception e = null;
							  try {
							            // Image names are 1-based: pageStart + i + 1. A failed
							            // download is logged and empties itemBitmaps[i]; the
							            // text is still parsed and shown.
							            URL url = new URL("http://" + ServerConfig.getServerHost() + ":8080/klotski/" + (list.pageStart + i + 1) + ".png");
							            InputStream i2 = url.openStream();
							            list.itemBitmaps[i] = BitmapFactory.decodeStream(i2);
							            i2.close();
							            
							}   catch (Exception e2) {
								has_Exception =true;
								 e= e2;
							}
							
								if (has_Exception) {
								//图片获取失败记录日志并清空图片
							     AppLog.log("get klotskilist pic catch exception: " + e.toString());
							     list.itemBitmaps[i] = null;
								}
							try {
								//题目名称
								int iLen = Comm.readInt(b2, index);
								// Example: iLen 6 reads the name from index+4 and moves index
								// ahead by 10. On failure itemNames[i] keeps its previous value.
								list.itemNames[i] = new String(b2, index + 4, iLen, "GB2312");
								index += iLen + 4;
							} catch (Exception e2) {
							}
							
							// The item's 4-byte value directly follows its name.
							list.itemValues[i] = Comm.readInt(b2, index);
							index += 4;

							Message m = new Message();
				    		m.what = 1;
				    		m.arg1 = i;
				    		list.listHandler.sendMessage(m);
						}
					}	
				

		        //显示结束，删除无关项
		        Message m = new Message();
		        m.what = 2;
		        list.listHandler.sendMessage(m);   
		        
				// 0 marks that no request is pending, so waiting timeout threads and the retry
				// listener find their id stale.
				list.currentRequest = 0;
				//关闭进度条
		    	Message m2 = list.progressHandler.obtainMessage();
		    	Bundle b3 = new Bundle();
		    	b3.putString("message", "hide");
		    	m2.setData(b3);
				list.progressHandler.sendMessage(m2);
				if (list.timeoutDialog != null) {
					//关闭超时对话框
			        list.timeoutDialog.dismiss();
			        list.timeoutDialog = null;
				}
			}
		        
	        //加载结束，已有更新的请求时不清除
			if (requestId == list.currentRequest || list.currentRequest == 0) {
				list.loading = false;
			}

			} else {
				AppLog.log("send cmd failed!");
			}
		} catch (Exception e) {
		    AppLog.log("KlotskiList LoadPicThread catch exception " + e.toString());
		}
	}
}//Thread
