/*
 * Sizes the Detective screen's absolute layout once the window has been measured: an ad banner
 * across the top, the difficulty label under its right end, and the question display filling the
 * space above the button row. The sizes come from the visible display frame, the content view's
 * top and the button bar's height. The banner height is also stored on the activity as barHeight.
 */
package com.quavoza.intelligencegame.detective;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.baidu.mobads.AdView;
import com.quavoza.intelligencegame.R;

class LayoutRunnable implements Runnable {
    final Detective detective;

    LayoutRunnable(Detective detective) {
        this.detective = detective;
    }

    @Override
    public void run() {
        int barHeight;
        int bottomHeight;
        AbsoluteLayout.LayoutParams adViewLayoutParams;
        AbsoluteLayout.LayoutParams displayLayoutParams;
        AbsoluteLayout.LayoutParams difficultLayoutParams;
        Rect rect;
        int top;
        int width;
        Paint paint;
        Rect rect2;
        String text;

        rect = new Rect();
        // The visible display frame is the part of the window not covered by system decorations;
        // its width sets every horizontal size below.
        detective.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        top = detective.getWindow().findViewById(android.R.id.content)
                .getTop();
        bottomHeight = ((LinearLayout) detective.findViewById(R.id.layout_buttons))
                .getHeight();
        width = rect.right - rect.left;
        // The banner is 3/20 of the width: a width of 480 px gives 72 px.
        barHeight = width * 3 / 20;
        detective.barHeight = barHeight;
        // bottomHeight is reused here and now holds the space from the content top down to the
        // button row. Example: frame bottom 800, top 50 and buttons 100 give 650.
        bottomHeight = rect.bottom - top - bottomHeight;
        // -2 is WRAP_CONTENT, but the width and height are overwritten just below.
        difficultLayoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 0, 0);
        paint = new Paint();
        paint.setTextSize(detective.difficultyView.getTextSize());
        rect2 = new Rect();
        // Measuring with the digit 0 sizes the label for a one-digit difficulty.
        text = detective.getString(R.string.Difficult_) + "0" + " ";
        paint.getTextBounds(text, 0, text.length(), rect2);
        // The label is right-aligned with 20 px of padding and sits just under the banner.
        difficultLayoutParams.x = width - rect2.width() - 20;
        difficultLayoutParams.y = barHeight + 2;
        difficultLayoutParams.width = rect2.width() + 20;
        difficultLayoutParams.height = rect2.height() + 10;
        detective.difficultyView.setLayoutParams(difficultLayoutParams);
        detective.difficultyView.setVisibility(View.VISIBLE);
        displayLayoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 0, 0);
        displayLayoutParams.x = 0;
        // The display starts 6 px below the label's text height and takes the rest of
        // bottomHeight. Example: barHeight 72 and text height 20 give y 100 and a height of 650 -
        // 100 = 550.
        displayLayoutParams.y = barHeight + 2 + rect2.height() + 6;
        displayLayoutParams.width = width;
        displayLayoutParams.height = bottomHeight
                - (barHeight + 2 + rect2.height() + 6);
        (detective.findViewById(R.id.layout_display))
                .setLayoutParams(displayLayoutParams);
        (detective.findViewById(R.id.web_question)).setVisibility(View.VISIBLE);
        // The banner sits at the origin and spans the full width.
        adViewLayoutParams = new AbsoluteLayout.LayoutParams(-2, -2, 0, 0);
        adViewLayoutParams.x = 0;
        adViewLayoutParams.y = 0;
        adViewLayoutParams.height = barHeight;
        adViewLayoutParams.width = width;
        ((AdView) detective.findViewById(R.id.adView))
                .setLayoutParams(adViewLayoutParams);
    }
};
