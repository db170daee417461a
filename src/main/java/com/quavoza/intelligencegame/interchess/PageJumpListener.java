/*
 * Handles the jump-to-page dialog. It checks that the typed text is all digits and converts it to
 * a zero-based page, then either shows the valid range in a toast or moves the list there. A valid
 * jump updates the page label and shows the progress message. It also starts a TimeoutWaitThread
 * with a fresh token before the ChessListLoader that copies that token, and stores the page in
 * ConfigStore.reconnectCount.
 */
package com.quavoza.intelligencegame.interchess;

import java.math.BigInteger;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

class PageJumpListener implements DialogInterface.OnClickListener {
	private final EditText pageInput;
	final PageButtonListener owner;

	PageJumpListener(final PageButtonListener owner,
			final EditText pageInput) {
		this.owner = owner;
		this.pageInput = pageInput;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		boolean isPureNumber = true;
		final String s = this.pageInput.getText().toString();
		int topage;
		if(s.length() == 0)
		{
			isPureNumber = false;
		}
		else
		{
			// Character.isDigit also accepts non-ASCII digits, and the BigInteger parse below
			// accepts them too.
			for(int i=0;i<s.length();i++)
				if(!Character.isDigit(s.charAt(i)))
				{
					isPureNumber = false;
					break;
				}
		}
		if(!isPureNumber)
		{
			Toast.makeText(owner.list, owner.list.getString(R.string.sorry_input_wrong), Toast.LENGTH_LONG).show();
		}
		else
		{
			// BigInteger prevents overflow on long input. The value is capped at Integer.MAX_VALUE
			// before 1 is subtracted, so "0" becomes -1 and is rejected.
			topage = new BigInteger(s).min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue() - 1;
			// Page p covers items p*10 to p*10 + 9. With itemSum 23, pages 1..3 are valid, while
			// page 4 gives topage 3 and 30 >= 23, so it is rejected. The long cast keeps the
			// product from overflowing.
			if(topage<0 || (long)topage * 10 >= owner.list.itemSum)
			{
				// (itemSum + 9) / 10 is the page count rounded up. For example, 23 gives 3.
				Toast.makeText(owner.list, owner.list.getString(R.string.input_wrong_page_no) + Integer.toString((owner.list.itemSum + 10 - 1) / 10) + ".", Toast.LENGTH_LONG).show();
			}
			else
			{
				owner.list.pageStart = topage * 10;
				final TextView textPage = (TextView)owner.list.findViewById(R.id.rightText);
				textPage.setText(Integer.toString(owner.list.pageStart/10 + 1) + "/" + Integer.toString((owner.list.itemSum + 10 - 1) / 10));
				final Message msg = owner.list.progressHandler.obtainMessage();
				final Bundle data = new Bundle();
				data.putString("message", owner.list.getString(R.string.getting_chess));
				msg.setData(data);
				owner.list.progressHandler.sendMessage(msg);
				// Must start before the loader so the loader copies the new token.
				final TimeoutWaitThread t = new TimeoutWaitThread(owner.list, 0, true);
				t.start();
				final ChessListLoader loader = new ChessListLoader(owner.list);
				loader.start();
				ConfigStore.reconnectCount = owner.list.pageStart / 10;
				ConfigStore.saveConfig();
			}
		}
	}
}
