/*
 * Rebuilds the board screen from the activity's current puzzle state. It clears the old board
 * image and piece views, builds a caption from stage and result, and sizes the difficulty label
 * and a square board image to the visible window. It then parses pieceData and calls addPiece once
 * per triple. boardLeft, boardTop and scale are stored before the parsing starts, because
 * PieceAddRunnable places each piece from them. The ad view is then stretched over the top margin
 * strip, and boardReady is set only at the very end.
 */
package com.quavoza.intelligencegame.interchess;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.quavoza.intelligencegame.R;

class BoardLayoutRunnable implements Runnable
{
    final ChessActivity activity;

    BoardLayoutRunnable(ChessActivity paramActivity)
    {
        activity = paramActivity;
    }

    public void run()
    {
        // Resource id 0 clears any background drawable on the board layout.
        activity.boardLayout.setBackgroundResource(0);
        if(activity.imageView != null)
        {
            activity.boardLayout.removeView(activity.imageView);
        }
        // Only the first pieceCount entries are removed. The count is then zeroed so that newly
        // added pieces are counted from the start again.
        for(int i = 0; i < activity.pieceCount; i ++)
            activity.boardLayout.removeView(activity.pieces[i]);
        activity.pieceCount = 0;
        // This is the default caption, which is replaced only when stage is 0, 1 or 2. Any other
        // stage keeps it.
        String str = activity.getString(R.string.white_first_first);
        //开始局面
        switch(activity.stage)
        {
        case 0:
            str = activity.getString(R.string.interchess_) + "开局";
            break;
        case 1:
            str = activity.getString(R.string.interchess_) + "中局";
            break;
        case 2:
            str = activity.getString(R.string.interchess_) + "残局";
            break;
        default:
            break;
        }
        // After the comma, result picks the suffix. 0 and any unlisted value give white_first, 1
        // and 2 give the win and peace strings, and 11 to 30 select kill_in_one through
        // kill_in_twenty in order.
        str += activity.getString(R.string.comma);
        //结果
        switch(activity.result)
        {
        case 0:
            str += activity.getString(R.string.white_first);
            break;
        case 1:
            str += activity.getString(R.string.white_first_win);
            break;
        case 2:
            str += activity.getString(R.string.white_first_peace);
            break;
        case 11:
            str += activity.getString(R.string.kill_in_one);
            break;
        case 12:
            str += activity.getString(R.string.kill_in_two);
            break;
        case 13:
            str += activity.getString(R.string.kill_in_three);
            break;
        case 14:
            str += activity.getString(R.string.kill_in_four);
            break;
        case 15:
            str += activity.getString(R.string.kill_in_five);
            break;
        case 16:
            str += activity.getString(R.string.kill_in_six);
            break;
        case 17:
            str += activity.getString(R.string.kill_in_sevent);
            break;
        case 18:
            str += activity.getString(R.string.kill_in_eight);
            break;
        case 19:
            str += activity.getString(R.string.kill_in_nine);
            break;
        case 20:
            str += activity.getString(R.string.kill_in_ten);
            break;
        case 21:
            str += activity.getString(R.string.kill_in_eleven);
            break;
        case 22:
            str += activity.getString(R.string.kill_in_twelve);
            break;
        case 23:
            str += activity.getString(R.string.kill_in_thirteen);
            break;
        case 24:
            str += activity.getString(R.string.kill_in_fourteen);
            break;
        case 25:
            str += activity.getString(R.string.kill_in_fifteen);
            break;
        case 26:
            str += activity.getString(R.string.kill_in_sixteen);
            break;
        case 27:
            str += activity.getString(R.string.kill_in_seventeen);
            break;
        case 28:
            str += activity.getString(R.string.kill_in_eighteen);
            break;
        case 29:
            str += activity.getString(R.string.kill_in_nineteen);
            break;
        case 30:
            str += activity.getString(R.string.kill_in_twenty);
            break;
        default:
            str += activity.getString(R.string.white_first);
            break;
        }

        TextView leftText = (TextView)activity.findViewById(R.id.leftText);
        leftText.setText(str);
        LinearLayout layout = (LinearLayout)activity.findViewById(R.id.layout_buttons);
        Rect rect = new Rect();
        // The visible display frame gives the window area not covered by system bars. The content
        // view's top is the y offset where the app's content begins.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int top = activity.getWindow().findViewById(android.R.id.content).getTop();
        // The margin is three twentieths of the width. For example, 480 px wide gives a 72 px top
        // strip.
        activity.boardWidth = rect.right - rect.left;
        activity.boardMargin = 3 * activity.boardWidth / 20;
        Paint pt = new Paint();
        pt.setTextSize(activity.difficultyText.getTextSize());
        Rect bounds = new Rect();
        pt.getTextBounds("0", 0, "0".length(), bounds);
        // Height left for the board is the visible bottom minus the content top, one digit's text
        // height, 10 px of padding, the margin strip and the button row's height.
        activity.boardSize = (rect.bottom - top - bounds.height() - 10 - activity.boardMargin - layout.getHeight()); 
        // Half the width of one digit serves as horizontal padding for the label.
        int standardWidth = bounds.width() / 2;
        Rect boundsStr = new Rect();
        String diff = activity.getString(R.string.Difficult_) + "0";
        pt.getTextBounds(diff, 0, diff.length(), boundsStr);
        int textWidth = standardWidth + boundsStr.width();
        AbsoluteLayout.LayoutParams lpw = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
                AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
                0, 0);
        // Right-aligns the label 2 px from the screen edge, just below the margin strip, and makes
        // it 6 px taller than its text.
        lpw.x = activity.boardWidth - textWidth - 2;
        lpw.y = activity.boardMargin + 2;
        lpw.width = textWidth;
        lpw.height = boundsStr.height() + 6;
        activity.difficultyText.setLayoutParams(lpw);
        activity.difficultyText.setText(activity.getString(R.string.Difficult_) + String.valueOf(activity.level));
        activity.difficultyText.setVisibility(View.VISIBLE);
        
