/*
 * Background loader for one page of the sokoban list: it sends a request with the page start and
 * size, polls until the reply arrives, then fills the owner's cellBitmaps and cellValues cell by
 * cell and notifies picHandler. It belongs to the request id that is current at construction, and
 * the steps after polling check owner.activeRequest, so a newer request or a cancel makes the
 * thread drop its result. On completion it resets activeRequest, hides the progress dialog through
 * progressHandler and dismisses any pending timeout dialog.
 */
package com.quavoza.intelligencegame.sokoban;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.ServerConfig;

import java.io.InputStream;
import java.net.URL;

class PicLoadThread extends Thread {
	final SokobanList owner;
	private int requestId;

	public PicLoadThread(SokobanList owner) {
		super();
		this.owner = owner;
		// Captured once and compared against activeRequest throughout, to detect a superseded or
		// cancelled request.
		this.requestId = owner.activeRequest;
	}

	public void run() {
		try {
			byte[] getSokobanPicCmd = new byte[1000];
			byte[] getSokobanPicReply = new byte[50000];
			int replyLen;
			int cmdLen = 2;
			int replyIndex, replyPicCount;
			int currentIndex;
			int iSendCmd;
			Bitmap bitmap;
			// The first two bytes are left unset here. After two fixed bytes, firstIndex and
			// visibleCount follow as four big-endian bytes each; for example, firstIndex 300 gives
			// 0, 0, 1, 44.
			getSokobanPicCmd[cmdLen++] = 31;
			getSokobanPicCmd[cmdLen++] = -95;
			getSokobanPicCmd[cmdLen++] = (byte) (owner.firstIndex / 65536 / 256);
			getSokobanPicCmd[cmdLen++] = (byte) (owner.firstIndex / 65536 % 256);
			getSokobanPicCmd[cmdLen++] = (byte) (owner.firstIndex / 256 % 256);
			getSokobanPicCmd[cmdLen++] = (byte) (owner.firstIndex % 256);
			getSokobanPicCmd[cmdLen++] = (byte) (owner.visibleCount / 65536 / 256);
			getSokobanPicCmd[cmdLen++] = (byte) (owner.visibleCount / 65536 % 256);
			getSokobanPicCmd[cmdLen++] = (byte) (owner.visibleCount / 256 % 256);
			getSokobanPicCmd[cmdLen++] = (byte) (owner.visibleCount % 256);
			// A negative result means the command could not be sent, and the thread only logs it.
			iSendCmd = Comm.sendCommand(getSokobanPicCmd,
					cmdLen, getSokobanPicReply);
			if (iSendCmd >= 0) {
				replyLen = 0;
				// Polls every 500 ms while this request is still active. A non-negative length is
				// the reply size, -3 ends the thread at once, and -1 is logged while polling
				// continues.
				while (requestId == owner.activeRequest) {
					replyLen = Comm.pollResponse(iSendCmd, getSokobanPicReply);
					if (replyLen >= 0) {
						break;
					} else if (replyLen == -3) {
						return;
					} else if (replyLen == -1) {
						AppLog.log("send cmd can not found cmdNo!");
					}
					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}
				}
				try {
					Thread.sleep(50);
				} catch (Exception e) {}
				// If the request was superseded or cancelled while polling, the reply is ignored.
				if (requestId == owner.activeRequest) {
						// The page layout is posted only on the first load of this list;
						// picsLoaded prevents repeats.
						if (! owner.picsLoaded) {
							
							Rect rectgle= new Rect();
							Window window = owner.getWindow();
							window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
							// Waits in 50 ms steps until the window's visible frame has a non-zero
							// top, at most 30 times as LayoutWaiter does, then posts the grid layout once.
							for (int wait = 0; rectgle.top == 0 && wait < 30; wait++) {
								try {
									Thread.sleep(50);
								} catch (Exception e) {
								}
								window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
							}
							owner.uiHandler.post(owner.showPagesRunnable);
							owner.picsLoaded = true;
						}
						currentIndex = 0;
						// The reply starts with the total entry count, followed by one 4-byte
						// value per cell.
						replyIndex = Comm.readInt(
								getSokobanPicReply, currentIndex);
						owner.totalCount = replyIndex;
						currentIndex += 4;
						replyPicCount = 0;
						// Stops early when loading is cleared, for example by cancelling the
						// dialog, or when the reply holds fewer values than visibleCount.
						while (replyPicCount < owner.visibleCount
								&& owner.loading) {
							if (currentIndex < replyLen) {
								try {
									// Image names are 1-based, so cell 0 of a page starting at 40
									// loads 41.png. A failed download is logged and empties
									// the slot, and the cell value is still read.
									URL url = new URL("http://" + ServerConfig.getServerHost()
											+ ":8080/sokoban/"
											+ (owner.firstIndex + replyPicCount + 1) + ".png");
									InputStream stream = url.openStream();
									bitmap = BitmapFactory.decodeStream(stream);
									owner.cellBitmaps[replyPicCount] = bitmap;
									stream.close();
								} catch (Exception e) {
									AppLog.log("get sokobanlist pic catch exception: " + e.toString());
									owner.cellBitmaps[replyPicCount] = null;
								}					
								replyIndex = Comm.readInt(
										getSokobanPicReply, currentIndex);
								owner.cellValues[replyPicCount] = replyIndex;
								currentIndex += 4;
								
							}
							else {
								break;
							}	
							replyPicCount++;
							// Each filled cell is announced with what 1 and its index in arg1, so
							// the UI can update it right away.
							Message bmMessage = new Message();
							bmMessage.what = 1;
							bmMessage.arg1 = replyPicCount - 1;
							owner.picHandler.sendMessage(bmMessage);
						}
						
						// what 2 marks the end of the page, even when filling stopped short.
						Message bmMessage = new Message();
						bmMessage.what = 2;
						owner.picHandler.sendMessage(bmMessage);
						// With activeRequest cleared, a pending TimeoutThread finds its request
						// gone and shows no dialog.
						owner.activeRequest = 0;
						
						Message msg = owner.progressHandler.obtainMessage();
						Bundle b = new Bundle();
						b.putString("message", "hide");
						msg.setData(b);
						owner.progressHandler.sendMessage(msg);
						
						if (owner.timeoutDialog != null) {
							owner.timeoutDialog.dismiss();
							owner.timeoutDialog = null;
						}
				}
				// loading is cleared unless a newer request has taken over.
				if (requestId == owner.activeRequest || owner.activeRequest == 0) {
					owner.loading = false;
				}
			} else {
				AppLog.log("send cmd failed!");
			}
        } catch(Exception e) {
        	AppLog.log("SokobanList LoadPicThread catch exception " + e.toString());
        }
	}
}
