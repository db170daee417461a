/*
 * Applies a mark-as-played or mark-as-unplayed choice after confirmation. The menu item decides
 * the range (current page or every item) and whether bits are cleared (unread) or set. Marks are
 * packed eight items per byte in markFile, as bit i%8 of byte i/8. One byte at a time is held in
 * memory and written back when the next item falls in another byte, and once more at the end.
 * Visible titles are then recoloured without reading the file again.
 */
package com.quavoza.intelligencegame.klotski;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MenuItem;
import android.view.View;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.R;

/**
 * 对话框
 *
 */
class ReadMarkDialogListener implements android.content.DialogInterface.OnClickListener {
	
	private final KlotskiList list;
	private final MenuItem item;
    
	ReadMarkDialogListener(KlotskiList list, MenuItem item){
      this.list = list;
      this.item = item;
	}
    
	public void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    	
    	try {
			//统计需要标记的范围
			int is = 0;
			int ie = 0;
            if (item.getItemId() == R.id.page_unread || item.getItemId() == R.id.page_read) {
            	is = list.pageStart;
                ie = list.pageStart + list.pageSize;
                // Clips the last page, e.g. pageStart 24, pageSize 12, itemSum 30 marks items
                // 24–29.
                if (ie > list.itemSum) {
                    ie = list.itemSum;
                }
        	} else {
            	is = 0;
                ie = list.itemSum;
        	}

            //保存游标以内的标记
            
            //原游标位置
            int bi = -1;
            //缓存内容
            byte flags = 0;
            
            for (int i = is; i < ie; i++) {
            	
                //修改标记
            	int ni = i / 8;
            	// Example: range 5–17 reads and writes bytes 0, 1 and 2 once each.
            	if (ni != bi) {
            		
                    //写入
                    if (bi != -1) {
                    	KlotskiList.markFile.seek(bi);
                    	KlotskiList.markFile.writeByte(flags);
                    }
                    
                    //读入新的游标处数据
                    KlotskiList.markFile.seek(ni);                   
                    flags = KlotskiList.markFile.readByte();

                    //刷新游标
                    bi = ni;
            	}
            	
                if (item.getItemId() == R.id.page_unread || item.getItemId() == R.id.all_unread) {
                	// Clears the item's bit, e.g. i=10 clears bit 2 of byte 1; the else branch
                	// sets it instead.
                	flags = (byte)(flags & ~(1 << (i % 8)));
                } else {
                	flags = (byte)(flags | (1 << (i % 8)));
                }
            }
            
            //保存
            if (bi != -1) {
            	KlotskiList.markFile.seek(bi);
            	KlotskiList.markFile.writeByte(flags);
            }
		} catch (Exception e) {
			AppLog.log(e.toString());
		}

        //刷新
        for (int i = 0; i < list.itemTexts.length; i++) { 
        	// Only visible slots are recoloured; hidden ones keep their colour until the next
        	// refresh.
        	if (list.itemTexts[i].getVisibility() == View.VISIBLE) {
        		
                //0表示未做过，变红显示
                if (item.getItemId() == R.id.page_unread || item.getItemId() == R.id.all_unread) {
                	list.itemTexts[i].setTextColor(Color.RED);
                } else {
                	list.itemTexts[i].setTextColor(Color.BLACK);
                }
            }		
        }
	}
}//DialogInterface.OnClickListener
