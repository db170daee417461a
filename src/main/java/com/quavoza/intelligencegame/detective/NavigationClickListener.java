/*
 * Dispatches the Detective screen's four buttons by comparing the clicked view with each one found
 * by id. The answer button hides the web view and shows the answer once it has loaded. Prev and
 * next start a fresh Detective for the neighbouring index, passing itemno and itemsum, and finish
 * the current one. The description button opens Description on top of this screen.
 */
package com.quavoza.intelligencegame.detective;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.quavoza.intelligencegame.R;

class NavigationClickListener implements View.OnClickListener
{
	final Detective detective;
	
    NavigationClickListener(Detective detective)
    {
    	this.detective = detective;
    }

    @Override
    public void onClick(View v)
    {
    	Intent intent;
    	
        if(v.equals(detective.findViewById(R.id.button_answer)))
        {
        	// A visible web view is hidden first, even while the answer is still loading.
        	if(detective.webView.getVisibility() == View.VISIBLE)
        		detective.webView.setVisibility(View.INVISIBLE);
        	// A null answer means it has not arrived yet; the user only gets a toast.
        	if(detective.answer == null)
        	{
        		Toast.makeText(detective, "正在获取答案，请稍候", Toast.LENGTH_SHORT).show();
        	}
        	else
        	{
        		detective.showAnswer();
        	}
        }
        else if(v.equals(detective.findViewById(R.id.button_prev)))
        {
        	// itemIndex is 0-based, so at 0 there is no previous question.
        	if(detective.itemIndex <= 0)
        	{
        		Toast.makeText(detective, detective.getString(R.string.already_first_question), Toast.LENGTH_SHORT).show();
        	}
        	else
        	{
        		// The index changes on this instance only to build the intent, since the instance
        		// is finished right after.
        		detective.itemIndex -= 1;
        		intent = new Intent(detective, Detective.class);
        		intent.putExtra("itemno", detective.itemIndex);
        		intent.putExtra("itemsum", detective.itemSum);
        		detective.startActivity(intent);
        		// Finishing replaces this question instead of stacking another one; the slide
        		// animation is set right after, as the platform requires.
        		detective.finish();
        		detective.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        	}
        }
        else if(v.equals(detective.findViewById(R.id.button_next)))
        {
        	// With itemSum 30, index 29 is the last question.
        	if(detective.itemIndex >= detective.itemSum - 1)
        	{
        		Toast.makeText(detective, detective.getString(R.string.already_last_question), Toast.LENGTH_SHORT).show();
        	}
        	else
        	{
        		detective.itemIndex += 1;
        		intent = new Intent(detective, Detective.class);
        		intent.putExtra("itemno", detective.itemIndex);
        		intent.putExtra("itemsum", detective.itemSum);
        		detective.startActivity(intent);
        		detective.finish();
        		detective.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        	}
        }
        else if(v.equals(detective.findViewById(R.id.button_description)))
        {
    		intent = new Intent(detective, Description.class);
        	// Marks this screen as the caller through the "src" extra; Detective is not finished,
        	// so Back returns here.
        	intent.putExtra("src", "detective");
    		detective.startActivity(intent);
    		detective.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
