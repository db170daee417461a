/*
 * Fetches a rule's difficulty and question text from the server with command 0x87, then starts
 * LoadRuleThread for the answer. The constructor records currentPage as requestNo, and the
 * response is applied only if currentPage still equals it. A cancelled request, where currentPage
 * is reset to 0, or a newer request therefore drops the result. On success the thread clears
 * currentPage, hides the progress display, dismisses any timeout dialog and posts the refresh
 * runnable.
 */
package com.quavoza.intelligencegame.rule;

import android.os.Bundle;
import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.ServerConfig;

class LoadAnswerThread extends Thread {
    final Rule rule;
    private int requestNo;

    private final int port = 8071;

    public LoadAnswerThread(Rule r) {
        rule = r;
        requestNo = rule.currentPage;
    }

    @Override
    public void run() {
        byte buffer[] = new byte[50000];// 缓冲区
        byte cmd[] = new byte[1000];
        // 组装命令消息
        cmd[0] = 0;
        // The header is bytes 0, 0, 31 followed by the command code.
        cmd[1] = 0;
        cmd[2] = 31;
        cmd[3] = (byte) 0x87;// 命令码
        // Bytes 4 to 7 hold itemIndex + 1 as a big-endian 32-bit number, so itemIndex 299 gives
        // 300 = 0x12C, sent as 0, 0, 1, 44.
        cmd[4] = (byte) ((rule.itemIndex + 1) / 0x1000000);
        cmd[5] = (byte) ((rule.itemIndex + 1) / 0x10000 % 256);
        cmd[6] = (byte) ((rule.itemIndex + 1) / 0x100 % 256);
        cmd[7] = (byte) ((rule.itemIndex + 1) % 256);
        int number = Comm.sendCommand(cmd, 8, buffer);
        int receiveSize;
        int currentPos;

        if (number >= 0) {
            while (true) {
                // The response is polled every 500 ms until a non-negative size arrives. A result
                // of -3 ends the thread silently, -1 is logged and retried, and any other negative
                // value is retried.
                receiveSize = Comm.pollResponse(number, buffer);

                // 接受成功
                if (receiveSize >= 0)
                    break;
                else if (receiveSize == -3)
                    return;
                else if (receiveSize == -1)// 没有找到指令
                    AppLog.log("send cmd can not found cmdNo!");

                try {
                    sleep(500);
                } catch (Exception ee) {
                }
            }

            if (requestNo == rule.currentPage) {
                try {
                    currentPos = 0;

                    // The response holds a 4-byte difficulty, a 4-byte question length and then
                    // that many GB2312 bytes. A parse error is swallowed, and the steps below
                    // still run.
                    rule.difficulty = Comm.readInt(buffer, currentPos);
                    currentPos += 4;

                    int questionlen = Comm.readInt(buffer, currentPos);
                    currentPos += 4;

                    rule.question = new String(buffer, currentPos, questionlen, "GB2312");
                    currentPos += questionlen;

                    // 将题目文本中的固定域名替换成服务器域名
                    rule.question = rule.question.replaceAll("question-server.example", ServerConfig.getServerHost());

                } catch (Exception e) {
                }

                // Clearing the page makes the pending RuleTimeoutThread see a mismatch and skip
                // its dialog.
                rule.currentPage = 0;

                Message msg1 = rule.messageHandler.obtainMessage();
                Bundle bundle1 = new Bundle();
                bundle1.putString("message", "hide");
                msg1.setData(bundle1);
                rule.messageHandler.sendMessage(msg1);

                // If the timeout dialog is already showing, it is closed because the response has
                // arrived.
                if (rule.answerDialog != null) {
                    rule.answerDialog.dismiss();
                    rule.answerDialog = null;
                }

                rule.mainHandler.post(rule.refreshRunnable);

                // The answer and choices are fetched only after the question has been applied, in
                // a second thread.
                LoadRuleThread t = new LoadRuleThread(rule);
                t.start();
            }
        } else
            AppLog.log("send cmd failed!");

        return;
    }
}
