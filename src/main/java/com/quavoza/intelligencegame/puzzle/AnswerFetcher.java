/*
 * Background thread that asks the server for the current question's answer and stores it on the
 * shared Puzzle. It builds an eight-byte request, sends it through Comm, then polls every 500 ms
 * until a response arrives, the request is abandoned with -3, or the puzzle stops being active.
 * The decoded GB2312 text goes into answerText. If it is one of the two notices saying the answer
 * is published later, a what=1 message tells CommandHandler to show it at once; otherwise the
 * server host placeholder is replaced with the configured host.
 */
package com.quavoza.intelligencegame.puzzle;

import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.ServerConfig;

class AnswerFetcher extends Thread {
    private final int cmdCode;

    AnswerFetcher(Puzzle puzzle) {
        this.puzzle = puzzle;
        this.cmdCode = 8035;
    }

    @Override
    public void run() {
        byte[] output = new byte[50000];
        byte[] input = new byte[24];
        input[1] = (byte) 0;
        input[0] = (byte) 0;
        input[2] = (byte) 31;
        input[3] = (byte) 99;
        
        // Question number (1-based) as a big-endian 32-bit value
        int value = this.puzzle.questionIndex + 1;
        // Splits the number into four bytes, highest first: index 4 gives value 5, sent as
        // 0,0,0,5, and value 300 is sent as 0,0,1,44.
        input[4] = (byte) (value / 16777216); value %= 16777216;
        input[5] = (byte) (value / 65536)   ; value %= 65536;
        input[6] = (byte) (value / 256)     ; value %= 256;
        input[7] = (byte) value;
        
        int handle = Comm.sendCommand(input, 8, output);
        if (handle < 0) {
            AppLog.log("send cmd failed!");
            return;
        }
        
        // Negative codes other than -3 are retried; -1 only adds a log line before the next poll.
        while (this.puzzle.active) {
            int rc = Comm.pollResponse(handle, output);
            if (rc >= 0) {
                break;
            } else if (rc == -3) {
                return;
            } else if (rc == -1) {
                AppLog.log("send cmd can not found cmdNo!");
            }
            
            try {
                Thread.sleep(500);
            } catch (Exception e) {
            }
        }
        
        // Checked again because the loop also ends when the puzzle is deactivated before any
        // response.
        if (!this.puzzle.active) return;
        
        try {
            // The response holds a 32-bit length followed by that many GB2312 bytes; any decoding
            // failure leaves answerText as it was.
            int answerLength = Comm.readInt(output, 0);
            this.puzzle.answerText = new String(output, 4, answerLength, "GB2312");
            if (this.puzzle.answerText.equals("答案明天公布") || this.puzzle.answerText.equals("答案后天公布")) {
                Message message = new Message();
                message.what = 1;
                this.puzzle.commandHandler.sendMessage(message);
            } else {
                this.puzzle.answerText = this.puzzle.answerText.replaceAll("game-server.example", ServerConfig.getServerHost());
            }
        } catch (Exception e2) {
            return;
        }
    }

    final Puzzle puzzle;
}
