/*
 * Shows one rule question in a WebView with its difficulty, loads its answer on background
 * threads, and lets the player check a guess or reveal the answer. onCreate reads the item number,
 * item total and an action from the intent. With "open" it renders the passed question and starts
 * LoadRuleThread; with any other action it shows progress and starts RuleTimeoutThread and
 * LoadAnswerThread. Helper listeners, handlers and runnables all receive this activity and share
 * its fields, and active tells them whether the screen still exists. markRead sets this item's bit
 * in RuleList.readStateFile.
 */
package com.quavoza.intelligencegame.rule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobads.InterstitialAd;
import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Analytics;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.ServerConfig;
import com.quavoza.intelligencegame.DownSoft;

public class Rule extends Activity implements CommCallback {

	final Runnable loadRunnable=new RuleLayoutRunnable(this);

    WebView questionView;
    WebView answerView;
	int currentPage;//当前所属页面
	int pageCount;//共有多少页面
	ProgressDialog progressDialog;
	int itemIndex;//第几题目
	int itemSum;//共有多少题目
	String question;
	int difficulty;
	String answer;
	String [] choices;
	/**
	 * Set to true in onCreate and to false in onDestroy.
	 */
	boolean active;
	TextView difficultyText;
	AlertDialog answerDialog;
	int loadAttempts;//加载题目的尝试次数
	 
    private AbsoluteLayout layoutMain;  

	View.OnClickListener clickListener=new RuleButtonClickListener(this);
	Handler messageHandler=new RuleDialogHandler(this); 

	/**
	 * Built while the activity is constructed on the main thread, so runnables posted to it run on
	 * the UI thread.
	 */
	final Handler mainHandler=new Handler();
	final Runnable refreshRunnable=new RuleRefreshRunnable(this);
	Handler resultHandler=new RuleHandler(this);
	InterstitialAd interstitialAd;
  
	@Override
	public int registerHandler(int mode){
		// The mode argument is ignored; Comm always receives resultHandler.
		return Comm.registerHandler(resultHandler);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The custom title feature must be requested before setContentView, and setFeatureInt can
        // only set the title layout after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.rule);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		TextView tv=(TextView)findViewById(R.id.leftText);
        tv.setText(getString(R.string.rule));
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
         		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        layoutMain=(AbsoluteLayout)findViewById(R.id.layout_main);  
        
        this.difficultyText=(TextView)findViewById(R.id.text_difficulty);
        this.questionView=(WebView)this.findViewById(R.id.web_question);
        this.questionView.getSettings().setDefaultTextEncodingName("utf-8");
        // Colour 0 is fully transparent, so the layout background shows behind both WebViews.
        this.questionView.setBackgroundColor(0);
        this.answerView=(WebView)this.findViewById(R.id.web_answer);
        this.answerView.getSettings().setDefaultTextEncodingName("utf-8");
        this.answerView.setBackgroundColor(0);
        Button answerButton=(Button)findViewById(R.id.button_answer);
        answerButton.setOnClickListener(this.clickListener);
 
        Button prevButton=(Button)findViewById(R.id.button_prev);
        prevButton.setOnClickListener(this.clickListener);
        Button nextButton=(Button)findViewById(R.id.button_next);
        nextButton.setOnClickListener(this.clickListener);
        Button descriptionButton=(Button)this.findViewById(R.id.button_description);
        descriptionButton.setOnClickListener(this.clickListener);
 
        active=true;
        answer=null;
        choices=null;
        progressDialog=null;
        
    	itemIndex=getIntent().getIntExtra("itemno",0);
    	itemSum=getIntent().getIntExtra("itemsum",0);
    	tv=(TextView)findViewById(R.id.rightText);
    	// The counter is 1-based: itemno 4 with itemsum 30 reads "5/30".
    	tv.setText(Integer.toString(itemIndex+1)+"/"+Integer.toString(itemSum));

        if(getIntent().getStringExtra("action").equals("open")){
        	// Every occurrence of that literal host in the question HTML is replaced with the
        	// configured server host before rendering; difficulty falls back to 1 if the extra is
        	// missing.
        	this.question=getIntent().getStringExtra("question").replaceAll("gamehost.example", ServerConfig.getServerHost());
        	this.difficulty=getIntent().getIntExtra("difficulty",1);
        	questionView.loadDataWithBaseURL(null,this.question,"text/html","utf-8",null);
        	this.difficultyText.setText(getString(R.string.Difficult_)+Integer.toString(this.difficulty)+" ");

        	//加载该题目的答案
        	LoadRuleThread lrt=new LoadRuleThread(this);
        	lrt.start();
        }else{   
	       	//取回保存的题目
	       	progressDialog=new ProgressDialog(this);
	       	// The progress text is passed to messageHandler under the key "message".
	       	Message m=messageHandler.obtainMessage();
	       	Bundle b=new Bundle();
	       	b.putString("message", getString(R.string.getting_rule));
	       	m.setData(b);
	    	messageHandler.sendMessage(m);  
	    	
    		RuleTimeoutThread nt=new RuleTimeoutThread(this,0,true);
    		nt.start();
	    	LoadAnswerThread lat=new LoadAnswerThread(this);
	    	lat.start();
        } 
        
        // Registered here and cleared in onDestroy, so Comm calls back only while this activity is
        // alive.
        Comm.setCallback(this);        
		new LayoutWaitThread(this).start();

        //插屏广告
	    interstitialAd = new InterstitialAd(this);   
	    interstitialAd.setListener(new RuleAdListener(this));
		interstitialAd.loadAd();
		new AdTimerThread(this).start();
        
    	Comm.setGameId(8);
    	Analytics.logEvent("ig_rule");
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
		 
		 this.active=false;

		 // Only the non-open path creates progressDialog, so it can still be null here.
		 if(progressDialog!=null)
			 progressDialog.dismiss();
		 
		 Comm.setCallback(null);
	 }
	 
