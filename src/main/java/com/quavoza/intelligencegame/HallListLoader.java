/*
 * Background thread that requests the player list for the hall's game type, polls until the reply
 * arrives and parses it into GameHall's parallel player arrays. hall.playerCount acts as a session
 * token: the constructor snapshots it and the reply is applied only if it is unchanged, so a
 * session ended by No or replaced by a newer refresh drops the reply. After parsing, the token is
 * reset, the progress and timeout dialogs are closed, the list refresh is posted and a title
 * update is sent.
 */
package com.quavoza.intelligencegame;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

class HallListLoader extends Thread
{
    final GameHall hall;
    final int port;

    private int sessionSnapshot;

    public HallListLoader(GameHall hall)
    {
        super();
        this.hall = hall;
        port = 8115;
        sessionSnapshot = hall.playerCount;
    }

    @Override
    public void run()
    {
        int pos;
        byte[] responseBuf = new byte[50000];

        byte[] requestBuf = new byte[512];

        requestBuf[0] = 0;
        requestBuf[1] = 0;
        requestBuf[2] = 31;
        requestBuf[3] = -77;
        requestBuf[4] = 0;
        requestBuf[5] = 0;
        requestBuf[6] = 0;
        requestBuf[7] = 0;
        requestBuf[8] = 0;
        requestBuf[9] = 0;
        requestBuf[10] = 0x27;
        requestBuf[11] = 0x10;

        // Unknown types keep 0, the same code as "card24".
        int gameType = 0;

        if (hall.gameType.equals("card24"))
        {
            gameType = 0;
        }
        else if (hall.gameType.equals("mine"))
        {
            gameType = 1;
        }
        else if (hall.gameType.equals("match"))
        {
            gameType = 2;
        }
        else if (hall.gameType.equals("chessend"))
        {
            gameType = 3;
        }
        else if (hall.gameType.equals("dice"))
        {
            gameType = 4;
        }

        // The code is written big-endian in bytes 12 to 15; for codes 0 to 4 the first three bytes
        // are 0, so "chessend" gives 0, 0, 0, 3.
        requestBuf[12] = (byte) (gameType / 0x1000000);
        requestBuf[13] = (byte) ((gameType / 0x10000) & 0xFF);
        requestBuf[14] = (byte) ((gameType / 0x100) & 0xFF);
        requestBuf[15] = (byte) (gameType & 0xFF);

        int reqId = Comm.sendCommand(requestBuf, 16, responseBuf);

        int responseLeng;

        while (true)
        {
            // A non-negative result is the reply length; -3 ends the thread with nothing applied,
            // and any other negative value keeps polling every 500 ms with no limit.
            int result = Comm.pollResponse(reqId, responseBuf);
            if (result >= 0)
            {
                responseLeng = Math.min(result, responseBuf.length);
                break;
            }

            if (result == -3)
            {
                return;
            }

            try
            {
                sleep(500);
            }
            catch (Exception e)
            {
            }
        }

        if (sessionSnapshot == hall.playerCount)
        {
            int count = Comm.readInt(responseBuf, 0);
            // every entry takes at least 16 bytes after the 4-byte count
            int maxCount = Math.max(0, (responseLeng - 4) / 16);
            // Clamps the reply's count to what its length can hold: a 100-byte reply allows (100 -
            // 4) / 16 = 6 entries, and a negative count becomes 0.
            if (count < 0)
            {
                count = 0;
            }
            else if (count > maxCount)
            {
                count = maxCount;
            }
            hall.counter = count;

            hall.playerNames = new String[hall.counter];
            hall.playerIntelligence = new int[hall.counter];
            hall.playerIds = new int[hall.counter];
            hall.playerStates = new int[hall.counter];
            hall.playerLevels = new int[hall.counter];
            hall.playerRanks = new int[hall.counter];

            hall.rowViews = new View[hall.counter];

            for (int i = 0; i < hall.counter; ++i)
            {
                hall.rowViews[i] = null;
            }

            pos = 4;
            // entries with id -1 are skipped without taking a slot
            for (int i = 0; i < hall.counter && pos < responseLeng;)
            {
                // An entry is a length byte, the GB2312 name, a 4-byte intelligence and a 4-byte
                // id, then a 4-byte level, 2-byte rank and 1-byte state, 16 + name bytes in all;
                // an entry running past the reply stops parsing.
                int nameLen = responseBuf[pos];
                if (nameLen < 0 || pos + 16 + nameLen > responseLeng)
                {
                    break;
                }
                try
                {
                    // If decoding fails the name stays null but the offset still advances.
                    hall.playerNames[i] = new String(responseBuf, pos + 1, nameLen, "GB2312");
                }
                catch (Exception e)
                {
                    AppLog.log(e.toString());
                }
                pos += nameLen + 1;

                int intelligence = Comm.readInt(responseBuf, pos);
                hall.playerIntelligence[i] = intelligence;

                pos += 4;
                hall.playerIds[i] = Comm.readInt(responseBuf, pos);

                // An id of -1 leaves i unchanged, so the next entry overwrites this slot, and pos
                // += 11 skips the id plus the 7 bytes of level, rank and state. If parsing stops
                // early, later slots keep null names and zeros.
                if (hall.playerIds[i] != -1)
                {
                    pos += 4;
                    if (hall.playerIds[i] == Comm.getUserId())
                    {
                        // The entry matching Comm.getUserId() also updates the static
                        // GameHall.intelligence.
                        GameHall.intelligence = intelligence;
                    }
                    hall.playerLevels[i] = Comm.readInt(responseBuf, pos);
                    Log.i("hall", "addr[" + i + "] = " + hall.playerLevels[i]);
                    pos += 4;
                    hall.playerRanks[i] = Comm.readShort(responseBuf, pos);
                    Log.i("hall", "port[" + i + "] = " + hall.playerRanks[i]);
                    pos += 2;
                    hall.playerStates[i] = responseBuf[pos];
                    pos++;
                    i++;
                }
                else
                {
                    pos += 11;
                }
            }

            // Resetting the token to 0 makes a pending TimeoutWaitThread started with a refresh,
            // whose token is at least 1, skip its dialog.
            hall.playerCount = 0;

            Message message = hall.messageHandler.obtainMessage();
            Bundle bun = new Bundle();
            bun.putString("message", "hide");
            message.setData(bun);
            hall.messageHandler.sendMessage(message);

            if (hall.alertDialog != null)
            {
                hall.alertDialog.dismiss();
                hall.alertDialog = null;
            }

            hall.uiHandler.post(hall.refreshTask);
            Message msg = new Message();
            // what 2 is the code HallMessageHandler turns into a title with the new count.
            msg.what = 2;
            hall.networkHandler.sendMessage(msg);
        }
    }
}
