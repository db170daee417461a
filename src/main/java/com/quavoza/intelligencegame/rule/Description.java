/*
 * Shows a fixed help text chosen by the "src" intent extra, with a leave button and an options
 * menu that opens the about or update screen. The activity registers itself as Comm's callback in
 * onCreate and clears it in onDestroy. While it is registered, registerHandler hands Comm the
 * dialogHandler so that Comm messages reach this screen. Back or home finishes it with a
 * right-slide animation.
 */
package com.quavoza.intelligencegame.rule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.DownSoft;

public class Description extends Activity implements CommCallback {
	ProgressDialog progressDialog;

	@Override
	public int registerHandler(int mode){
		// The mode argument is ignored, so the same handler is registered on every call.
		return Comm.registerHandler(dialogHandler);
	}

	Handler updateHandler=new DescriptionDialogHandler(this);
	Handler dialogHandler=new CommMessageHandler(this);
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.ruledescription);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setTitle(getString(R.string.rule));
        String src=getIntent().getStringExtra("src");
        TextView v=(TextView)this.findViewById(R.id.text_value);
        // Any src value other than "rulelist" or "rule" leaves the layout's default text in place.
        if(src.equals("rulelist"))
        	v.setText(getString(R.string.rule_list_description));
        else if(src.equals("rule"))
        	v.setText(getString(R.string.rule_description));
        
        Button leave=(Button)findViewById(R.id.button_leave);
        leave.setOnClickListener(new LeaveMessageClickListener(this));
        
        // Created in onCreate so that onDestroy can dismiss it without a null check.
        progressDialog=new ProgressDialog(this);

        Comm.setCallback(this);        
    }
    
	/**
	 *菜单
	 */
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		
		menu.add(getString(R.string.Update)).setIcon(android.R.drawable.ic_menu_recent_history);
		menu.add(getString(R.string.About)).setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}
	
	 @Override
	 public void onDestroy() {
		 super.onDestroy();

		 progressDialog.dismiss();
		 
		 Comm.setCallback(null);
	 }
	 
	/**菜单选项
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Items are matched by their title text, so the titles added in onCreateOptionsMenu must
		// differ.
		if(item.getTitle().equals(getString(R.string.About))){			
			Intent intent=new Intent(this,ConnectUs.class);
			startActivity(intent);
		}
		else if(item.getTitle().equals(getString(R.string.Update))){			
			Intent intent= new Intent(this,DownSoft.class);			
			startActivity(intent);
		}

		// The slide animation is applied whichever item was picked, even one that matches neither
		// title.
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// A repeat count of 0 limits the finish to the first key-down, not to auto-repeats.
		if ((keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME)&& event.getRepeatCount() == 0) {
			finish();  
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
		
		// Returns false for every key, including the ones handled above.
		return false;
	}
}
