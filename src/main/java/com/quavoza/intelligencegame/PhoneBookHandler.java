/*
 * Runs after PhoneBookLoadThread has filled phoneBook.names and phones. Messages whose what is 100
 * to 199 go to Comm.handleCommonMessage. A what of 0 hides the progress dialog and fills the list.
 * Other codes are ignored.
 */
package com.quavoza.intelligencegame;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PhoneBookHandler extends Handler
{
	final PhoneBook phoneBook;
	PhoneBookHandler(PhoneBook in)
	{
		phoneBook=in;
	}
	@Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        if(msg.what>=100&&msg.what<200)
        {
            Comm.handleCommonMessage(phoneBook,msg);
        }
        else
        {
	        switch(msg.what)
	        {
	
	        case 0:
	            Message msg1;
	            msg1=phoneBook.progressHandler.obtainMessage();
	            Bundle b=new Bundle();
	            b.putString("message", "hide");
	            msg1.setData(b);
	            phoneBook.progressHandler.sendMessage(msg1);
	            // A plain list of names is set first; it stays only when names is null, otherwise
	            // the two-line adapter below replaces it.
	            phoneBook.setListAdapter(new ArrayAdapter<String>(phoneBook, android.R.layout.simple_list_item_1, phoneBook.names));
	            List<Map<String,Object>> items=new ArrayList<Map<String,Object>>();
	            if(phoneBook.names!=null)
	            {
		            for(int i=0;i<phoneBook.names.length;i++)
		            {
		            	// Contacts with an empty phone string are left out, and phones must have
		            	// at least as many entries as names; e.g. names {A,B} with phones {"1",""}
		            	// yields one row, for A.
		            	if(!phoneBook.phones[i].equals(""))
		            	{
			                Map<String,Object> map=new HashMap<String,Object>();
			                map.put("NAME",phoneBook.names[i]);
			                map.put("PHONE",phoneBook.phones[i]);
		
			                items.add(map);
		            	}
		            }
		            SimpleAdapter sAdapter=new SimpleAdapter(phoneBook,
		                            items,
		                            R.layout.phoneitem,
		                            new String[] {"NAME","PHONE"},
		                            new int[] {R.id.row_name,R.id.row_phone});
		            phoneBook.setListAdapter(sAdapter);
	            }
	            break;
	
	
	        }
        }
    }
	
}
