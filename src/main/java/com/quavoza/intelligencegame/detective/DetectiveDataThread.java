/*
 * Fetches the answer data for case itemIndex+1 and stores it on Detective: the displayed answer,
 * the accepted keywords and the full answer. It sends an 8-byte request and polls for the reply
 * every 500 ms while Detective is running. It then parses three length-prefixed GB2312 strings in
 * a row and replaces the host name gameserver.example in both answer texts with the configured
 * server host.
 */
package com.quavoza.intelligencegame.detective;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.ServerConfig;

class DetectiveDataThread extends Thread
{
	final Detective detective;
    private final int command = 8159;
	
	DetectiveDataThread(Detective d)
	{
		detective = d;
	}

	@Override
	public void run()
	{
		// Every length read from the reply must fit inside these 50000 bytes, or the String
		// constructor throws and parsing stops.
		final int maxDetectiveLength = 50000;
		byte[] content = new byte[maxDetectiveLength];
		final int sendLength = 24;
		byte[] buf_detectivedata_send = new byte[sendLength];
		buf_detectivedata_send[1] = 0;
	    buf_detectivedata_send[0] = 0;
	    // Bytes 2 and 3 hold 0x1fdf, which is 8159, in big-endian order.
	    buf_detectivedata_send[2] = 0x1f;
	    buf_detectivedata_send[3] = (byte)0xdf;
	    // itemIndex+1 is stored big-endian in bytes 4 to 7. For example, 0x01020304 gives 1, 2, 3,
	    // 4.
	    buf_detectivedata_send[4] = (byte)((detective.itemIndex+1) / 0x1000000);
	    buf_detectivedata_send[5] = (byte)((detective.itemIndex+1) / 0x10000 % 0x100);
	    buf_detectivedata_send[6] = (byte)((detective.itemIndex+1) / 0x100 % 0x100);
	    buf_detectivedata_send[7] = (byte)((detective.itemIndex+1) % 0x100);
	    // sendLength-16 is 8, so only the header and the case number are sent.
	    int cmdNo = Comm.sendCommand(buf_detectivedata_send,sendLength -16,content);
        if(cmdNo < 0)
        {
        	AppLog.log("send cmd failed!");
        }
        else
        {
        	while(detective.running)
        	{
            	// A non-negative result means the reply is in content. -3 ends the thread without
            	// parsing, and -1 is logged and retried like any other negative result.
            	int res = Comm.pollResponse(cmdNo,content);
            	if( res >= 0)
            	{
            		break;
            	}
            	else if(res == -3)
            	{
            		return;
            	}
            	else if(res == -1)
            	{
            		AppLog.log("send cmd can not found cmdNo!");
            	}
            	try
            	{
            		Thread.sleep(500);
            	}
            	catch(Exception e)
            	{
            		;
            	}
        	}
        	if(detective.running)
        	{
        		try
        		{
        			// The layout is an int answerLen at 0, the answer at 4, an int keyword length
        			// at 4+answerLen, then the keywords, then an int full-answer length and the
        			// full answer. With answerLen 10 and keyword length 6, the full-answer length
        			// sits at 4+10+4+6 = 24.
        			int answerLen = Comm.readInt(content, 0);
        			detective.answer = new String(content,4,answerLen,"GB2312");
        			detective.answer = detective.answer.replaceAll("gameserver.example",ServerConfig.getServerHost());
        			int fullAnswerLen = 0;
        			int idxFullAnswer = 0;
        			fullAnswerLen = Comm.readInt(content, 4+answerLen);
        			// With no keyword bytes, answerKeywords keeps its earlier value, and the
        			// full-answer length is read right after the zero length field.
        			if(fullAnswerLen > 0)
        			{
        				// space-separated list of accepted answer keywords
        				String keyWordResult = new String(content,4+answerLen+4,fullAnswerLen,"GB2312");
        				int answerKeywordLength = 0;
        				for(int i = 0;i < keyWordResult.length();i++)
        				{
        					if(keyWordResult.charAt(i) == ' ')
        					{
        						answerKeywordLength++;
        					}
        				}
        				// There is one more keyword than there are spaces, so "a b" yields two.
        				// Consecutive or trailing spaces produce empty keywords.
        				answerKeywordLength++;
        				detective.answerKeywords = new String[answerKeywordLength];
        				int pos = 0;
        				for(int i = 0;i < detective.answerKeywords.length;i++)
        				{
        					int pos2 = keyWordResult.indexOf(' ',pos);
        					String keyWord;
        					if(pos2 >= 0)
        					{
        						keyWord = keyWordResult.substring(pos,pos2);
        					}
        					else
        					{
        						keyWord = keyWordResult.substring(pos);
        					}
        					detective.answerKeywords[i] = keyWord;
        					// After the last keyword, pos2 is -1 and pos becomes 0, which the loop
        					// never reads again.
        					pos = pos2+1;
        				}
        			}
        			idxFullAnswer = 4+answerLen+4+fullAnswerLen;
        			int fullAnswerSrcLen = 0;
        			fullAnswerSrcLen = Comm.readInt(content,idxFullAnswer);
        			detective.fullAnswer = new String(content,idxFullAnswer+4,fullAnswerSrcLen,"GB2312");
        			detective.fullAnswer = detective.fullAnswer.replaceAll("gameserver.example",ServerConfig.getServerHost());
        		}
        		catch(Exception e)
        		{
        			// A parse failure keeps the fields set so far and skips the rest.
        			return;
        		}
        	}
        }
	}
}
