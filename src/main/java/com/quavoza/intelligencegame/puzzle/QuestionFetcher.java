/*
 * Background thread that loads the current question's difficulty and text from the server, then
 * hands off to the UI and to AnswerFetcher. It captures currentRequest when constructed, sends an
 * eight-byte request and polls every 500 ms. It keeps the result only if that id is still current,
 * so a cancel or a newer request makes it return silently. On success it clears currentRequest,
 * hides the wait dialog, dismisses any timeout dialog, posts displayRunnable and starts the answer
 * fetch.
 */
package com.quavoza.intelligencegame.puzzle;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.ServerConfig;

class QuestionFetcher extends Thread {
    private final int cmdCode;
    private int requestId;

    public QuestionFetcher(Puzzle puzzle) {
        this.puzzle = puzzle;
        this.cmdCode = 8037;
        // The id is copied here, so the request being loaded must already be current; any later
        // change to currentRequest makes the result be dropped.
        this.requestId = puzzle.currentRequest;
    }
    
    @Override
    public void run() {
        byte[] output = new byte[50000];
        byte[] input = new byte[1000];
        input[1] = (byte) 0;
        input[0] = (byte) 0;
        input[2] = (byte) 31;
        input[3] = (byte) 101;
        
        // Question number (1-based) as a big-endian 32-bit value
        int value = this.puzzle.questionIndex + 1;
        // Same big-endian index encoding as AnswerFetcher: index 0 is sent as 0,0,0,1.
        input[4] = (byte) (value / 16777216); value %= 16777216;
        input[5] = (byte) (value / 65536)   ; value %= 65536;
        input[6] = (byte) (value / 256)     ; value %= 256;
        input[7] = (byte) value;
        
        int handle = Comm.sendCommand(input, 8, output);
        
        if (handle < 0) {
            AppLog.log("send cmd failed!");
            return;
        }
        
        // This loop does not check puzzle.active; it runs until a response or a -3 result.
        while (true) {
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
        
        // CancelWaitListener sets currentRequest to 0 and a new TimeoutWatcher raises it, so
        // either way this id no longer matches.
        if (this.requestId != this.puzzle.currentRequest) return;
        
        try {
            // Response: difficulty, then text length, both 32-bit, then the GB2312 text from byte
            // 8; a decoding failure is swallowed and the fields keep their earlier values.
            this.puzzle.difficulty = Comm.readInt(output, 0);
            int questionLength = Comm.readInt(output, 4);
            this.puzzle.questionText = new String(output, 8, questionLength, "GB2312");
            this.puzzle.questionText = this.puzzle.questionText.replaceAll("game-server.example", ServerConfig.getServerHost());
            value = (4 + questionLength) + 4;
        } catch (Exception e2) {
        }
        
        // Zero marks no pending request, which also keeps a sleeping TimeoutWatcher from showing
        // its dialog.
        this.puzzle.currentRequest = 0;
        Message msg = this.puzzle.dialogHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("message", "hide");
        msg.setData(b);
        this.puzzle.dialogHandler.sendMessage(msg);
        
        if(this.puzzle.continueDialog != null) {
            // Dismissing also quits the TimeoutWatcher's looper through its dismiss listener.
            this.puzzle.continueDialog.dismiss();
            this.puzzle.continueDialog = null;
        }
        
        this.puzzle.uiHandler.post(this.puzzle.displayRunnable);
        // The answer is requested only after the question has arrived.
        new AnswerFetcher(this.puzzle).start();
    }

    final Puzzle puzzle;
}
