/*
 * Lays out the story screen in absolute coordinates taken from the window's visible frame. An ad
 * strip runs across the top with a height of 3/20 of the width. The difficulty label sits
 * right-aligned beneath it, and the content area fills the rest down to the button bar.
 */
package com.quavoza.intelligencegame.story;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.baidu.mobads.AdView;
import com.quavoza.intelligencegame.R;

/**
 * 故事界面布局调整
 */
class StoryLayoutRunnable  implements Runnable{
 	final Story activity;
	
 	/**
 	 * 故事界面布局调整
 	 * @param activity 拥有者
 	 */
 	StoryLayoutRunnable(Story activity){
		this.activity = activity;
	}
 	
	@SuppressWarnings({ "deprecation" })
	@Override
	public void run() {
  	// These values come from laid-out views; before the first layout pass, getTop and getHeight
  	// return 0.
  	Rect outRect1 = new Rect();   // 整个关联该活动的窗口区域
  	this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
  	int contentViewTop = this.activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();// 内容区域的top就等于“标题的高”
  	LinearLayout buttonsLayout = (LinearLayout)this.activity.findViewById(R.id.layout_buttons);
  	int widthApp = outRect1.right - outRect1.left;   //窗口可见宽度
  	// itemNo holds the ad strip height; for example, a 720 px wide window gives 108 px.
  	this.activity.itemNo = widthApp * 3 / 20;   //广告栏高度
  	int heightApp = (outRect1.bottom - contentViewTop) - buttonsLayout.getHeight();   //主内容界面总高度
  	//显示难度等级
	AbsoluteLayout.LayoutParams layoutP = new AbsoluteLayout.LayoutParams(
			AbsoluteLayout.LayoutParams.WRAP_CONTENT,
			AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);//当使用绝对布局时，这一步非常关键
	Paint paint=new Paint(); 
	paint.setTextSize(this.activity.difficultyText.getTextSize());
	Rect bounds = new Rect();
	// The label is sized from a sample with one digit, so its width fits a one-digit difficulty.
	// 20 px is added to the width and 10 px to the height as padding.
	String textContent = this.activity.getString(R.string.Difficult_) + "0 ";
	paint.getTextBounds(textContent, 0, textContent.length(), bounds);
	layoutP.x = widthApp - bounds.width()-20;   //label参数设置
	layoutP.y = this.activity.itemNo+2;
	layoutP.width = bounds.width()+20;
	layoutP.height = bounds.height() + 10;
	this.activity.difficultyText.setLayoutParams(layoutP);
	this.activity.difficultyText.setVisibility(View.VISIBLE);
	//显示内容文字
	layoutP = new AbsoluteLayout.LayoutParams(
			AbsoluteLayout.LayoutParams.WRAP_CONTENT,
			AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);//当使用绝对布局时，这一步非常关键
	layoutP.x = 0;
	// Content starts 2 px below the ads, then the label height, then a 6 px gap, and takes all
	// remaining height. For example, ads of 108 px and a 30 px label place it at y 146.
	layoutP.y = this.activity.itemNo+2+bounds.height()+6;
	layoutP.width = widthApp;
	layoutP.height = heightApp - (this.activity.itemNo+2+bounds.height()+6);
	this.activity.findViewById(R.id.layout_display).setLayoutParams(layoutP);
	//显示网页回答
	this.activity.findViewById(R.id.web_question).setVisibility(View.VISIBLE);
	//调整广告位置
	layoutP = new AbsoluteLayout.LayoutParams(
			AbsoluteLayout.LayoutParams.WRAP_CONTENT,
			AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);//当使用绝对布局时，这一步非常关键
	layoutP.x = 0;
	layoutP.y = 0;
	layoutP.height = this.activity.itemNo;
	layoutP.width = widthApp;
	AdView adView = this.activity.findViewById(R.id.adView);
	adView.setLayoutParams(layoutP);
	}
	
}
