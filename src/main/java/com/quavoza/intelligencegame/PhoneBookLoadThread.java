/*
 * Loads the contacts off the UI thread, then sends what 0 to phoneBook.handler so the list is
 * built there.
 */
package com.quavoza.intelligencegame;

import android.os.Message;

class PhoneBookLoadThread extends Thread
{
	final PhoneBook phoneBook;
	PhoneBookLoadThread(PhoneBook in)
	{
		phoneBook=in;
	}
	public void run()
	{
		phoneBook.loadContacts();
        Message msg=new Message();
        msg.what=0;
        phoneBook.handler.sendMessage(msg);
	}
}
