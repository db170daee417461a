/*
 * One click listener for the buttons of the Rule screen, told apart by comparing the clicked view
 * with each button. Answer reveals the answer or asks for it, according to what Rule.answer holds.
 * Previous and next replace the screen with a new Rule activity for the neighbouring item, passing
 * the index and the total. Description opens the Description screen on top.
 */
package com.quavoza.intelligencegame.rule;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quavoza.intelligencegame.R;

class RuleButtonClickListener implements View.OnClickListener {
	final Rule owner;
	
	RuleButtonClickListener(Rule owner)
	{
		this.owner = owner;
	}
	
	public void onClick(View view) {
		if( view.equals(owner.findViewById(R.id.button_answer)) )
		{
			// Nothing happens while the answer is already showing.
			if( owner.answerView.getVisibility() != View.VISIBLE )
			{
				// These two fixed strings are shown as they are, without going through the prompt
				// or the input. A null answer has not arrived yet, so only a toast appears.
				if(owner.answer != null && (owner.answer.equals("答案明天公布") || owner.answer.equals("答案后天公布")))
				{
					owner.answerView.loadDataWithBaseURL(null, owner.answer, "text/html", "utf-8", null);
					owner.answerView.setVisibility(View.VISIBLE);
				}
				else if(owner.answer == null)
				{
					Toast toast = Toast.makeText(owner,
							"正在获取答案，请稍候", Toast.LENGTH_SHORT); 
					toast.show();
				}
				else{
					// "none" leads to showAnswerPrompt, and any other text leads to
					// showAnswerInput.
					if( owner.answer.equals("none") )
					{
						owner.showAnswerPrompt();
					}
					else 
					{
						owner.showAnswerInput();
					}
				}
			}
		}
		else if( view.equals(owner.findViewById(R.id.button_prev)) )
		{
			// itemIndex runs from 0 to itemSum - 1. The step is made before the extras are filled,
			// so the new activity receives the neighbour's index.
			if( owner.itemIndex <= 0 )
			{
				Toast.makeText(owner,
						owner.getString(R.string.already_first_question), Toast.LENGTH_SHORT).show();
				return ;
			}
			owner.itemIndex--;
			Intent intent = new Intent(owner, Rule.class);
			intent.putExtra("action", "prev");
			intent.putExtra("itemno", owner.itemIndex);
			intent.putExtra("itemsum", owner.itemSum);
			owner.startActivity(intent);
        	owner.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        	// finish() removes this screen, so stepping through items does not pile up Rule
        	// screens.
        	owner.finish();
		}
		else if( view.equals(owner.findViewById(R.id.button_next)) )
		{
			if( owner.itemIndex >= owner.itemSum - 1)
			{
				Toast.makeText(owner,
						owner.getString(R.string.already_last_question), Toast.LENGTH_SHORT).show();
				
				return ;
			}

			owner.itemIndex++;
			Intent intent = new Intent(owner, Rule.class);
			intent.putExtra("action", "next");
			intent.putExtra("itemno", owner.itemIndex);
			intent.putExtra("itemsum", owner.itemSum);
        	owner.startActivity(intent);
        	owner.finish();
        	owner.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
		}
		else if( view.equals(owner.findViewById(R.id.button_description)) )
		{
			// There is no finish() here, so going back returns to this question.
			Intent intent = new Intent(owner, Description.class);
			intent.putExtra("src", "rule");
			owner.startActivity(intent);
			
			owner.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			
		}
	}
}
