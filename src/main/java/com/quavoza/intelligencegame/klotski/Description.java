/*
 * Klotski help screen. It shows the text chosen by the "src" extra, wires the leave-message
 * button, and offers Update and About menu items. From onCreate until onDestroy it is Comm's
 * callback, and registerHandler hands messageHandler to Comm.
 */
package com.quavoza.intelligencegame.klotski;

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

public class Description extends Activity implements CommCallback
{		
	ProgressDialog progressDialog;

	Handler updateHandler = new DialogMessageHandler(this);  
	Handler messageHandler = new DescriptionMessageHandler(this);  
	
	@Override
	public int registerHandler(int TAG)
	{
		// TAG is ignored; the result is whatever Comm.registerHandler returns.
		return Comm.registerHandler(messageHandler);
	}
	
    /** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.klotskidescription);
        
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setTitle(getString(R.string.klotski));
			
		String src = getIntent().getStringExtra("src");
    	   
		TextView textvalue = (TextView)findViewById(R.id.text_value);
    
		// A src other than "klotskilist" or "klotski" leaves the layout's own text.
		if( src.equals("klotskilist") )
		{
			textvalue.setText(getString(R.string.klotski_list_description));
		}
		else if( src.equals("klotski"))
		{
			textvalue.setText(getString(R.string.klotski_description));
		}
		
		LeaveMessageClickListener clkListener = new LeaveMessageClickListener(this);
				
		Button leaveMessage = (Button)findViewById(R.id.button_leave);
		leaveMessage.setOnClickListener(clkListener);
					
		progressDialog = new ProgressDialog(this);
		
		// Paired with setCallback(null) in onDestroy.
		Comm.setCallback(this);		
	}

   @Override    
    public boolean onCreateOptionsMenu(Menu menu) {  
    	super.onCreateOptionsMenu(menu);
    	
    	// Items are added without IDs, so selection is matched by title text.
    	menu.add( getString(R.string.Update)).setIcon(android.R.drawable.ic_menu_recent_history);  
    	menu.add( getString(R.string.About)).setIcon(android.R.drawable.ic_menu_info_details); 

        return true;
    }
     
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		// The dialog is dismissed when the activity is destroyed.
		progressDialog.dismiss();
		
		Comm.setCallback(null);		
	}
	 
	@Override     
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		
        if((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
        	// Acts only on the first key event, not on auto-repeats.
        	if( event.getRepeatCount() == 0 )
        	{
        		finish();

				// The right-slide transition is set right after finish.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);	
        	}
        }	
		
		// Every key is reported as unhandled, including back and home after finishing.
		return false;		
	}
	 
    @Override     
    public boolean onOptionsItemSelected(MenuItem item) {  
           
        // Menu items are recognized by comparing titles with the localized strings.
        if( item.getTitle().equals(getString(R.string.About)) )
        {
        	Intent startapp = new Intent(this,ConnectUs.class);	
    		startActivity(startapp);
        }
	    else if( item.getTitle().equals(getString(R.string.Update)) )
	    {
	    	Intent startUpdate = new Intent(this,DownSoft.class);	

	    	startActivity(startUpdate);  
	    }
        
		// The left-slide transition is applied after any menu selection.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);	
	    
        return super.onOptionsItemSelected(item);  
    }  
}
