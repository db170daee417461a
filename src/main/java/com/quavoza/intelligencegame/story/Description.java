/*
 * Shows a help text for the story screens with a leave-message button, an options menu with update
 * and about entries, and a slide-out on Back or Home. The "src" extra picks the text: "storylist"
 * and "story" each select their own string, and another value leaves the layout's text in place.
 * Both handlers are built in the constructor, so they exist before onCreate runs; the activity
 * becomes the Comm callback in onCreate and stops being it in onDestroy.
 */
package com.quavoza.intelligencegame.story;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.DownSoft;

public class Description
  extends Activity
  implements CommCallback
{
  Handler messageHandler;
  Handler dataHandler;
  ProgressDialog loadingDialog;

  public Description()
  {
    messageHandler = new DescriptionMessageHandler( this );
    dataHandler = new DescriptionHandler( this );
  }

  public int registerHandler( int operationId )
  {
    // The operation id is not used: every request registers dataHandler with Comm and returns what
    // Comm gives back.
    return Comm.registerHandler( dataHandler );
  }

  public void onCreate( Bundle savedInstanceState )
  {
    super.onCreate( savedInstanceState );
    setContentView( R.layout.storydescription );
    getWindow().setFlags( 128, 128 );
    setTitle( getString( R.string.story ));

    Intent intent = getIntent();
    String source = intent.getStringExtra( "src" );
    TextView description = (TextView) findViewById( R.id.text_value );
    
    if (source.equals( "storylist" ))
    {
      description.setText( getString( R.string.story_list_description ) );
    }
    else if (source.equals( "story" ))
    {
      description.setText( getString( R.string.story_description ) );
    }
    
    LeaveMessageClickListener leaveListener = new LeaveMessageClickListener(this);
    
    ((Button) findViewById(R.id.button_leave)).setOnClickListener(leaveListener);
    
    // The dialog is made before the callback is set, and onDestroy dismisses it.
    loadingDialog = new ProgressDialog( this );
    Comm.setCallback( this );
  }

  public boolean onCreateOptionsMenu( Menu menu )
  {
    super.onCreateOptionsMenu( menu );
    menu.add( getString( R.string.Update ) ).setIcon( android.R.drawable.ic_menu_recent_history );
    menu.add( getString( R.string.About ) ).setIcon( android.R.drawable.ic_menu_info_details );

    return true;
  }

  public void onDestroy()
  {
    super.onDestroy();
    loadingDialog.dismiss();
    Comm.setCallback( null );
  }

  public boolean onKeyDown( int keyCode, KeyEvent event )
  {
    // Only the first press of Back or Home, not a key repeat, closes the screen with the
    // right-slide animation.
    if (((keyCode == KeyEvent.KEYCODE_BACK) ||
        (keyCode == KeyEvent.KEYCODE_HOME)) &&
        (event.getRepeatCount() == 0))
    {
      finish();
      overridePendingTransition( R.anim.push_right_in, R.anim.push_right_out );
    }

    // Returning false leaves the key unconsumed, so the system still handles it after finish().
    return false;
  }

  public boolean onOptionsItemSelected( MenuItem item )
  {
    // Items are told apart by their title text, which must match the strings added in
    // onCreateOptionsMenu.
    if (item.getTitle().equals( getString( R.string.About )))
    {
      Intent intent = new Intent( this, ConnectUs.class );

      startActivity( intent );
    }
    else if (item.getTitle().equals( getString( R.string.Update )))
    {
      Intent intent = new Intent( this, DownSoft.class );

      startActivity( intent );
    }

    // The left-slide transition runs for any selected item, even one that starts no activity.
    overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out);

    return super.onOptionsItemSelected( item );
  }
}
