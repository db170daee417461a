/*
 * Handles the puzzle screen's buttons by comparing the clicked view with each button found by id.
 * Previous and next check the bounds 1 and itemSum, then ask for confirmation before
 * PrevQuestionListener or NextQuestionListener switch puzzles; description opens the Description
 * activity with src "tangram"; time toggles the timer's visibility. The answer button asks for
 * confirmation through ShowAnswerListener while the board is unlocked, and once it is locked it
 * redraws the target picture and places the pieces at the fetched answer directly.
 */
package com.quavoza.intelligencegame.tangram;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.quavoza.intelligencegame.R;

class TangramButtonListener implements View.OnClickListener {
    final Tangram tangram;

    TangramButtonListener(Tangram tangram) {
        this.tangram = tangram;
    }

    public void onClick(View view) {
		if(view.equals(tangram.findViewById(R.id.button_prev))) {
			if(tangram.puzzleNo <= 1) {
				Toast.makeText(tangram, tangram.getString(R.string.already_first_question), Toast.LENGTH_SHORT).show();
				return;
			}
		   	new AlertDialog.Builder(tangram).setMessage("确定要转到上一题吗？")
				.setPositiveButton(tangram.getString(R.string.Yes), new PrevQuestionListener(this))
				.setNegativeButton(tangram.getString(R.string.No), null).show();
		}else if(view.equals(tangram.findViewById(R.id.button_next))) {
			// Next is refused from itemSum upward, so NextQuestionListener never moves past the
			// last puzzle.
			if(tangram.puzzleNo>=tangram.itemSum) {
				Toast.makeText(tangram, tangram.getString(R.string.already_last_question), Toast.LENGTH_SHORT).show();
				return;
			}
		   	new AlertDialog.Builder(tangram).setMessage("确定要转到下一题吗？")
				.setPositiveButton(tangram.getString(R.string.Yes), new NextQuestionListener(this))
				.setNegativeButton(tangram.getString(R.string.No), null).show();
		}else if(view.equals(tangram.findViewById(R.id.button_description))) {
			Intent intent = new Intent(tangram, Description.class);
			intent.putExtra("src", "tangram");
			tangram.startActivity(intent);
	        tangram.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}else if(view.equals(tangram.findViewById(R.id.button_time))) {
			if(tangram.timeView.getVisibility() == View.INVISIBLE)
				tangram.timeView.setVisibility(View.VISIBLE);
			else
				tangram.timeView.setVisibility(View.INVISIBLE);
		}else if(view.equals(tangram.findViewById(R.id.button_answer))) {
			//显示答案
			if(!tangram.locked) {
		    	new AlertDialog.Builder(tangram).setMessage(tangram.getString(R.string.confirm_to_show_answer))
		    		.setPositiveButton(tangram.getString(R.string.Yes), new ShowAnswerListener(this))
		    		.setNegativeButton("否", null).show();
		    	return;
			}
			// The board can be locked by BoardCheckThread before the answer arrives, so the reply
			// may still be missing here.
			if(tangram.stringExtraAction == null) {
				Toast.makeText(tangram, "正在获取答案，请稍候", Toast.LENGTH_SHORT).show();
				return;
			}
			//有解答案可以显示
			if(tangram.bitmapA != null) {
				tangram.backImage.setImageBitmap(tangram.bitmapA);
			}
			for(int index=0; index<7; index++) {
				tangram.pieces[index].setVisibility(View.VISIBLE);
			}
			int start = 0, end;
			// Same parsing and scaling as ShowAnswerListener: 21 comma-terminated integers,
			// positions scaled by unit/137 of the back image size, but without locking or marking
			// completion again.
			for(int i=0; i<7; i++) {
				end = tangram.stringExtraAction.indexOf(',', start);
				int pieceNumber = Integer.parseInt(tangram.stringExtraAction.substring(start, end));
				
				start = end+1;
				end = tangram.stringExtraAction.indexOf(',', start);
				int x = Integer.parseInt(tangram.stringExtraAction.substring(start, end));
				
				start = end+1;
				end = tangram.stringExtraAction.indexOf(',', start);
				int y = Integer.parseInt(tangram.stringExtraAction.substring(start, end));
				
				start = end+1;
				tangram.pieces[i].setDirect(pieceNumber);
				AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0); 
				lp.x = (int)(1.0*x/137*tangram.unit*tangram.backImage.getWidth())+tangram.backImage.getLeft();
				lp.y = (int)(1.0*y/137*tangram.unit*tangram.backImage.getHeight())+tangram.backImage.getTop();
				lp.width = tangram.pieces[i].getWidthPx();
				lp.height = tangram.pieces[i].getHeightPx();
				tangram.pieces[i].setLayoutParams(lp);
			}
		}
	}
}
