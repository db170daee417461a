/*
 * Sends one leave-message request from a background thread and reports progress through the
 * Description screen's messageHandler. It posts a progress text and builds the request. It sends
 * the request with Comm.sendCommand and polls Comm.pollResponse until a reply or -3 arrives. It
 * then posts a result text, waits 2.5 s and posts "hide". Every dialog change goes through the
 * handler, so this thread never touches views itself.
 */
package com.quavoza.intelligencegame.sudoku;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

class LeaveMessageThread extends Thread {
    final Description description;
    private String text;

    public LeaveMessageThread(Description description, String text) {
        super();
        this.description = description;
        this.text = text;
    }

    @Override
    public void run() {
        Message m = description.messageHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("message", "正在留言");
        m.setData(b);
        description.messageHandler.sendMessage(m);

        // Comm fills recvBuf with the reply. sendBuf holds the outgoing request.
        byte[] recvBuf = new byte[50000];
        byte[] sendBuf = new byte[1000];
        // Bytes 0 to 3 are the request header. Byte 4 holds the encoded text length, and the text
        // itself starts at byte 5.
        sendBuf[1] = (byte) 0;
        sendBuf[0] = (byte) 0;
        sendBuf[2] = (byte) 0x27;
        sendBuf[3] = (byte) 0x16;
        byte[] messageData = null;
        try {
            // The text is encoded as GB2312. If encoding throws, the thread logs and returns
            // before anything is sent.
            messageData = text.getBytes("GB2312");
        } catch (Exception e) {
            AppLog.log("clickOkThread catch exception:" + e.toString());
            return;
        }
        // Only the low 8 bits of the encoded length fit in this single byte.
        sendBuf[4] = (byte) messageData.length;
        int i;
        for (i = 0; i < messageData.length; i++) {
            sendBuf[4 + i + 1] = messageData[i];
        }
        // The length sent is 5 header bytes plus the text: 6 encoded bytes give 11.
        int bufLen = 4 + i + 1;
        int cmdNo = Comm.sendCommand(sendBuf, bufLen, recvBuf);
        int result;
        // Polls every 500 ms with no time limit, until a result arrives or -3 (the request
        // failed) shows the failure text.
        while (true) {
            result = Comm.pollResponse(cmdNo, recvBuf);
            if (result >= 0 || result == -3) {
                // Comm.readInt reads the reply value from the first four bytes of recvBuf.
                result = result >= 0 ? Comm.readInt(recvBuf, 0) : -1;
                // A reply value of 0 means the message was accepted; any other value, or no
                // reply, shows the failure text.
                if (result == 0) {
                    m = description.messageHandler.obtainMessage();
                    b = new Bundle();
                    b.putString("message", "留言成功！");
                    m.setData(b);
                    description.messageHandler.sendMessage(m);
                    // The 2.5 s pause keeps the result text on screen before the "hide" message
                    // closes the dialog.
                    try {
                        sleep(2500);
                    } catch (Exception e) {
                    }
                    m = description.messageHandler.obtainMessage();
                    b = new Bundle();
                    b.putString("message", "hide");
                    m.setData(b);
                    description.messageHandler.sendMessage(m);
                } else {
                    m = description.messageHandler.obtainMessage();
                    b = new Bundle();
                    b.putString("message", "对不起，可能是因为网络原因，留言失败！");
                    m.setData(b);
                    description.messageHandler.sendMessage(m);
                    try {
                        sleep(2500);
                    } catch (Exception e) {
                    }
                    m = description.messageHandler.obtainMessage();
                    b = new Bundle();
                    b.putString("message", "hide");
                    m.setData(b);
                    description.messageHandler.sendMessage(m);
                }
                // Either outcome ends the loop, so the thread handles exactly one reply.
                break;
            }
            try {
                sleep(500);
            } catch (Exception e) {
            }
        } // end while
    }
}
