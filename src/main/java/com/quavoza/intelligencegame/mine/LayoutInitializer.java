/*
 * Builds the mine board screen once the window has a size. It measures the usable area, picks one
 * scale for the header and one for cells, and decodes every bitmap the refresh runnables later
 * read. It then creates and positions the header counters, face, overview areas, ad view and the
 * grid of cell views inside absolute layouts. Every size and position is written into fields of
 * the panel, which the other runnables and the panel's touch handling share. It needs columnCount,
 * rowCount and battleMode already set, and it ends by calling onLayoutReady.
 */
package com.quavoza.intelligencegame.mine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.quavoza.intelligencegame.R;

class LayoutInitializer implements Runnable{
	final MinePanel panel;
	LayoutInitializer (MinePanel panel){this.panel=panel;}
	public void run() {
		// The visible display frame is the window area not covered by system decorations; its
		// width becomes the screen width used for every position below.
		Rect frame = new Rect();
		panel.getWindow().getDecorView().
		getWindowVisibleDisplayFrame(frame);
		// The content view's top offset is subtracted from the frame bottom, together with the
		// button bar and the ad strip, to get the height left for the header and the board.
		int statusHeight = panel.getWindow().
		findViewById(android.R.id.content).getTop();
		
		LinearLayout linearLayout = (LinearLayout)panel.
									findViewById(R.id.layout_buttons);
		panel.screenWidth = frame.right - frame.left;
		// The ad strip is 3/20 of the width, for example 72 pixels on a 480-pixel screen.
		panel.adHeight = panel.screenWidth*3/20;
		panel.bodyHeight = frame.bottom - statusHeight -
				   linearLayout.getHeight() - 
				   panel.adHeight;
		// A scale of 2 doubles the base pixel sizes. Below 480 pixels both scales are 1, from 480
		// to 599 only cells are doubled, and from 600 up both are doubled; a 540-wide screen gets
		// headScale 1 and cellScale 2.
		if(panel.screenWidth<480){
			panel.cellScale = panel.headScale = 1;
		}
		else if(panel.screenWidth<600){
			panel.headScale = 1;
			panel.cellScale = 2;
		}
		else panel.cellScale = panel.headScale = 2;
		
		// The four face images have a single size at every scale, unlike the cell images below.
		panel.smileFaceBitmap = BitmapFactory.decodeResource(
				 panel.getResources(),
				 R.drawable.baby_smile);
		
		panel.shoutFaceBitmap = BitmapFactory.decodeResource(
				 panel.getResources(),
				 R.drawable.baby_shout);
		
		panel.sweepFaceBitmap = BitmapFactory.decodeResource(
				 panel.getResources(),
				 R.drawable.baby_sweep);
		panel.laughFaceBitmap = BitmapFactory.decodeResource(
				 panel.getResources(),
				 R.drawable.baby_laugh);
		
		// Cell images come in a base set and a doubled set; cellScale is only ever 1 or 2 here, so
		// exactly one branch runs.
		if(panel.cellScale == 1){
			panel.blankCellBitmap = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_blank);
			panel.faultCellBitmap = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_fault);
			panel.mineCellBitmap = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_mine);
			panel.signCellBitmap = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_sign);
		}
		else if(panel.cellScale == 2){
			panel.blankCellBitmap = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_blank_2);
			panel.faultCellBitmap = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_fault_2);
			panel.mineCellBitmap = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_mine_2);
			panel.signCellBitmap = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_sign_2);
		}		
		
		// Nine number images, indexed by a count from 0 to 8.
		panel.numberBitmaps = new Bitmap[9];
		if(panel.cellScale == 1){
			panel.numberBitmaps[0] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_0);
			panel.numberBitmaps[1] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_1);
			panel.numberBitmaps[2] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_2);
			panel.numberBitmaps[3] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_3);
			panel.numberBitmaps[4] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_4);
			panel.numberBitmaps[5] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_5);
			panel.numberBitmaps[6] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_6);
			panel.numberBitmaps[7] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_7);
			panel.numberBitmaps[8] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_8);
		}
		else if(panel.cellScale == 2){
			panel.numberBitmaps[0] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_0_2);
			panel.numberBitmaps[1] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_1_2);
			panel.numberBitmaps[2] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_2_2);
			panel.numberBitmaps[3] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_3_2);
			panel.numberBitmaps[4] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_4_2);
			panel.numberBitmaps[5] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_5_2);
			panel.numberBitmaps[6] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_6_2);
			panel.numberBitmaps[7] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_7_2);
			panel.numberBitmaps[8] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_8_2);
		}
		
        // A second set of nine number images, chosen by the same scale rule as the first.
        panel.altNumberBitmaps = new Bitmap[9];
		
		if(panel.cellScale == 1){
			panel.altNumberBitmaps[0] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_n0);
			panel.altNumberBitmaps[1] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_n1);
			panel.altNumberBitmaps[2] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_n2);
			panel.altNumberBitmaps[3] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_n3);
			panel.altNumberBitmaps[4] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_n4);
			panel.altNumberBitmaps[5] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_n5);
			panel.altNumberBitmaps[6] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_n6);
			panel.altNumberBitmaps[7] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_n7);
			panel.altNumberBitmaps[8] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_n8);
		}
		else if(panel.cellScale == 2){
			panel.altNumberBitmaps[0] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_n0_2);
			panel.altNumberBitmaps[1] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_n1_2);
			panel.altNumberBitmaps[2] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_n2_2);
			panel.altNumberBitmaps[3] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_n3_2);
			panel.altNumberBitmaps[4] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_n4_2);
			panel.altNumberBitmaps[5] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_n5_2);
			panel.altNumberBitmaps[6] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_n6_2);
			panel.altNumberBitmaps[7] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_n7_2);
			panel.altNumberBitmaps[8] = BitmapFactory.decodeResource(
					 panel.getResources(),
					 R.drawable.lm_n8_2);
		}
		
		// Counter digits 0 to 9 use one set at every scale; the digit runnables index it with a
		// value %10.
		panel.digitBitmaps = new Bitmap[10];
		panel.digitBitmaps[0] = BitmapFactory.decodeResource(
				 panel.getResources(),
				 R.drawable.cpt_0);
		
		panel.digitBitmaps[1] = BitmapFactory.decodeResource(
				 panel.getResources(),
				 R.drawable.cpt_1);
		
		panel.digitBitmaps[2] = BitmapFactory.decodeResource(
				 panel.getResources(),
				 R.drawable.cpt_2);
		
		panel.digitBitmaps[3] = BitmapFactory.decodeResource(
				 panel.getResources(),
				 R.drawable.cpt_3);
		
		panel.digitBitmaps[4] = BitmapFactory.decodeResource(
				 panel.getResources(),
				 R.drawable.cpt_4);
		
		panel.digitBitmaps[5] = BitmapFactory.decodeResource(
				 panel.getResources(),
				 R.drawable.cpt_5);
		
		panel.digitBitmaps[6] = BitmapFactory.decodeResource(
				 panel.getResources(),
				 R.drawable.cpt_6);
		
		panel.digitBitmaps[7] = BitmapFactory.decodeResource(
				 panel.getResources(),
				 R.drawable.cpt_7);
		
		panel.digitBitmaps[8] = BitmapFactory.decodeResource(
				 panel.getResources(),
				 R.drawable.cpt_8);
		
		panel.digitBitmaps[9] = BitmapFactory.decodeResource(
				 panel.getResources(),
				 R.drawable.cpt_9);
		
		
		
		// The header sits just under the ad strip and is 56 pixels tall per headScale unit.
		panel.headLayout =(AbsoluteLayout) panel.findViewById(R.id.layout_head);
		
		AbsoluteLayout.LayoutParams layoutParams =  new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,
				0,0);
		layoutParams.x = 0;
		layoutParams.y = panel.adHeight;
		layoutParams.width = panel.screenWidth;
		layoutParams.height = 56* panel.headScale;
		panel.headLayout.setLayoutParams(layoutParams);
		
		// The face and the five counter digit views are added to the header now and positioned
		// further down.
		panel.faceView = new ImageView(panel.getApplicationContext());
		panel.headLayout.addView(panel.faceView);
		
		
		panel.leftDigitViews = new ImageView[2];
		
		for(int i = 0; i < 2; i++){
			panel.leftDigitViews[i] = new ImageView(panel.getApplicationContext());
			panel.headLayout.addView(panel.leftDigitViews[i]);
		}
		
		panel.mineCountDigitViews = new ImageView[3];
		for(int i = 0; i < 3; i++){
			panel.mineCountDigitViews[i] = new ImageView(panel.getApplicationContext());
			panel.headLayout.addView(panel.mineCountDigitViews[i]);
		}
		
		layoutParams = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,
				0,0);
		// Each counter digit is 26 by 48 units and sits 2 units below the header top; the two left
		// digits start 4 pixels in and sit side by side.
		layoutParams.x = 4;
		layoutParams.y = 2* panel.headScale;
		layoutParams.width = 26* panel.headScale;
		layoutParams.height = 48* panel.headScale;
		panel.leftDigitViews[0].setLayoutParams(layoutParams);
		
		layoutParams = new AbsoluteLayout.LayoutParams(
		LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,
		0,0);
		layoutParams.x = 4+ panel.headScale*26;
		layoutParams.y = 2* panel.headScale;
		layoutParams.width = 26* panel.headScale;
		layoutParams.height = 48* panel.headScale;
		panel.leftDigitViews[1].setLayoutParams(layoutParams);
		
		layoutParams = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,
				0,0);
		// The three mine-count digits end 4 pixels from the right edge; with headScale 2 on a 720
		// screen they start at 560, 612 and 664.
		layoutParams.x = panel.screenWidth-4- panel.headScale* 26*3;
		layoutParams.y = 2* panel.headScale;
		layoutParams.width = 26* panel.headScale;
		layoutParams.height = 48* panel.headScale;
		panel.mineCountDigitViews[0].setLayoutParams(layoutParams);
		
		layoutParams = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,
				0,0);
		layoutParams.x = panel.screenWidth-4- panel.headScale* 26*2;
		layoutParams.y = 2* panel.headScale;
		layoutParams.width = 26* panel.headScale;
		layoutParams.height = 48* panel.headScale;
		panel.mineCountDigitViews[1].setLayoutParams(layoutParams);
		
		layoutParams = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,
				0,0);
		layoutParams.x = panel.screenWidth-4-26* panel.headScale;
		layoutParams.y = 2* panel.headScale;
		layoutParams.width = 26* panel.headScale;
		layoutParams.height = 48* panel.headScale;
		panel.mineCountDigitViews[2].setLayoutParams(layoutParams);
		
		
		
		
		// The body vessel fills the space under the header: it starts at adHeight+56*headScale and
		// is bodyHeight minus the header tall.
		panel.bodyVesselLayout = (AbsoluteLayout) panel.findViewById(R.id.layout_body_vessel);
		layoutParams = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,
					0,0);
		layoutParams.x = 0;
		layoutParams.y = panel.adHeight+56* panel.headScale;
		layoutParams.width = panel.screenWidth;
		layoutParams.height = panel.bodyHeight-56* panel.headScale;
		panel.bodyVesselLayout.setLayoutParams(layoutParams);
		panel.bodyLayout = (AbsoluteLayout) panel.findViewById(R.id.layout_body);
		layoutParams = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,
				0,0);
		// Center the board horizontally when it fits on screen
		if(panel.columnCount*32* panel.cellScale+3*2* panel.cellScale*2>= panel.screenWidth)
			layoutParams.x = 0;
		else layoutParams.x = (panel.screenWidth-panel.columnCount*32* panel.cellScale-3*2* panel.cellScale*2)/2;
		layoutParams.y = 0;
		// The board is the cell grid plus a 6*cellScale border on each side, 12*cellScale in
		// total. For example, 9 columns at scale 1 give 300 pixels, which are centered at x=10 on
		// a 320-pixel screen.
		layoutParams.width = panel.columnCount*32* panel.cellScale+3*2* panel.cellScale*2;
		layoutParams.height = panel.rowCount*32* panel.cellScale+3*2* panel.cellScale*2;
		panel.bodyLayout.setLayoutParams(layoutParams);
		// Cell views are indexed [column][row], the same way as the panel's cells.
		panel.cellViews = new ImageView[ panel.columnCount][ panel.rowCount];
		for(int i = 0; i< panel.columnCount; i++)for(int j = 0; j< panel.rowCount; j++){
			panel.cellViews[i][j] = new ImageView(panel.getApplicationContext());
			panel.bodyLayout.addView(panel.cellViews[i][j]);
		}
		for(int i = 0; i< panel.columnCount; i++)for(int j = 0; j< panel.rowCount; j++){
			layoutParams = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,
					0,0);
			// Each 32*cellScale cell is offset by the 6*cellScale border, so column 2 at scale 1
			// starts at x=70.
			layoutParams.x = 6* panel.cellScale+i*32* panel.cellScale;
			layoutParams.y = 6* panel.cellScale+j*32* panel.cellScale;
			layoutParams.width = 32* panel.cellScale;
			layoutParams.height = 32* panel.cellScale;
			panel.cellViews[i][j].setLayoutParams(layoutParams);
		}
		// Slot 0 holds the overview of this board; slot 1 is filled only when battleMode is
		// nonzero.
		panel.mineAreas = new MineArea[2];
		
		// The overview receives the space left for cells (screen width, and vessel height, each
		// less the border) and the board's horizontal offset. That offset is 0 when the board is
		// too wide, otherwise the same centering value used above. It also receives the full pixel
		// size of the cell grid.
		if(panel.columnCount*32* panel.cellScale+3*2* panel.cellScale*2>= panel.screenWidth)
		panel.mineAreas[0] = new MineArea(panel, panel.screenWidth-3*2* panel.cellScale*2,
		                                  panel.bodyHeight-56* panel.headScale-3*2*panel.cellScale*2,
										  0,0,
										  panel.columnCount*32* panel.cellScale,
										  panel.rowCount*32* panel.cellScale);
		
		else 
		panel.mineAreas[0] = new MineArea(panel, panel.screenWidth-3*2* panel.cellScale*2,
				                         panel.bodyHeight-56* panel.headScale-3*2*panel.cellScale*2,
				                        (panel.screenWidth-panel.columnCount*32* panel.cellScale-3*2* panel.cellScale*2)/2,0,
				                         panel.columnCount*32* panel.cellScale, panel.rowCount*32* panel.cellScale);


		// Both overview areas are children of the header, not of the body.
		panel.headLayout.addView(panel.mineAreas[0]);
		
		
		layoutParams = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,
					0,0);
		// The overview sits to the right of the left counter: a 4-pixel margin, 52 units for the
		// two digits, then a 2-unit gap.
		layoutParams.x = 4+52* panel.headScale+2* panel.headScale;
		layoutParams.y = 2* panel.headScale;
		// Its width keeps the board's column-to-row ratio at a height of 48 units; multiplying
		// before dividing keeps precision, so 16 columns by 30 rows at headScale 1 give 48*16/30 =
		// 25.
		layoutParams.width = 48* panel.headScale*panel.columnCount/panel.rowCount;
		layoutParams.height = 48* panel.headScale;
		panel.mineAreas[0].setLayoutParams(layoutParams);
		// The overview is only needed when the board does not fit on screen
		if(panel.columnCount*32* panel.cellScale+3*2* panel.cellScale*2<= panel.screenWidth && panel.rowCount*32* panel.cellScale+3*2* panel.cellScale*2<= panel.bodyHeight-56* panel.headScale) 
		panel.mineAreas[0].setVisibility(View.INVISIBLE);
		
		// Any nonzero battle mode adds a second overview aligned to the header's right edge, and
		// swaps the difficulty and war buttons for the talk button.
		if(panel.battleMode != 0){
			panel.mineAreas[1] = new MineArea(panel);
			
			panel.headLayout.addView(panel.mineAreas[1]);
			layoutParams = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,
					0,0);
			layoutParams.x = panel.screenWidth-4-48* panel.headScale*panel.columnCount/panel.rowCount;
			layoutParams.y = 2* panel.headScale;
			layoutParams.width = 48* panel.headScale*panel.columnCount/panel.rowCount;
			layoutParams.height = 48* panel.headScale;
			panel.mineAreas[1].setLayoutParams(layoutParams);
			
				panel.findViewById(R.id.button_difficulty).setVisibility(View.GONE);
			
					panel.findViewById(R.id.button_war).setVisibility(View.GONE);
			
					panel.findViewById(R.id.button_talk).setVisibility(View.VISIBLE);
			
		}
		layoutParams = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,
				0,0);
		
		// The 52-unit face is centered when the whole board fits, or when the overview ends left
		// of the centered face; otherwise it goes 2 pixels right of the overview. With headScale
		// 1, width 320 and a square board, the overview ends at 106, left of the centered x of
		// 134, so the face is centered.
		if((panel.columnCount*32* panel.cellScale+3*2* panel.cellScale*2<= panel.screenWidth &&
				(panel.rowCount*32* panel.cellScale+3*2* panel.cellScale*2<= panel.bodyHeight-56* panel.headScale))
				 ||  4+52* panel.headScale+2* panel.headScale+
				48* panel.headScale*panel.columnCount/panel.rowCount<=
				(panel.screenWidth-52* panel.headScale)/2)
		layoutParams.x = (panel.screenWidth-52* panel.headScale)/2;
		
		else layoutParams.x = 4+52* panel.headScale+2* panel.headScale+
				48* panel.headScale*panel.columnCount/panel.rowCount+2;
		layoutParams.y = 0* panel.headScale;
		layoutParams.width = 52* panel.headScale;
		layoutParams.height = 52* panel.headScale;
		panel.faceView.setLayoutParams(layoutParams);
		
		layoutParams = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,
				0,0);
		// The ad view takes the full-width strip at the top, whose height was computed at the
		// start.
		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.width = panel.screenWidth;
		layoutParams.height = panel.adHeight;
		((AdView) panel.findViewById(R.id.adView)).setLayoutParams(layoutParams);
		
		// The panel itself handles touches on both the header and the board.
		panel.headLayout.setOnTouchListener(panel);
		panel.bodyLayout.setOnTouchListener(panel);
		
		
		LinearLayout  layout_buttons = (LinearLayout)panel.findViewById(R.id.layout_buttons);
		layout_buttons.setVisibility(View.VISIBLE);
	
		// Battle mode 2 hides the mine count and adds a hidden result label over the body vessel,
		// which ResultDisplayer later fills and shows.
		if(panel.battleMode == 2){
			for(int i = 0; i < 3; i++)
				panel.mineCountDigitViews[i].setVisibility(View.INVISIBLE);
			panel.resultTextView = new TextView((MinePanel)panel);
			panel.bodyVesselLayout.addView(panel.resultTextView);
			panel.resultTextView.setTextColor(Color.YELLOW);
			panel.resultTextView.getPaint().setFakeBoldText(true);
			// The text size is 32 up to 320 pixels wide, 30 below 720, and 36 from 720 up.
			int textSize = panel.screenWidth<=320?32:(panel.screenWidth<720?30:36);
			panel.resultTextView.setTextSize(textSize);
			panel.resultTextView.setVisibility(View.INVISIBLE);
			panel.resultTextView.setGravity(Gravity.CENTER);
			layoutParams = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,
					0,0);
			layoutParams.x = 0;
			layoutParams.y = 0;
			// The label takes the vessel's current measured size, not the layout params assigned
			// to the vessel above.
			layoutParams.width = panel.bodyVesselLayout.getWidth();
			layoutParams.height = panel.bodyVesselLayout.getHeight();
			panel.resultTextView.setLayoutParams(layoutParams);
			
		}
		// Called last, after every field and view that it may read has been set.
		panel.onLayoutReady();
		
		
		
		
	}
}
