/*
 * Handles the OK button of the page-number dialog. It reads the typed text, rejects anything that
 * is not all digits, turns the 1-based page into a 0-based one and checks it against itemSum. A
 * valid page repeats the page-change sequence of the previous/next buttons: placeholder images,
 * new pageStart and "n/total" label, recycling old bitmaps, setting loading, showing the progress
 * dialog, starting a timeout thread that issues a new request id before the loader thread, then
 * saving pageStart to ConfigStore.
 */
package com.quavoza.intelligencegame.klotski;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

/**
 * 对话框
 *
 */
class JumpPageDialogListener implements android.content.DialogInterface.OnClickListener {
	final KlotskiNavClickListener parent;
    
    private final EditText input;
    
    JumpPageDialogListener(KlotskiNavClickListener l, EditText input2) {
    	parent = l;
    	input = input2;
		
	}
    
	public void onClick(DialogInterface dialog, int which) {
    	
    	//获得页码
    	String str = input.getText().toString();
    	
        // Empty input stays not-a-number. A digit string beyond int range is treated below as
        // an out-of-range page.
        boolean isNum = false;
    	//输入正确
    	if (str.length() != 0) {
    		
    		//校验是否有非数字
    		boolean isNum2 = true;
            // Any sign, space or other non-digit makes the input invalid, so "-3" or " 2" gets the
            // wrong-input toast instead of the range message.
            for (int i = 0; i < str.length(); i++) {
            	if (!Character.isDigit(str.charAt(i))) {
            		isNum2 = false;
            		break;
            	}
            }
            
            isNum = isNum2;
    	}

        if (isNum == false) {
        	
            //输入页码非数字
        	Toast toast = Toast.makeText(parent.list, parent.list.getString(R.string.sorry_input_wrong),
        			Toast.LENGTH_LONG);
        	toast.show();
        } else {
        	
            //取回页码
        	int no;
        	try {
        		no = Integer.parseInt(str);
        	} catch (NumberFormatException e) {
        		// A digit run too long for an int saturates here, so the range check below rejects
        		// it like any other too-large page.
        		no = Integer.MAX_VALUE;
        	}
            
            no--;
            // The long cast keeps the product from wrapping when no is near Integer.MAX_VALUE.
            // Example: pageSize 12, itemSum 30 gives 3 pages; "3" gives no=2 and 24<30 is
            // accepted, "4" gives 36>=30 and "0" gives -1, both rejected.
            if (no < 0 || (long) no * parent.list.pageSize >= parent.list.itemSum) {
            	// The page count uses ceiling division, e.g. (30+12-1)/12 = 3, and is appended to
            	// the message.
            	Toast toast = Toast.makeText(parent.list, new StringBuilder().append(parent.list.getString(R.string.input_wrong_page_no)).
                		append(Integer.toString((parent.list.itemSum + parent.list.pageSize - 1) / parent.list.pageSize)).append(".").toString(),Toast.LENGTH_LONG);
            	toast.show();
            } else {
                //装载新图片
            	parent.list.loadPlaceholderImages();
            	
                //设置ID
            	parent.list.pageStart = no * parent.list.pageSize;
                
                ((TextView)parent.list.findViewById(R.id.rightText)).
                setText(new StringBuilder().append(Integer.toString(parent.list.pageStart / parent.list.pageSize + 1)).
                		append("/").append(Integer.toString((parent.list.itemSum + parent.list.pageSize - 1) / parent.list.pageSize)).toString());
                
                //释放图片
                for (int i = 0; i < parent.list.itemBitmaps.length; i++) {
                	// Skipping already-recycled bitmaps means each bitmap is recycled at most
                	// once.
                	if (parent.list.itemBitmaps[i] != null && !parent.list.itemBitmaps[i].isRecycled()){
                		parent.list.itemBitmaps[i].recycle();
                	}
                }
                
                //标记正在加载
                parent.list.loading = true;
                
                //显示进度对话框
            	Message m = parent.list.progressHandler.obtainMessage();
            	Bundle b = new Bundle();
            	b.putString("message", "正在获取华容道题目");
            	m.setData(b);
    			parent.list.progressHandler.sendMessage(m);
                
            	// Must be created before the loader: with newAI true its constructor assigns a
            	// fresh currentRequest, which KlotskiPicLoadThread copies as its requestId, so any
            	// load still running for an earlier page sees a different id and drops its reply.
            	KlotskiTimeoutThread tt = new KlotskiTimeoutThread(parent.list,0,true);
            	tt.start();
				
                new KlotskiPicLoadThread(parent.list).start();
                // Saves the first item index of the page, not the page number.
                ConfigStore.gameCount = parent.list.pageStart;
              	ConfigStore.saveConfig();
            }
        }
    }
}//DialogInterface.OnClickListener
