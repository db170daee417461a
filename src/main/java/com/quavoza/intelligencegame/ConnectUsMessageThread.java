/*
 * Sends the player's message text to the server on its own thread and reports each stage to
 * ConnectUs.messageHandler as a Bundle "message" string: a progress text first, then a success or
 * failure text, then "hide" after 2.5 s. The request is queued with Comm.sendCommand, and its
 * ticket is polled every 500 ms with Comm.pollResponse, so the wait stays off the UI thread.
 */
package com.quavoza.intelligencegame;

import android.os.Bundle;
import android.os.Message;

class ConnectUsMessageThread extends Thread {
    final ConnectUs activity;
    private String message;

    public ConnectUsMessageThread(ConnectUs connectUs, String text) {
        this.activity = connectUs;
        this.message = text;
    }

    public void run() {
        int ret;
        Message msg = this.activity.messageHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("message", "正在留言");
        msg.setData(bundle);
        this.activity.messageHandler.sendMessage(msg);

        // mb receives the reply; passing it non-null makes Comm keep a pending entry for the
        // ticket, so the ticket can be polled.
        byte[] mb = new byte[50000];
        byte[] mb2 = new byte[1000];
        // Request header, then the text length and the GB2312 text
        mb2[1] = (byte) 0;
        // Layout: four code bytes, one length byte at offset 4, then the text from offset 5; for
        // "ab" the payload is 00 00 27 16 02 61 62, with length 2+4+1 = 7.
        mb2[0] = (byte) 0;
        mb2[2] = (byte) 39;
        mb2[3] = (byte) 22;

        byte[] textBytes;
        try {
            textBytes = this.message.getBytes("GB2312");
        } catch (Exception e) {
            AppLog.log("clickOkThread catch exception:" + e.toString());
            // Without GB2312 the thread ends before any request is sent, after only the progress
            // text.
            return;
        }

        mb2[4] = (byte) textBytes.length;
        int len = 0;
        while (len < textBytes.length) {
            mb2[len + 4 + 1] = textBytes[len];
            len++;
        }
        int handle = Comm.sendCommand(mb2, len + 4 + 1, mb);
        while (true) {
            // -2 keeps polling; -3 means the connection was lost or the ticket is unknown, and it
            // is handled as a failure, like a reply whose first int is not 0.
            ret = Comm.pollResponse(handle, mb);
            if (ret >= 0 || ret == -3) {
                if (ret >= 0 && Comm.readInt(mb, 0) == 0) {
                    msg = this.activity.messageHandler.obtainMessage();
                    bundle = new Bundle();
                    bundle.putString("message", "留言成功！");
                    msg.setData(bundle);
                    this.activity.messageHandler.sendMessage(msg);
                    try {
                        Thread.sleep(2500);
                    } catch (Exception e2) {
                    }
                    msg = this.activity.messageHandler.obtainMessage();
                    bundle = new Bundle();
                    bundle.putString("message", "hide");
                    msg.setData(bundle);
                    this.activity.messageHandler.sendMessage(msg);
                    return;
                }
                msg = this.activity.messageHandler.obtainMessage();
                bundle = new Bundle();
                bundle.putString("message", "对不起，可能是因为网络原因，留言失败！");
                msg.setData(bundle);
                this.activity.messageHandler.sendMessage(msg);
                try {
                    Thread.sleep(2500);
                } catch (Exception e3) {
                }
                msg = this.activity.messageHandler.obtainMessage();
                bundle = new Bundle();
                bundle.putString("message", "hide");
                msg.setData(bundle);
                this.activity.messageHandler.sendMessage(msg);
                return;
            } else {
                try {
                    Thread.sleep(500);
                } catch (Exception e4) {
                }
            }
        }
    }
}
