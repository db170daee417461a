/*
 * Fetches a rule's answer and accepted choices with command 0x85 and stores them on the Rule
 * screen, where CheckAnswerListener and ShowAnswerListener read them. It polls for the response
 * only while the screen is active and ends quietly once the screen becomes inactive. When the
 * answer text is one of two fixed notices that the answer will be published later, it sends
 * message 2 to show that text as it is and parses nothing further.
 */
package com.quavoza.intelligencegame.rule;

import android.os.Message;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.ServerConfig;

class LoadRuleThread extends Thread {
    final Rule rule;

    private final int port = 8069;

    LoadRuleThread(Rule r) {
        rule = r;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[50000];// 缓冲区
        byte[] cmd = new byte[24];
        // 组装命令消息
        cmd[0] = 0;
        cmd[1] = 0;
        cmd[2] = 31;
        cmd[3] = (byte) 0x85;// 命令码
        // itemIndex + 1 is packed big-endian into bytes 4 to 7, the same as for the question
        // request.
        cmd[4] = (byte) ((rule.itemIndex + 1) / 0x1000000);
        cmd[5] = (byte) ((rule.itemIndex + 1) / 0x10000 % 256);
        cmd[6] = (byte) ((rule.itemIndex + 1) / 0x100 % 256);
        cmd[7] = (byte) ((rule.itemIndex + 1) % 256);
        int cmdNo = Comm.sendCommand(cmd, 8, buffer);

        // A negative command number means the send failed, so there is nothing to poll.
        if (cmdNo < 0) {
            AppLog.log("send cmd failed!");
            return;
        }

        int recvSize;
        while (rule.active) {
            recvSize = Comm.pollResponse(cmdNo, buffer);

            if (recvSize >= 0)
                break;
            else if (recvSize == -3)
                return;
            else if (recvSize == -1)    // 没有找到指令
                AppLog.log("send cmd can not found cmdNo!");

            try {
                Thread.sleep(500);
            } catch (Exception ee) {
            }
        }

        // This is checked again because the loop also ends when the screen goes inactive, and then
        // the buffer holds no response.
        if (!rule.active)
            return;

        try {
            int pos = 0;

            // The layout is a 4-byte answer length, the answer in GB2312, then a 4-byte choices
            // length and the choices in GB2312.
            int answerlen = Comm.readInt(buffer, pos);
            pos += 4;

            rule.answer = new String(buffer, pos, answerlen, "GB2312");
            pos += answerlen;

            // Message 2 makes RuleHandler show the notice without the answer prefix, and choices
            // are left unchanged.
            if (rule.answer.equals("答案明天公布") || rule.answer.equals("答案后天公布")) {
                Message msg2 = new Message();
                msg2.what = 2;
                rule.resultHandler.sendMessage(msg2);
                return;
            }
            // 将答案文本中的固定域名替换成服务器域名
            rule.answer = rule.answer.replaceAll("question-server.example", ServerConfig.getServerHost());

            int choiceslen = Comm.readInt(buffer, pos);
            pos += 4;

            // A length of 0 leaves choices holding whatever it held before.
            if (choiceslen > 0) {
                String choices = new String(buffer, pos, choiceslen, "GB2312");

                // Choices are separated by spaces, and their count is the number of spaces plus
                // one, so "A B C" gives 3.
                int cnt = 1;
                for (int i = 0; i < choices.length(); i++) {
                    if (choices.charAt(i) == ' ')
                        cnt++;
                }
                rule.choices = new String[cnt];

                int start = 0;
                int end;
                // Each pass takes the text up to the next space; the last entry has no space after
                // it and takes the rest of the string.
                for (int i = 0; i < rule.choices.length; i++) {
                    end = choices.indexOf(' ', start);

                    String choice;
                    if (end < 0)
                        choice = choices.substring(start);
                    else
                        choice = choices.substring(start, end);

                    rule.choices[i] = choice;
                    start = end + 1;
                }
            }
        } catch (Exception e) {
        }

        return;
    }
}