        activity.imageView = new ImageView(activity);
        activity.boardLayout.addView(activity.imageView);
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
                AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
                0, 0);
        // The board is kept square with a 6 px inset on each side. If the space is taller than
        // wide, it fits the width and is centred vertically. Otherwise it fits the height and is
        // centred horizontally. Example: width 480 and size 600 give left 6, side 468, and top =
        // 72 + text height + 6 + 60.
        if(activity.boardSize > activity.boardWidth )
        {
            lp.x = activity.boardLeft = 6;
            lp.y = activity.boardTop = activity.boardMargin + boundsStr.height() + 6 + (activity.boardSize - activity.boardWidth) / 2;
            lp.width =  activity.boardWidth - 12;
            lp.height =  activity.boardWidth - 12;
         }
         else
         {
             lp.x = activity.boardLeft =6 + (activity.boardWidth - activity.boardSize) / 2;
             lp.y = activity.boardTop = 6 + activity.boardMargin + boundsStr.height();
             lp.width =  activity.boardSize - 12;
             lp.height =  activity.boardSize - 12;
         }
        activity.imageView.setLayoutParams(lp);
        activity.imageView.setImageResource(R.drawable.interchess_board);
        // Scale maps the 320-unit board drawing to pixels. A 468 px side gives 1.4625.
        activity.scale = (double)lp.width / 320.0;

        // piece data is a list of "type,col,row," triples
        int pos = 0;
        int type = 0;
        int col = 0;
        int row = 0;
        int pos1 = 0;
        int pos2 = 0;
        // Each pass reads one type, column and row, and every field must end with a comma. For
        // example, "3,0,7," adds type 3 at column 0, row 7. The loop stops at the first missing
        // comma, so an incomplete final triple is dropped. A non-numeric field makes parseInt
        // throw, and nothing here catches it.
        while(true)
        {
            pos2 = activity.pieceData.indexOf(",", pos);
            if(pos2 < 0)
                break;
            type = Integer.parseInt(activity.pieceData.substring(pos, pos2));
            pos = pos2 + 1;
            pos1 = activity.pieceData.indexOf(",", pos);
            if(pos1 < 0)
                break;
            col = Integer.parseInt(activity.pieceData.substring(pos, pos1));
            pos = pos1 + 1;
            pos2= activity.pieceData.indexOf(",", pos);
            if(pos2 < 0)
                break;
            row = Integer.parseInt(activity.pieceData.substring(pos, pos2));
            pos = pos2 + 1;
            // Arguments go in the order column, row, type, not in the text's type, column, row
            // order.
            activity.addPiece(col, row, type);
        }
                   
        AbsoluteLayout.LayoutParams lpt = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
                AbsoluteLayout.LayoutParams.WRAP_CONTENT, 
                0, 0);
        // Makes the ad view cover the margin strip at the origin: the full board width by
        // boardMargin high.
        lpt.x = 0;
        lpt.y = 0;
        lpt.height = activity.boardMargin;
        lpt.width = activity.boardWidth;
        AdView adView = (AdView)activity.findViewById(R.id.adView);
        adView.setLayoutParams(lpt);
        
        // Set only after every piece and view has been placed.
        activity.boardReady = true;
    }
}
