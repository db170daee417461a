/*
 * Loads one page of sudoku entries for SudokuList in the background. It sends the page's item
 * offset and size. It polls for the reply while its captured request id still equals
 * list.loadState. From the reply it reads the item total and one int per entry, and it downloads
 * each entry's PNG over HTTP. Each filled cell is announced to list.commHandler, followed by one
 * closing message. The progress dialog is then hidden and any timeout dialog dismissed. A cancel
 * or newer request that changes loadState makes this thread stop waiting, and clearing commReady
 * stops the cell loop.
 */
package com.quavoza.intelligencegame.sudoku;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.ServerConfig;

import java.io.InputStream;
import java.net.URL;

class PicLoadThread extends Thread {
    final SudokuList list;
    /**
     * The request id is copied from loadState at construction, so the TimeoutThread that sets
     * loadState must be built first.
     */
    private int requestId;

    public PicLoadThread(SudokuList list) {
        super();
        this.list = list;
        requestId = list.loadState;
    }

    @Override
    public void run() {
        try {
            byte[] recvBuf = new byte[50000];
            byte[] sendBuf = new byte[1000];

            // Bytes 2 and 3 select the command. Bytes 4 to 7 and 8 to 11 hold pageOffset and
            // visibleCount as big-endian 32-bit values: pageOffset 300 gives 0, 0, 1, 44.
            sendBuf[2] = (byte) 0x1f; // 31
            sendBuf[3] = (byte) 0xc3; // 195
            sendBuf[4] = (byte) (list.pageOffset / 16777216);
            sendBuf[5] = (byte) (list.pageOffset / 65536 % 256);
            sendBuf[6] = (byte) (list.pageOffset / 256 % 256);
            sendBuf[7] = (byte) (list.pageOffset % 256);
            sendBuf[8] = (byte) (list.visibleCount / 16777216);
            sendBuf[9] = (byte) (list.visibleCount / 65536 % 256);
            sendBuf[10] = (byte) (list.visibleCount / 256 % 256);
            sendBuf[11] = (byte) (list.visibleCount % 256);
            int cmdNo = Comm.sendCommand(sendBuf, 12, recvBuf);
            if (cmdNo >= 0) {
                int result = 0;
                // A change of loadState ends the wait: TimeoutCancelListener sets 0, and a new
                // TimeoutThread sets a new id. A -3 result returns at once and skips everything
                // below. A -1 result is logged and polling goes on.
                while (requestId == list.loadState) { // loop until success or timeout
                    result = Comm.pollResponse(cmdNo, recvBuf);
                    if (result >= 0) {
                        break;
                    } else if (result == -3) {
                        return;
                    } else if (result == -1) {
                        AppLog.log("send cmd can not found cmdNo!");
                    }
                    try {
                        sleep(500);
                    } catch (Exception e) {
                    }
                }
                // Checked again because the loop may have ended on a loadState change rather than
                // on a reply.
                if (requestId == list.loadState) { // Not timeout
                    // first re-draw list screen if needed
                    if (!list.busy) {
                        Rect frame = new Rect();
                        list.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                        for (int wait = 0; frame.top == 0 && wait < 30; wait++) { // at most 1.5 s, as LayoutWaitThread
                            try {
                                sleep(50);
                            } catch (Exception e) {
                            }
                            list.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                        }
                        list.uiHandler.post(list.refreshTask);
                        list.busy = true;
                    }
                    // The reply's first four bytes give the item total, which the paging code uses
                    // for limits and the page count. The entries follow, four bytes each, starting
                    // at byte 4.
                    list.baseOffset = Comm.readInt(recvBuf, 0);
                    int idx = 4;
                    for (int i = 0; i < list.visibleCount && list.commReady; i++) {
                        // A cell is filled only while idx is below result, so a short reply leaves
                        // later cells untouched. A result of 16 fills cells 0 to 2 (idx 4, 8, 12).
                        if (idx < result) {
                            try {
                                // Images are named by 1-based index, so slot 0 at offset 20 loads
                                // 21.png. A failed download is logged and empties the slot, and
                                // the cell still gets its value and message.
                                URL url = new URL("http://" + ServerConfig.getServerHost() + ":8080/sudoku/" +
                                        (list.pageOffset + i + 1) + ".png");
                                InputStream is = url.openStream();
                                try {
                                    list.cellBitmaps[i] = BitmapFactory.decodeStream(is);
                                } finally {
                                    is.close();
                                }
                            } catch (Exception e) {
                                AppLog.log("get sudokulist pic catch exception: " + e.toString());
                                list.cellBitmaps[i] = null;
                            }
                            // The entry value is stored even when the image download failed.
                            list.cellValues[i] = Comm.readInt(recvBuf, idx);
                            idx += 4;
                            // Code 1 carries the filled cell's index in arg1.
                            Message m = new Message();
                            m.what = 1;
                            m.arg1 = i;
                            list.commHandler.sendMessage(m);
                        }
                    }
                    Message m = new Message();
                    m.what = 2;
                    list.commHandler.sendMessage(m);
                    // Setting loadState to 0 makes a sleeping TimeoutThread's check fail, so no
                    // timeout dialog appears for this load. It also stops TimeoutRetryListener
                    // from restarting the timer.
                    list.loadState = 0;
                    Message message = list.progressHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("message", "hide");
                    message.setData(b);
                    list.progressHandler.sendMessage(message);
                    if (list.alertDialog != null) {
                        list.alertDialog.dismiss();
                        list.alertDialog = null;
                    }
                } // Not timeout
                // Cleared unless a newer request has taken over.
                if (requestId == list.loadState || list.loadState == 0) {
                    list.commReady = false;
                }
                // The ready flag is consumed once: it is cleared here and a single code 4 message
                // is sent.
                if (list.ready) {
                    list.ready = false;
                    Message m = new Message();
                    m.what = 4;
                    list.commHandler.sendMessage(m);
                }
            } else { // send cmd failed
                AppLog.log("send cmd failed!");
            }
        } catch (Exception e) {
            // Any exception in the whole run is only logged and ends the thread.
            AppLog.log("SudokuList LoadPicThread catch exception " + e.toString());
        }
    }
}
