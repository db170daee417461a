/*
 * Dispatches the list screen's navigation buttons by comparing the clicked view with each button
 * found by id. Previous and next move pageStart by one pageSize. Each page change runs the same
 * sequence: placeholder images, page label, recycling bitmaps, setting loading, showing the
 * progress dialog, a timeout thread that issues a new request id, then KlotskiPicLoadThread, and
 * saving pageStart in ConfigStore. Jump opens a number dialog handled by JumpPageDialogListener,
 * and help opens Description.
 */
package com.quavoza.intelligencegame.klotski;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

/**
 * 点击了导航按钮
 *
 */
class KlotskiNavClickListener implements View.OnClickListener {
	
	/**
	 * Package-visible so that JumpPageDialogListener can reach the activity through this listener.
	 */
	final KlotskiList list;
	  
	KlotskiNavClickListener(KlotskiList list){
	      this.list = list;

	}

	public void onClick(View v) {
		if (v.equals(list.findViewById(R.id.button_last_page))) {
			
			//如果有题目
            if (list.itemSum != 0) {
            	
            	//如果ID大于0
            	if (list.pageStart > 0) {
            		
                    //装载茶杯图片
            		list.loadPlaceholderImages();
            		
                    //设置最新ID
            		list.pageStart -= list.pageSize;
                    // Clamps when pageStart is less than a full page from the start, e.g. 5 with
                    // pageSize 12 gives -7, which is reset to 0.
                    if (list.pageStart < 0) {
                    	list.pageStart = 0;
                    }
                    
                    //设置页码
                    ((TextView)list.findViewById(R.id.rightText)).
                    setText(new StringBuilder().append(Integer.toString(list.pageStart / list.pageSize + 1)).
                    		append("/").append(Integer.toString((list.itemSum + list.pageSize - 1) / list.pageSize)).toString());
                    
                    //释放图片
                    for (int i = 0; i < list.itemBitmaps.length; i++) {
                    	if (list.itemBitmaps[i] != null && !list.itemBitmaps[i].isRecycled()){
                    		list.itemBitmaps[i].recycle();
                    	}
                    }
                    
                    //标记正在加载
                    list.loading = true;
                    
                    //显示进度对话框
                	Message m = list.progressHandler.obtainMessage();
                	Bundle b = new Bundle();
                	b.putString("message", "正在获取华容道题目");
                	m.setData(b);
        			list.progressHandler.sendMessage(m);
        			
                	//启动对话框关闭超时线程
                	KlotskiTimeoutThread tt = new KlotskiTimeoutThread(list,0,true);
        			tt.start();
                    
                    new KlotskiPicLoadThread(list).start();
                    ConfigStore.gameCount = list.pageStart;
					ConfigStore.saveConfig();
				} else {
                    //提示已经是第一页
					Toast toast = Toast.makeText(list, list.getString(R.string.already_first_page),Toast.LENGTH_SHORT);
		        	toast.show();
				}
            }
            
		} else if (v.equals(list.findViewById(R.id.button_next_page))) {
			
	    	//如果有題目列表
            if (list.itemSum != 0) {
            	
            	//如果ID小于最大ID
            	if (list.pageStart + list.pageSize < list.itemSum) {
            		
                    //装载茶杯图片
            		list.loadPlaceholderImages();
            		
                    //设置最新ID
            		list.pageStart += list.pageSize;
                    
                    //设置页码
                    ((TextView)list.findViewById(R.id.rightText)).
                    setText(new StringBuilder().append(Integer.toString(list.pageStart / list.pageSize + 1)).
                    		append("/").append(Integer.toString((list.itemSum + list.pageSize - 1) / list.pageSize)).toString());
                    
                    //释放图片
                    for (int i = 0; i < list.itemBitmaps.length; i++) {
                    	if (list.itemBitmaps[i] != null && !list.itemBitmaps[i].isRecycled()){
                    		list.itemBitmaps[i].recycle();
                    	}
                    }
                    
                    //标记正在加载
                    list.loading = true;
                    
                    //显示进度对话框
                	Message m = list.progressHandler.obtainMessage();
                	Bundle b = new Bundle();
                	b.putString("message", "正在获取华容道题目");
                	m.setData(b);
        			list.progressHandler.sendMessage(m);
                    
                	//启动对话框关闭超时线程
            		KlotskiTimeoutThread tt = new KlotskiTimeoutThread(list,0,true);
        			tt.start();
                    
                    new KlotskiPicLoadThread(list).start();
                    ConfigStore.gameCount = list.pageStart;
					ConfigStore.saveConfig();
				} else {
                    //提示已经是最后一页
					Toast toast = Toast.makeText(list, list.getString(R.string.already_last_page),
				    		Toast.LENGTH_SHORT);
				    toast.show();
				}
            }         	
        } else if (v.equals(list.findViewById(R.id.button_jump_page))) {
        	
            //创建EditText输入页码
        	EditText input = new EditText(list);
        	
            //对话框
            new AlertDialog.Builder(list).setTitle(
            		new StringBuilder().append(list.getString(R.string.please_input_page_no)).
            		append(Integer.toString((list.itemSum + list.pageSize - 1) / list.pageSize)).append(")").toString()).
            setView(input).setPositiveButton(list.getString(R.string.OK), new JumpPageDialogListener(this,input)).
            setNegativeButton(list.getString(R.string.Cancel), null).show();

        } else if (v.equals(list.findViewById(R.id.button_description))) {
        	
        	//进入帮助界面
        	Intent i = new Intent(list, Description.class);
        	// The "src" extra tells Description that the Klotski list opened it.
        	i.putExtra("src", "klotskilist");
        	list.startActivity(i);
        	list.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
	}
}//View.OnClickListener
