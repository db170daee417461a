/*
 * Positions the Rule screen's views by hand in an AbsoluteLayout, based on the visible window
 * size. A banner ad goes across the top, the difficulty label sits at the right just below it, and
 * the question display fills the rest above the button bar. Because it reads view heights and
 * tops, it has to run after layout has happened; before that they are still zero.
 */
package com.quavoza.intelligencegame.rule;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.baidu.mobads.AdView;
import com.quavoza.intelligencegame.R;

class RuleLayoutRunnable implements Runnable {
	final Rule owner;
	
	RuleLayoutRunnable(Rule owner)
	{
		this.owner = owner;
	}
	public void run() {
		android.graphics.Rect outRect = new android.graphics.Rect();
        //① 得到整个窗口的大小
        owner.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        //② 得到应用程序区域(不包括标题栏)的顶部坐标,即为标题栏+状态栏的高度
        int contentTop = owner.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        
        LinearLayout layout_buttons = (LinearLayout) owner.findViewById(R.id.layout_buttons);
        
        int width = outRect.right - outRect.left;
        // The ad strip height is 3/20 of the width, so a 480-pixel-wide screen gives 72. The value
        // is kept on the owner.
        owner.loadAttempts = width * 3 / 20;
        // This is the space left below the title and status bars and above the button row.
        int height = outRect.bottom - contentTop - layout_buttons.getHeight();

        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        Paint localPaint = new Paint();
        localPaint.setTextSize(owner.difficultyText.getTextSize());
        Rect localRect = new Rect();
        // Measuring the label with a single digit gives a box wide enough for any one-digit
        // difficulty. 20 px of padding go on the width and 10 on the height.
        String diffText = owner.getString(R.string.Difficult_)+"0 ";
        String text = diffText;
        localPaint.getTextBounds(text, 0, text.length(), localRect);
        
        lp.x = width - localRect.width() - 20;
        lp.y = owner.loadAttempts + 2;
        lp.width = localRect.width() + 20;
        lp.height = localRect.height() + 10;
        owner.difficultyText.setLayoutParams(lp);
        owner.difficultyText.setVisibility(View.VISIBLE);
        

        
        AbsoluteLayout.LayoutParams lp2 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        lp2.x = 0;
        // The display starts 6 px below the label. With a 72 px ad and a 30 px label it begins at
        // y = 110, and its height shrinks by the same amount.
        lp2.y = owner.loadAttempts + 2 + localRect.height() + 6;
        lp2.width = width;
        lp2.height = height - (owner.loadAttempts + 2 + localRect.height() + 6);

        owner.findViewById(R.id.layout_display).setLayoutParams(lp2);
        owner.findViewById(R.id.web_question).setVisibility(View.VISIBLE);
        
        AbsoluteLayout.LayoutParams lp3 = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
        lp3.x = 0;
        lp3.y = 0;
        // The ad fills the strip reserved at the top.
        lp3.height = owner.loadAttempts;
        lp3.width = width;
        ((AdView) owner.findViewById(R.id.adView)).setLayoutParams(lp3);
	}

}
