/*
 * Applies list updates on the handler's thread. Codes 100–199 go to the shared command handler, 0
 * relabels and recolors every visible cell, 1 shows one loaded cell, 2 hides unused cells, and 3
 * opens the chosen level. Solved state comes from the static readState file.
 */
package com.quavoza.intelligencegame.sokoban;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.R;

class ListMessageHandler extends Handler {	//处理列表的消息
	final SokobanList list;
	ListMessageHandler(SokobanList list){
		this.list=list;
	}
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what>=100&&msg.what<200)Comm.handleCommonMessage(list,msg);	//处理命令响应
		else
		switch(msg.what){
		case 0:	//更新视图
			{
				for (int i = 0; i < list.visibleCount; i++) {
					byte isUnsolved=1;
					if(SokobanList.readState!=null){
						try{
							// Flags are packed one bit per level, eight per byte, lowest bit
							// first; level 13 is byte 1, bit 5. A bit of 0 paints the label red. A
							// read failure falls back to 1, which gives black.
							SokobanList.readState.seek((list.firstIndex+i)/8);
							isUnsolved=(byte)((SokobanList.readState.readByte()>>((list.firstIndex+i)%8))&1);
						}catch(Exception e){
							AppLog.log(e.toString());
							isUnsolved=1;
						}
					}
					if(isUnsolved==0){
						list.cellLabels[i].setTextColor(Color.RED);
					}else list.cellLabels[i].setTextColor(Color.BLACK);
					list.cellLabels[i].setText(Integer.toString(list.cellValues[i]));
				}
			}
			break;
			
		case 1:	//更新单项
			{
				// arg1 is a position within the visible page, not an absolute level number.
				int cell=msg.arg1;	//将要在第cell项处进行更新
				// If the thumbnail bitmap has not loaded, the icon keeps its current visibility
				// while the label is still shown.
				if (list.cellBitmaps[cell] != null) {
					list.cellIcons[cell].setImageBitmap(list.cellBitmaps[cell]);
					list.cellIcons[cell].setVisibility(ImageView.VISIBLE);
				}
				list.cellLabels[cell].setTextSize(11);
				list.cellLabels[cell].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				list.cellLabels[cell].setVisibility(TextView.VISIBLE);
				byte isUnsolved=1;
				if(SokobanList.readState!=null){
					try{
						SokobanList.readState.seek((list.firstIndex+cell)/8);
						isUnsolved=(byte)((SokobanList.readState.readByte()>>((list.firstIndex+cell)%8))&1);
					}catch(Exception e){
						AppLog.log(e.toString());
						isUnsolved=1;
					}		
				}
				if(isUnsolved==0){
					list.cellLabels[cell].setTextColor(Color.RED);
				}else list.cellLabels[cell].setTextColor(Color.BLACK);
				list.cellLabels[cell].setText(Integer.toString(list.cellValues[cell]));
				list.cellLabels[cell].setVisibility(TextView.VISIBLE);
			}
		break;
		case 2://隐藏多余的推箱子按钮
		   for (int i = 0; i < list.cellCount; i++) {
			// Hides cells outside the grid and cells past the last level; for example, totalCount
			// 95 with firstIndex 90 hides cell 5 onward.
			if(i>=list.visibleCount||list.firstIndex+i>=list.totalCount){
		    list.cellIcons[i].setVisibility(View.INVISIBLE);
		    list.cellLabels[i].setVisibility(View.INVISIBLE);
			}
		    }
		break;
		case 3://进入该关卡
			{
				int cell=msg.arg1;
				// Clears the press tint that ItemClickListener applied.
				list.cellIcons[cell].setBackgroundColor(0x00000000);
				Intent intent = new Intent(list,SokobanActivity.class);
				// The level passed on is absolute: the page start plus the cell position.
				intent.putExtra("itemno", list.firstIndex +cell);
				intent.putExtra("itemsum", list.totalCount);
				list.startActivityForResult(intent, 0);    
				list.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;

		}
		}
}