	/**菜单选项
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Items are matched by title text, and the slide animation runs even if neither title
		// matches.
		if(item.getTitle().equals(getString(R.string.About))){			
			Intent intent=new Intent(this,ConnectUs.class);
			startActivity(intent);
		}
		else if(item.getTitle().equals(getString(R.string.Update))){			
			Intent intent= new Intent(this,DownSoft.class);			
			startActivity(intent);
		}

		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Only the first key-down finishes the activity; the method returns false for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME)&& event.getRepeatCount() == 0) {
			finish();  
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
		
		return false;
	}
	
	 final void markRead(){
		 if(RuleList.readStateFile!=null){
			 try{
				 // Eight items share a byte: itemIndex 10 is bit 2 of byte 1, so that byte is ORed
				 // with 0x04.
				 RuleList.readStateFile.seek(itemIndex/8);
				 byte rs=(byte)(RuleList.readStateFile.readByte());
				 rs|=1<<(itemIndex%8);
				 // The seek is repeated because readByte moved the file pointer past the byte that
				 // must be overwritten.
				 RuleList.readStateFile.seek(itemIndex/8);
				 RuleList.readStateFile.writeByte(rs);
			 }catch(Exception e){
				AppLog.log(e.toString());
			 }
		 }
	 }
	 
	final void showAnswerPrompt(){
        Builder builder=new Builder(this);
        builder.setMessage(this.getString(R.string.confirm_to_show_answer));
        // ShowAnswerListener runs on the Yes button; the negative button has no listener and only
        // dismisses the dialog.
        builder.setPositiveButton(getString(R.string.Yes),new ShowAnswerListener(this));
        builder.setNegativeButton("否",null);
        //对话框
        builder.show();
	}
	
	final void showAnswerInput(){
        final EditText input=new EditText(this);
        Builder builder=new Builder(this);
        builder.setTitle("请输入");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setView(input);
        // The EditText is handed to CheckAnswerListener so the typed guess can be read when the
        // button is pressed; the neutral button goes to CancelListener and the negative one only
        // closes the dialog.
        builder.setPositiveButton("试试答案",new CheckAnswerListener(this,input));
        builder.setNeutralButton("直接看答案",new CancelListener(this));
        builder.setNegativeButton("返回",null);
        //对话框
        builder.show();
	}
}
