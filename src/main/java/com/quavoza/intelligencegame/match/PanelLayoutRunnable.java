/*
 * Lays out the match panel from the window's visible size. It derives a scale for the board,
 * builds a 9 by 10 grid of background slot images, and places three command buttons and the ad
 * banner in one row along the bottom. Finally it starts a BoardUpdateThread for the first puzzle.
 * All positions are absolute pixels inside boardLayout.
 */
package com.quavoza.intelligencegame.match;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobads.AdView;
import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

class PanelLayoutRunnable implements Runnable
{
	
	PanelLayoutRunnable(MatchPanel mp)
	{
		super();
		panel = mp;
	}
	
	public void run()
	{
		Rect rect = new Rect();
        panel.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int contentTop = panel.getWindow().findViewById(android.R.id.content).getTop();
        LinearLayout linearlayout = (LinearLayout)panel.findViewById(R.id.layout_buttons);
        panel.screenWidth = rect.right - rect.left;
        // availableHeight runs from the content view's top to the visible bottom, less the height
        // of the button row.
        panel.availableHeight = (rect.bottom - contentTop) - linearlayout.getHeight();
        
        // fscale sizes the command buttons against a 560-pixel reference width; at 1080 pixels
        // wide it is about 1.93.
        float fscale = panel.screenWidth / 560F;
        int i;
        
        //创建指令按钮，获取按钮高度和间隔条的宽度
        panel.topCommand = new CommandView(panel, panel.getString(R.string.match_new_game), fscale);
        
        // Fits boardSize positions of 210 units each into the width less 40 pixels: 1080 wide with
        // 5 positions gives 1040 / 210 / 5, about 0.99.
        panel.scale = (panel.screenWidth - 40F) / 210F / panel.boardSize;
        // If 400 scaled units of board height do not fit above the command row and its 6-unit gap,
        // the scale is taken from the height instead, so the board fits both ways.
        if(panel.availableHeight - panel.topCommand.getButtonHeight() - (int)(6F * fscale) <
        	400F * panel.scale)
        {
        	panel.scale = (panel.availableHeight - 
        		panel.topCommand.getButtonHeight() - 
        		(int)(6F * fscale)) / 400F;
        }
        panel.offsetY = 0;
        panel.offsetX = 0;
        panel.boardLayout = (AbsoluteLayout)panel.findViewById(R.id.layout_main);
        panel.boardLayout.setOnTouchListener(panel);
        panel.registerForContextMenu(panel.boardLayout);
        // The 90 cells are nine positions of ten segment slots each, indexed position times 10
        // plus segment, whatever boardSize is.
        panel.cellViews = new ImageView[90];
        for(i = 0; i < 9; i++)
        {
            for(int j = 0; j < 10; j++)
            {
                panel.cellViews[i * 10 + j] = new ImageView(panel);
                // Rotation 0 takes the horizontal slot image and any other rotation the vertical
                // one.
                if(panel.matchRotation(j) == 0)
                {
                    panel.cellViews[i * 10 + j].setImageResource(R.drawable.matchhoriback);
                } else
                {
                    panel.cellViews[i * 10 + j].setImageResource(R.drawable.matchvertback);
                }
                panel.boardLayout.addView(panel.cellViews[i * 10 + j]);
                // With showEmptySlots false the cells are still created and added, only hidden, so
                // cellViews stays fully populated.
                if(!ConfigStore.showEmptySlots)
                {
                	panel.cellViews[i * 10 + j].setVisibility(View.INVISIBLE);
                }
                
                AbsoluteLayout.LayoutParams layoutparams = 
                	new AbsoluteLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 
                		android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                		0, 0);
                panel.layoutCell(i, j, layoutparams);
                panel.cellViews[i * 10 + j].setLayoutParams(layoutparams);
            }

        }

        //显示指令按钮
        panel.boardLayout.addView(panel.topCommand);
        // The row starts 6 scaled units from the left and is bottom-aligned: availableHeight 1500,
        // button height 80 and fscale 2 give k = 1500 - (80 + 12) = 1408.
        int j = (int)((float)6 * fscale);
        int k = (panel.availableHeight - (int)(panel.topCommand.getButtonHeight() + (int)(6F * fscale)));
        Log.i("hqt", "y = " + k);
        AbsoluteLayout.LayoutParams layoutparams;
        layoutparams = new AbsoluteLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 
        	android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        layoutparams.x = j;
        layoutparams.y = k;
        layoutparams.width = panel.topCommand.getButtonWidth();
        layoutparams.height = panel.topCommand.getButtonHeight();
        panel.topCommand.setLayoutParams(layoutparams);
        panel.topCommand.setOnTouchListener(panel);
        
        //重新开始按钮
        panel.middleCommand = new CommandView(panel, panel.getString(R.string.match_restore), fscale);
        panel.boardLayout.addView(panel.middleCommand);
        // Each following button starts after the previous one's width plus a 4-unit scaled gap.
        int l = j + (int)(panel.topCommand.getButtonWidth() + 4F * fscale);
        layoutparams = new AbsoluteLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 
        	android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        layoutparams.x = l;
        layoutparams.y = k;
        layoutparams.width = panel.middleCommand.getButtonWidth();
        layoutparams.height = panel.middleCommand.getButtonHeight();
        panel.middleCommand.setLayoutParams(layoutparams);
        panel.middleCommand.setOnTouchListener(panel);
        
        //答案按钮
        panel.bottomCommand = new CommandView(panel, panel.getString(R.string.Answer), fscale);
        panel.boardLayout.addView(panel.bottomCommand);
        int nextX = l + (int)(panel.middleCommand.getButtonWidth() + 4F * fscale);
        layoutparams = new AbsoluteLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 
        	android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        layoutparams.x = nextX;
        layoutparams.y = k;
        layoutparams.width = panel.bottomCommand.getButtonWidth();
        layoutparams.height = panel.bottomCommand.getButtonHeight();
        panel.bottomCommand.setLayoutParams(layoutparams);
        panel.bottomCommand.setOnTouchListener(panel);
        
        //广告条
        nextX += (int)(panel.middleCommand.getButtonWidth() + 4F * fscale);
        layoutparams = new AbsoluteLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 
           	android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 0, 0);
       	layoutparams.x = nextX;
       	layoutparams.y = k;
        layoutparams.width = panel.screenWidth - nextX;
        layoutparams.height = (int)(panel.topCommand.getButtonHeight() + (int)(6F * fscale));
        AdView adview = (AdView)panel.findViewById(R.id.adView);
        adview.setLayoutParams(layoutparams);
 
        //生成新的题目
        new BoardUpdateThread(panel).start();
	}
	
	final MatchPanel panel;
}
