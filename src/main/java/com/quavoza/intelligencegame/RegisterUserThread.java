/*
 * Sends the registration request on a background thread, waits for the reply by polling Comm every
 * 500 ms, and shows each stage through Register.progressHandler. Only a reply code of 0 stores the
 * nickname, saves ConfigStore and closes Register with RESULT_OK.
 */
package com.quavoza.intelligencegame;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

/**
 * Registers a nickname (0x1F95: length byte + GB2312 nickname, length byte + SIM serial, so that
 * the account can be found by SIM later). Reply int: 0 registered, 1 nickname taken.
 */
class RegisterUserThread extends Thread
{
	final Register register;
	final String nickName;
	RegisterUserThread(Register in,String name)
	{
		register=in;
		nickName=name;
	}
	public void run()
	{
		show(register.getString(R.string.hall_registering));
		String sid=null;
		try
		{
			sid=register.telephonyManager.getSimSerialNumber();
		}
		catch(Exception e)
		{
			AppLog.log("registerUser thread: "+e.toString());
		}
		// Any failure to read the SIM serial leaves it null, and it is then sent as an empty field
		// with length byte 0.
		if(sid==null)
			sid="";
		byte buffer[]=new byte[50000];
		byte bytes[]=new byte[1000];
		int bNum=0;
		// 00 00 1f 95 code
		bytes[bNum++]=0;
		bytes[bNum++]=0;
		bytes[bNum++]=0x1f;
		bytes[bNum++]=(byte)0x95;
		byte[] name;
		try
		{
			name=nickName.getBytes("GB2312");
		}
		catch(Exception e)
		{
			AppLog.log("registerUser thread: "+e.toString());
			return;
		}
		bytes[bNum++]=(byte)name.length;
		for(int i=0;i<name.length;i++)
			bytes[bNum++]=name[i];
		// The serial is encoded with the platform default charset, unlike the GB2312 nickname.
		byte[] sidBytes=sid.getBytes();
		bytes[bNum++]=(byte)sidBytes.length;
		for(int i=0;i<sidBytes.length;i++)
			bytes[bNum++]=sidBytes[i];

		int ticket=Comm.sendCommand(bytes,bNum,buffer);
		int cLen;
		while((cLen=Comm.pollResponse(ticket,buffer))<0)
		{
			if(cLen==-3)
			{
				// A lost connection only ends the display, with no result set.
				show("hide");
				return;
			}
			try
			{
				sleep(500);
			}
			catch(Exception e)
			{
			}
		}
		int answerCode=Comm.readInt(buffer,0);
		if(answerCode==0)
		{
			ConfigStore.serverIp=nickName;
			ConfigStore.saveConfig();
			show(register.getString(R.string.hall_registered,nickName));
		}
		else
		{
			// Any code other than 0 or 1 gets the generic failure text.
			show(register.getString(answerCode==1?R.string.hall_nickname_taken:R.string.hall_register_failed));
		}
		try
		{
			sleep(2000);
		}
		catch(Exception e)
		{
		}
		show("hide");
		// Register finishes only after the result text has been shown for 2 s and then hidden.
		if(answerCode==0)
		{
			register.setResult(Activity.RESULT_OK,null);
			register.finish();
		}
	}
	private void show(String text)
	{
		Message msg=register.progressHandler.obtainMessage();
		Bundle b=new Bundle();
		b.putString("message",text);
		msg.setData(b);
		register.progressHandler.sendMessage(msg);
	}
}
