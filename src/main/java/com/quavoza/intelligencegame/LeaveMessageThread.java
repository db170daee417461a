/*
 * Sends a text message to the server for the game hall and reports progress through the hall's
 * sendHandler as Bundle messages under the key "message". It posts a starting status, encodes the
 * text in GB2312, builds a length-prefixed command and hands it to Comm. It then polls every 500
 * ms until a final result arrives. Each outcome posts a result string, waits 2.5 s and then posts
 * "hide".
 */
package com.quavoza.intelligencegame;

import android.os.Bundle;
import android.os.Message;

/**
 * A thread class which handles the work of leaving message in given game
 * situation.
 * 
 * 
 */

class LeaveMessageThread extends Thread
{
    final GameHallDescription hall;

    private String message;

    /**
     * Construct a message leaving thread.
     * 
     * @param hall
     *            GameHallDescription object whose handler shows the progress.
     * @param message
     *            The content of message to leave.
     */

    public LeaveMessageThread(GameHallDescription hall, String message)
    {
        super();
        this.hall = hall;
        this.message = message;
    }

    public void run()
    {
        Message msg = hall.sendHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("message", "\u6b63\u5728\u7559\u8a00");
        msg.setData(data);
        hall.sendHandler.sendMessage(msg);
        // buffer receives the server reply. message_buffer holds the outgoing command: a four-byte
        // header of two zero bytes and two fixed command bytes, followed by the text.
        byte[] buffer = new byte[50000];
        byte[] message_buffer = new byte[1000];
        message_buffer[1] = message_buffer[0] = 0;
        message_buffer[2] = 39;
        message_buffer[3] = 22;
        byte[] chinese;
        try
        {
            // GB2312 uses two bytes per Chinese character, so the limits below check byte length,
            // not string length. If the charset cannot be used, the thread logs the error and
            // stops without posting any further status.
            chinese = this.message.getBytes("GB2312");
        } catch (Exception exception)
        {
            AppLog.log("clickOkThread catch exception:" + exception.toString());
            return;
        }
        int length = 4;
        // The text length is written into a single byte, so more than 255 encoded bytes cannot be
        // sent; such input gets the failure text without any network call.
        if (chinese.length > 0xff || length + chinese.length + 1 > message_buffer.length)
        {
            msg = hall.sendHandler.obtainMessage();
            data = new Bundle();
            data.putString("message",
                    "\u5bf9\u4e0d\u8d77\uff0c\u53ef\u80fd\u662f\u56e0\u4e3a\u7f51\u7edc\u539f\u56e0\uff0c\u7559\u8a00\u5931\u8d25\uff01");
            msg.setData(data);
            hall.sendHandler.sendMessage(msg);
            try
            {
                Thread.sleep(2500);
            } catch (Exception exception)
            {
            }
            msg = hall.sendHandler.obtainMessage();
            data = new Bundle();
            data.putString("message", "hide");
            msg.setData(data);
            hall.sendHandler.sendMessage(msg);
            return;
        }
        // Example: 3 Chinese characters encode to 6 bytes, so byte 4 holds 6, bytes 5 to 10 hold
        // the text, and 11 bytes are sent.
        message_buffer[length] = (byte) chinese.length;
        for (int i = 0; i < chinese.length; i++)
            message_buffer[length + i + 1] = chinese[i];
        int send_ticket = Comm.sendCommand(message_buffer, length + chinese.length + 1, buffer);
        while (true)
        {
            int result = Comm.pollResponse(send_ticket, buffer);
            // Only a non-negative value or -3 ends the loop. Any other value means waiting 500 ms
            // and polling again.
            if (result >= 0 || result == -3)
            {
                // Success needs both a non-negative poll result and a first reply int of zero. A
                // -3 result or a non-zero reply int both lead to the failure text.
                if (result >= 0 && Comm.readInt(buffer, 0) == 0)
                {
                    msg = hall.sendHandler.obtainMessage();
                    data = new Bundle();
                    data.putString("message", "\u7559\u8a00\u6210\u529f\uff01");
                    msg.setData(data);
                    hall.sendHandler.sendMessage(msg);
                    try
                    {
                        Thread.sleep(2500);
                    } catch (Exception exception)
                    {
                    }
                    msg = hall.sendHandler.obtainMessage();
                    data = new Bundle();
                    data.putString("message", "hide");
                    msg.setData(data);
                    hall.sendHandler.sendMessage(msg);
                } else
                {
                    msg = hall.sendHandler.obtainMessage();
                    data = new Bundle();
                    data.putString("message",
                            "\u5bf9\u4e0d\u8d77\uff0c\u53ef\u80fd\u662f\u56e0\u4e3a\u7f51\u7edc\u539f\u56e0\uff0c\u7559\u8a00\u5931\u8d25\uff01");
                    msg.setData(data);
                    hall.sendHandler.sendMessage(msg);
                    try
                    {
                        Thread.sleep(2500);
                    } catch (Exception exception)
                    {
                    }
                    msg = hall.sendHandler.obtainMessage();
                    data = new Bundle();
                    data.putString("message", "hide");
                    msg.setData(data);
                    hall.sendHandler.sendMessage(msg);
                }
                break;
            }
            try
            {
                Thread.sleep(500);
            } catch (Exception exception)
            {
            }
        }
    }
}
