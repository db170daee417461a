/*
 * Finds which of the page's image views was clicked by comparing against itemImages up to
 * pageSize. It then tints that view's background as press feedback and starts
 * KlotskiItemOpenThread with the slot index. Clicks on any other view do nothing.
 */
package com.quavoza.intelligencegame.klotski;

import android.graphics.Color;
import android.view.View;

/**
 * 点击了任意图片
 *
 */
class KlotskiItemClickListener implements View.OnClickListener {
	
	private final KlotskiList list;
	  
	KlotskiItemClickListener(KlotskiList list){
	      this.list = list;

	}

    public void onClick(View v) {
    	
        //是否点击了相应项
        for (int i = 0; i < list.pageSize; i++) {
            if (v.equals(list.itemImages[i])) {
                //背景色
            	list.itemImages[i].setBackgroundColor(Color.rgb(128, 128, 0x40));
                //启动新线程处理
                new KlotskiItemOpenThread(list, i).start();        
                break;
            }
        }
    }
}
