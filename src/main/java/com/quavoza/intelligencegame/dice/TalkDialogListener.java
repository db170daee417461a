/*
 * When the chat dialog's send button is pressed, sends the typed text to the other player through
 * Comm.sendCommand; empty text sends nothing.
 */
package com.quavoza.intelligencegame.dice;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.quavoza.intelligencegame.Comm;

	class TalkDialogListener implements DialogInterface.OnClickListener {
		private final EditText input;
		final DiceClickListener outer;
		
		TalkDialogListener(DiceClickListener outer, EditText input) {
			this.outer=outer;
			this.input=input;
		}//TalkDialogListener

		@Override
		public void onClick(DialogInterface dialog, int which) {
			String s=input.getText().toString();
			if(!s.equals("")) {
				try {
					// The packet is a 4-byte header whose byte 3 is 7, followed by the GB2312 text
					// bytes; if encoding fails, the error is only logged and nothing is sent.
					byte [] tb=s.getBytes("GB2312");
					byte [] b=new byte[4+tb.length];
					b[0]=b[1]=b[2]=0;
					b[3]=(byte)7;
					for(int i=0;i < tb.length;i++) {
						b[4+i]=tb[i];
					}
					Comm.sendCommand(b, 4+tb.length, false);
				} catch(Exception e) {
					Log.i("xyz", e.toString());
				}
			}
		}//onClick
	}//TalkDialogListener
