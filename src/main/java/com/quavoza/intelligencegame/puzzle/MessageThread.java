/*
 * Background thread that sends a user message from the Description screen to the server and
 * reports progress through Description's handler. It first shows a "sending" text, then encodes
 * the text as GB2312 behind a 4-byte command header and a 1-byte length, and polls every 500 ms. A
 * response with status 0 shows a success text; any other status, or an abandoned request, shows a
 * failure text. Either text stays 2.5 s before a final "hide" closes the dialog.
 */
package com.quavoza.intelligencegame.puzzle;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

class MessageThread extends Thread {
    final Description owner;
    private String text;

    public MessageThread(Description owner, String text) {
        super();
        this.owner = owner;
        this.text = text;
    }

    @Override
	public void run() {
        Message msg = this.owner.handler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("message", "正在留言");
        msg.setData(b);
        this.owner.handler.sendMessage(msg);

        byte[] output = new byte[50000];
        byte[] input = new byte[1000];
        input[1] = (byte) 0;
        input[0] = (byte) 0;
        input[2] = (byte) 39;
        input[3] = (byte) 22;

        byte[] bytes;
        try {
            bytes = this.text.getBytes("GB2312");
        } catch (Exception e) {
            AppLog.log("clickOkThread catch exception:" + e.toString());
            return;
        }

        // Length-prefixed message text follows the 4-byte command header
        int i;
        // Bytes 0-3 are the header, byte 4 the length and the text starts at byte 5; three text
        // bytes give a send length of 8, which i + 4 + 1 computes after the loop.
        input[4] = (byte) bytes.length;
        for (i = 0; i < bytes.length; i++) {
            input[(i + 4) + 1] = bytes[i];
        }

        int handle = Comm.sendCommand(input, (i + 4) + 1, output);

        while (true) {
            int rc = Comm.pollResponse(handle, output);
            // -3 ends the wait like a response, but only rc >= 0 with status 0 counts as success.
            if (rc >= 0 || rc == -3) {
                // The status is the first 32-bit value of the response.
                int f = Comm.readInt(output, 0);
                if (rc >= 0 && f == 0) {
                    msg = this.owner.handler.obtainMessage();
                    b = new Bundle();
                    b.putString("message", "留言成功！");
                    msg.setData(b);
                    this.owner.handler.sendMessage(msg);

                    try {
                        Thread.sleep(2500);
                    } catch (Exception e2) {
                    }
                } else {
                    msg = this.owner.handler.obtainMessage();
                    b = new Bundle();
                    b.putString("message", "对不起，可能是因为网络原因，留言失败！");
                    msg.setData(b);
                    this.owner.handler.sendMessage(msg);

                    try {
                        Thread.sleep(2500);
                    } catch (Exception e3) {
                    }
                }
                msg = this.owner.handler.obtainMessage();
                b = new Bundle();
                b.putString("message", "hide");
                msg.setData(b);
                this.owner.handler.sendMessage(msg);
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
