/*
 * Handles the level list's navigation buttons. Previous and next move firstIndex by one page,
 * update the page counter, recycle the thumbnails, show progress through progressHandler, start a
 * TimeoutThread and a PicLoadThread for the new page, and persist firstIndex via ConfigStore. Jump
 * opens a page-number dialog handled by PageJumpListener; description opens Description.
 */
package com.quavoza.intelligencegame.sokoban;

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

class PageNavClickListener implements View.OnClickListener {	//页导航按钮点击事件
	final SokobanList list;
	PageNavClickListener(SokobanList list){
		this.list=list;
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(list.findViewById(R.id.button_last_page))) {
			// With no levels, presses do nothing and show no toast.
			if (list.totalCount!=0){
				if(list.firstIndex>0){
					// Cells are hidden before firstIndex changes, so old thumbnails are not shown
					// while the new page loads.
					list.hideCells();
					list.firstIndex-=list.visibleCount;
					// Stepping back can go below zero when less than one page precedes; for
					// example, firstIndex 5 with visibleCount 10 is clamped to 0.
					if(list.firstIndex<0) list.firstIndex =0;
					TextView tvPageNo= (TextView) list.findViewById(R.id.rightText);
					tvPageNo.setText(Integer.toString(1+list.firstIndex/list.visibleCount)+"/"+Integer.toString((list.totalCount+list.visibleCount-1)/list.visibleCount));
					// Walks the whole array, not only visible cells, and skips bitmaps already
					// recycled so none is recycled twice.
					for (int i = 0; i < list.cellBitmaps.length; i++) {
						if (list.cellBitmaps[i] != null
								&& !list.cellBitmaps[i].isRecycled()) {
							list.cellBitmaps[i].recycle();
						}
					}
					list.loading = true;
					// The dialog message is routed through progressHandler rather than set
					// directly.
					Message msg = list.progressHandler.obtainMessage();
					Bundle bundle=new Bundle();
					bundle.putString("message", "正在获取推箱子题目");
					msg.setData(bundle);
					list.progressHandler.sendMessage(msg);	
					new TimeoutThread(list,0,true).start();
					new PicLoadThread(list).start();
					// The page start is stored in lastUpdateTime and saved, so the position
					// survives a restart.
					ConfigStore.lastUpdateTime=list.firstIndex;
					ConfigStore.saveConfig();
				}else{
					Toast.makeText(list, list.getString(R.string.already_first_page),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else if (v.equals(list.findViewById(R.id.button_next_page))) {
			if (list.totalCount!=0){
				// Allowed only while some level lies beyond this page; firstIndex 80 with
				// visibleCount 10 and totalCount 95 moves to 90, and 90 stops.
				if (list.firstIndex + list.visibleCount < list.totalCount) {
					list.hideCells();
					list.firstIndex+=list.visibleCount;
					TextView tvPageNo= (TextView) list.findViewById(R.id.rightText);
					tvPageNo.setText(Integer.toString(1+list.firstIndex/list.visibleCount)+"/"+Integer.toString((list.totalCount+list.visibleCount-1)/list.visibleCount));
					for (int i = 0; i < list.cellBitmaps.length; i++) {
						if (list.cellBitmaps[i] != null
								&& !list.cellBitmaps[i].isRecycled()) {
							list.cellBitmaps[i].recycle();
						}
					}
					list.loading = true;
					Message msg = list.progressHandler.obtainMessage();
					Bundle bundle=new Bundle();
					bundle.putString("message", "正在获取推箱子题目");
					msg.setData(bundle);
					list.progressHandler.sendMessage(msg);	
					new TimeoutThread(list,0,true).start();
					new PicLoadThread(list).start();
					ConfigStore.lastUpdateTime=list.firstIndex;
					ConfigStore.saveConfig();
				} else {
					Toast.makeText(list, list.getString(R.string.already_last_page),
							Toast.LENGTH_SHORT).show();
				}
			}
			
		}else if (v.equals(list.findViewById(R.id.button_jump_page))) {
			final EditText et = new EditText(list);
			new AlertDialog.Builder(list)
			.setTitle(list.getString(R.string.please_input_page_no)+Integer.toString((list.totalCount+list.visibleCount-1)/list.visibleCount)+")")
			.setView(et)
			.setPositiveButton(list.getString(R.string.OK), new PageJumpListener(this,et))
			.setNegativeButton(list.getString(R.string.Cancel), null)
			.show();
		}else if (v.equals(list.findViewById(R.id.button_description))) {
			Intent intent=new Intent(list,Description.class);
			intent.putExtra("src", "sokobanlist");
			list.startActivity(intent);
			list.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
