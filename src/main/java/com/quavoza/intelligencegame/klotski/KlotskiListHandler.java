/*
 * Runs on the UI thread and applies updates posted by the loader and item threads. Codes 100–199
 * go to Comm. Code 0 recolours and relabels every slot, 1 shows one slot's loaded picture and
 * text, 2 hides unused slots, and 3 opens the puzzle screen for a slot. The played state of item n
 * is bit n%8 of byte n/8 in the shared markFile. A 0 bit draws the title red; a missing file or
 * read error counts as 1 and draws it black.
 */
package com.quavoza.intelligencegame.klotski;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.R;

/**
 * 游戏列表主线程消息处理
 *
 */
class KlotskiListHandler extends Handler {
	
	private final KlotskiList list;
	  
	KlotskiListHandler(KlotskiList list){
	      this.list = list;

	}

    /*
     * Handle message from sub thread.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        //100-199为通用命令消息，交给Comm处理
        if ((msg.what >= 100) && (msg.what < 200)) {
        	Comm.handleCommonMessage(list, msg);
        	
        } else{
	        switch (msg.what) {
	        //刷新本页所有标题及颜色
	        case 0:
	        	for (int i = 0; i < list.pageSize; i++) {
	        		byte mark;
	        		if (KlotskiList.markFile != null) {
	        			try {
	        				// Example: pageStart 24, slot 3 is item 27, read from byte 3 and bit
	        				// 3.
	        				KlotskiList.markFile.seek((list.pageStart + i) / 8);
	        				mark = (byte) ((KlotskiList.markFile.readByte() >> (((list.pageStart + i) % 8)) & 0x01));
	        			} catch (Exception e) {
	        				// A failed read is treated as played, so the title is drawn black.
	        				mark = 1;
	        				AppLog.log(e.toString());
	        			}
	        		} else {
	        			mark = 1;
	        		}
	        		
	        		//0表示未做过，变红显示
	        		if (mark == 0) {
	        			list.itemTexts[i].setTextColor(Color.RED);
	        		} else {
	        			list.itemTexts[i].setTextColor(Color.BLACK);
	        		}
	        		// The label is the item name followed by its value in parentheses.
	        		list.itemTexts[i].setText(new StringBuilder().append(list.itemNames[i]).append("(").
	        				append(Integer.toString(list.itemValues[i])).append(")").toString());
	        	}
	        	break;
	        	
	        //显示新图片
	        case 1:
	        	{
	        		// arg1 is the slot index within the page, set by the loader from its loop
	        		// counter.
	        		int no = msg.arg1;
	        		// A null bitmap from a failed download leaves the image view as it was, but
	        		// the text below is still shown.
	        		if (list.itemBitmaps[no] != null) {
	        			list.itemImages[no].setImageBitmap(list.itemBitmaps[no]);
	        			list.itemImages[no].setVisibility(View.VISIBLE);
	        		}
	        		
		            list.itemTexts[no].setTextSize(11);
		            list.itemTexts[no].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		            list.itemTexts[no].setVisibility(View.VISIBLE);
		            
		        	//获得信息
		            byte mark = 0;
					if (KlotskiList.markFile != null) {
						try {
							KlotskiList.markFile.seek((list.pageStart + no) / 8);                
							mark = (byte) ((KlotskiList.markFile.readByte() >> (((list.pageStart + no) % 8)) & 0x01));
						} catch (Exception e) {
							mark = 1;
							AppLog.log(e.toString());
						}
					} else {
						mark = 1;
					}
		            
		            //0表示未做过，变红显示
	                if (mark == 0) {
	                	list.itemTexts[no].setTextColor(Color.RED);
	                } else {
	                	list.itemTexts[no].setTextColor(Color.BLACK);
	                }
	                list.itemTexts[no].setText(new StringBuilder().append(list.itemNames[no]).append("(").
	                		append(Integer.toString(list.itemValues[no])).append(")").toString());
	                list.itemTexts[no].setVisibility(View.VISIBLE);
	        	}	
	        	break;
	       
	        //显示结束，删除无关项
	        case 2:
	        	for (int i = 0; i < list.itemViewCount; i++) {
	        		// Example: itemViewCount 12, pageSize 12, pageStart 24, itemSum 30 hides slots
	        		// 6–11, since items 30–35 do not exist.
	        		if (i >= list.pageSize || list.pageStart + i >= list.itemSum) {
	        			list.itemImages[i].setVisibility(View.INVISIBLE);
	        			list.itemTexts[i].setVisibility(View.INVISIBLE);
	        		}
	        	}
	        	break;
	        	
	        //点击了指定图片
	        case 3:
	        	{
	        		int id = msg.arg1;
	        		// Removes the tint that KlotskiItemClickListener set when the image was
	        		// pressed.
	        		list.itemImages[id].setBackgroundColor(Color.TRANSPARENT);
	                Intent intent = new Intent();
	                intent.setClass(list, KlotskiActivity.class);
	                // Passes the absolute item index (page start plus slot) and the total item
	                // count to the puzzle screen.
	                intent.putExtra("itemno", list.pageStart + id);
	                intent.putExtra("itemsum", list.itemSum);                
	            	list.startActivityForResult(intent, 0);
	            	list.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	        	}
	        	break;
	        	
	        default:
	        	break;  
	        }
        }//if ((msg.what >= 100) && (msg.what < 200))
    }//handleMessage
}//Handler
