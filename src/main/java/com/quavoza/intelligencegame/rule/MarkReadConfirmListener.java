/*
 * Confirmation handler that marks rules read or unread in the shared read-state file. It covers
 * either the ten rules of the current page or all menuIndex rules, depending on the chosen menu
 * item. It then relabels every row already built in the list, so the screen matches the file
 * without a reload.
 */
package com.quavoza.intelligencegame.rule;

import android.content.DialogInterface;
import android.view.MenuItem;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.R;

class MarkReadConfirmListener implements DialogInterface.OnClickListener {
	final RuleList list;
	private final MenuItem item;
	
	MarkReadConfirmListener(RuleList list,MenuItem item)
	{
		this.list = list;
		this.item = item;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		int pos = 0;
		int endsAt = 0;
		try{
			// The page items start at bitOffset and cover up to ten rules, cut at menuIndex. For
			// example, bitOffset 20 with menuIndex 25 gives positions 20 to 24.
			if( item.getItemId() == R.id.page_unread || item.getItemId() == R.id.page_read )
			{
				pos = list.bitOffset;
				endsAt = list.bitOffset + 10;
				if( endsAt > list.menuIndex )
				{
					endsAt = list.menuIndex;
				}
				
			}
			else 
			{
				pos = 0;
				endsAt = list.menuIndex;
			}
			// one read flag bit per rule; each byte is written back once all its bits are set
			int tmpPos = -1;
			byte bitValue = 0;
			for(; pos < endsAt ; pos++ )
			{
				// Rule pos sits in bit pos%8 of byte pos/8, so rule 13 is bit 5 of byte 1.
				int bytePos = pos / 8;
				if( bytePos != tmpPos )
				{
					// A tmpPos of -1 means no byte is loaded yet, so nothing is written before the
					// first read.
					if( tmpPos != -1 )
					{
						RuleList.readStateFile.seek(tmpPos);
						RuleList.readStateFile.writeByte(bitValue);
					}
					RuleList.readStateFile.seek(bytePos);
					bitValue = RuleList.readStateFile.readByte();
				}
				tmpPos = bytePos;
				if( item.getItemId() == R.id.page_unread || item.getItemId() == R.id.all_unread )
				{
					bitValue &= ~(1<<(pos%8));
				}
				else 
				{
					bitValue |= 1<<(pos%8);
				}
			}
			// The last byte touched is held only in bitValue and has to be written here.
			if(tmpPos != -1 )
			{
				RuleList.readStateFile.seek(tmpPos);
				RuleList.readStateFile.writeByte(bitValue);
			}
			
		}
		catch(Exception e)
		{
            AppLog.log(e.toString());
		}
		for(int i=0; i<list.readLabels.length ; i++)
		{
			// A row not built yet has no label; the adapter reads its state when it builds it.
			if( list.readLabels[i] == null )
				continue;
			if( item.getItemId() == R.id.page_unread || item.getItemId() == R.id.all_unread){
				list.readLabels[i].setText(list.getString(R.string.have_not_read));
			}else 
				list.readLabels[i].setText("    ");
			
		}	
	}

}
