/*
 * Lays out the puzzle list screen once the window size is known: measures the visible frame,
 * reserves a top band 3/20 of the width high for the ad view, fits as many fixed-size image cells,
 * each with a label below, as the remaining height allows, spreads them with equal gaps, and
 * updates the page counter from the number of visible cells.
 */
package com.quavoza.intelligencegame.tangram;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.quavoza.intelligencegame.R;

class BoardLayoutTask implements Runnable {
    final TangramList tangramList;

    BoardLayoutTask(TangramList tangramList) {
        this.tangramList = tangramList;
    }

	public void run() {
		Rect rect = new Rect();
		tangramList.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int top = tangramList.getWindow().findViewById(android.R.id.content).getTop();
		int width = rect.right-rect.left;
		int height = rect.bottom-top;
    	tangramList.spare = width*3/20;	//广告栏占用的垂直空间
    	tangramList.cellGap = tangramList.findViewById(R.id.text_sample).getHeight();	//the label under each image
		LinearLayout ll = (LinearLayout)tangramList.findViewById(R.id.layout_buttons);
    	// With width 720, cellSpacing 10 and cellSize 150, cols is 710/160 = 4. Each row needs
    	// cellSize plus the label height cellGap, and the button bar height is subtracted from the
    	// space available for rows.
    	int cols = (width-tangramList.cellSpacing)/(tangramList.cellSize+tangramList.cellSpacing), rows = (height-tangramList.spare-tangramList.cellSpacing-ll.getHeight())/(tangramList.cellSize+tangramList.cellGap);
		  for (int y = 0; y < rows; y++) {
			  for (int x = 0; x < cols; x++) {
		    	  AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
		    			  , ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0); 
		    	  // Equal horizontal gaps: with width 720, cellSize 150 and 4 columns, each gap is
		    	  // (720-600)/5 = 24, so column x starts at 24*(x+1)+150*x.
		    	  lp.x = (width-tangramList.cellSize*cols)/(cols+1)*(x+1)+tangramList.cellSize*x;
		    	  lp.y = tangramList.spare+(height-tangramList.spare-(tangramList.cellSize+tangramList.cellGap)*rows-ll.getHeight())/(rows+1)*(y+1)+(tangramList.cellSize+tangramList.cellGap)*y;
		          lp.width = tangramList.cellSize;
		          lp.height = tangramList.cellSize;
				  // cellImages and cellLabels must hold at least rows*cols entries, indexed row by
				  // row.
				  tangramList.cellImages[y * cols + x].setLayoutParams(lp);
		    	  
		    	  AbsoluteLayout.LayoutParams lp1 = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
		    			  , ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0); 
		    	  lp1.x = (width-tangramList.cellSize*cols)/(cols+1)*(x+1)+tangramList.cellSize*x;
		    	  // Same position as the image, shifted down by cellSize so the label sits
		    	  // directly under it with height cellGap.
		    	  lp1.y = tangramList.spare+(height-tangramList.spare-(tangramList.cellSize+tangramList.cellGap)*rows-ll.getHeight())/(rows+1)*(y+1)+(tangramList.cellSize+tangramList.cellGap)*y+tangramList.cellSize;
		          lp1.width = tangramList.cellSize;
		          lp1.height = tangramList.cellGap;
		          tangramList.cellLabels[y*cols+x].setLayoutParams(lp1);
			  }
		  }
		  
		  // If no cell fits, visibleCount is 0 and the page divisions below throw
		  // ArithmeticException. The page total rounds up: 50 items at 12 per page gives
		  // (50+11)/12 = 5.
		  tangramList.visibleCount = cols*rows;
		  ((TextView)tangramList.findViewById(R.id.rightText)).setText(Integer.toString(tangramList.pageOffset/tangramList.visibleCount+1)
				  +"/"+Integer.toString((tangramList.totalCount+tangramList.visibleCount-1)/tangramList.visibleCount));
		  //广告栏的位置
    	  AbsoluteLayout.LayoutParams lp2 = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
    			  , ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0); 
    	  lp2.x = 0;
    	  lp2.y = 0;
          lp2.height = tangramList.spare;
          lp2.width = width;
          ((AdView)tangramList.findViewById(R.id.adView)).setLayoutParams(lp2);
	}
}
