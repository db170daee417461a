/*
 * Runs one page request for a PuzzleList off the UI thread. It sends the page's start index and
 * polls Comm until a reply or a failure comes back. It then fills the list's page arrays and posts
 * pageUpdater. Any result is used only if the request number captured at construction still equals
 * the list's currentRequest, so a newer fetchPage, a declined timeout prompt or onDestroy makes
 * this fetch's work vanish.
 */
package com.quavoza.intelligencegame.puzzle;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;

/**
 * Fetches one page of questions (0x1F61: int first, int count; reply int total, then for each
 * question int difficulty, int length + GB2312 title, int length + GB2312 question).
 */
class ListFetcher extends Thread {
    ListFetcher(PuzzleList puzzleList) {
        this.puzzleList = puzzleList;
        // Must be built after fetchPage has set currentRequest, because that value is the request
        // this fetch answers.
        this.requestId = puzzleList.currentRequest;
    }

    @Override
    public void run() {
        byte[] output = new byte[50000];
        byte[] input = new byte[12];
        // Bytes 2 and 3 hold the command 0x1F61, bytes 4 to 7 hold pageOffset high byte first, and
        // bytes 8 to 11 hold the count, which is 10 because only byte 11 is set.
        input[2] = (byte) 0x1F;
        input[3] = (byte) 0x61;
        int value = this.puzzleList.pageOffset;
        input[4] = (byte) (value >> 24);
        input[5] = (byte) (value >> 16);
        input[6] = (byte) (value >> 8);
        input[7] = (byte) value;
        input[11] = 10;

        int handle = Comm.sendCommand(input, 12, output);
        int length;
        // Other negative lengths mean no reply yet and are polled again every 500 ms. -3 ends the
        // wait, and the progress dialog is hidden only if this is still the awaited request.
        while ((length = Comm.pollResponse(handle, output)) < 0) {
            if (length == -3) {
                if (this.requestId == this.puzzleList.currentRequest) {
                    this.puzzleList.currentRequest = 0;
                    Message msg = this.puzzleList.progressHandler.obtainMessage();
                    Bundle b = new Bundle();
                    b.putString("message", "hide");
                    msg.setData(b);
                    this.puzzleList.progressHandler.sendMessage(msg);
                }
                return;
            }
            try {
                Thread.sleep(500);
            } catch (Exception e) {
            }
        }
        if (this.requestId != this.puzzleList.currentRequest)
            return;

        PuzzleList list = this.puzzleList;
        list.totalItems = Comm.readInt(output, 0);
        // Entries on this page, clamped to 0..10: a total of 23 with offset 20 gives 3, and offset
        // 30 gives 0.
        int count = Math.max(0, Math.min(10, list.totalItems - list.pageOffset));
        list.difficulties = new int[count];
        list.titles = new String[count];
        list.contents = new String[count];
        list.itemViews = new View[count];
        list.itemTitleViews = new TextView[count];
        int pos = 4;
        // An exception, such as a length running past the buffer, stops parsing. Later entries
        // stay null, but pageItemCount still counts them.
        try {
            for (int i = 0; i < count; i++) {
                list.difficulties[i] = Comm.readInt(output, pos);
                int n = Comm.readInt(output, pos + 4);
                list.titles[i] = new String(output, pos + 8, n, "GB2312");
                pos += 8 + n;
                n = Comm.readInt(output, pos);
                list.contents[i] = new String(output, pos + 4, n, "GB2312");
                pos += 4 + n;
            }
        } catch (Exception e) {
            AppLog.log(e.toString());
        }
        list.pageItemCount = count;
        // Clearing this number tells a waiting timeout thread that the request is done.
        list.currentRequest = 0;

        Message msg = list.progressHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("message", "hide");
        msg.setData(b);
        list.progressHandler.sendMessage(msg);
        // An open keep-waiting prompt is closed; its dismiss listener also ends that prompt's
        // thread.
        if (list.timeoutDialog != null) {
            list.timeoutDialog.dismiss();
            list.timeoutDialog = null;
        }
        list.uiHandler.post(list.pageUpdater);
    }

    final PuzzleList puzzleList;
    private final int requestId;
}
