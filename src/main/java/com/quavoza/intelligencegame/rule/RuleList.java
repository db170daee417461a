package com.quavoza.intelligencegame.rule;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Analytics;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.CommCallback;
import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.DownSoft;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Paged list of rules with pageSize rows per page. Read state lives in a 65536-byte file, one bit
 * per rule, which covers 524288 rules.
 */
public class RuleList extends ListActivity implements CommCallback {
    private final int pageSize=10;
    TextView [] readLabels;
    String [] titles;
    View [] rowViews;
    String [] ruleTexts;
    int [] difficulties;
    ProgressDialog progressDialog;
    AlertDialog dialog;
    /**
     * Static so Rule can set bits while this list is open. It is opened in onCreate and closed in
     * onDestroy.
     */
    public static RandomAccessFile readStateFile=null;
    int selectedIndex;
    private ListView listView;
    int pageNo;
    int pageStep;
    int bitOffset;
	int rowCount;
	int menuIndex=0;//菜单选项的下标
    
	final Handler mainHandler=new Handler();
	final Runnable refreshRunnable=new UpdateListRunnable(this);
    Handler updateHandler=new RuleListHandler(this);
    Handler stateHandler=new ProgressHandler(this);
    
	@Override
	public int registerHandler(int mode){
		return Comm.registerHandler(updateHandler);
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request 0 refreshes every row's read label after returning from a rule. Request 1 closes
    	// this list as well.
    	if(requestCode==0){
    		for(int i=0;i<rowCount;i++){
       			// Rows whose view has not been built yet have no label and are skipped.
       			if(this.readLabels[i]!=null){
       				// Defaults to 1 (read), so a missing file or failed read shows no "not read"
       				// label.
       				byte rs=1;
       				if(RuleList.readStateFile!=null){
       					try{
	       					// Global index is bitOffset+i. For example, bitOffset 30 and i 5 give
	       					// rule 35, which is byte 4, bit 3.
	       					RuleList.readStateFile.seek((this.bitOffset+i)/8);
	       					rs=(byte)(RuleList.readStateFile.readByte()>>((this.bitOffset+i)%8) & 1);
       					}catch(Exception e){
       						AppLog.log(e.toString());
       					}
       				}

       				if(rs==0)
       					this.readLabels[i].setText(getString(R.string.have_not_read));
       				else
       					this.readLabels[i].setText("    ");
       			}
    		}
    	}else if(requestCode==1){
    		finish();  
    		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
    	}
    }
	
	/**菜单选项
	 * 
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item){
		super.onContextItemSelected(item);
	    switch (item.getItemId()) {
	        case R.id.item_read:
		   		if(RuleList.readStateFile!=null){
	   				try{
	   					// Read-modify-write of a single byte. The seek is repeated before writing
	   					// because readByte advanced the pointer.
	   					RuleList.readStateFile.seek((this.bitOffset+selectedIndex)/8);
	   					byte rs=(byte)(RuleList.readStateFile.readByte());
	   					rs|=1<<((this.bitOffset+selectedIndex)%8);
	   					RuleList.readStateFile.seek((this.bitOffset+selectedIndex)/8);
	   					RuleList.readStateFile.writeByte(rs);
	   	       			// The label changes only after the write, so the screen never shows a
	   	       			// state that was not written.
	   	       			readLabels[selectedIndex].setText("    ");
	   				}catch(Exception e){
	   					AppLog.log(e.toString());
	   				}
		   		}
	               	break;
	        case R.id.item_unread:
	           	if(RuleList.readStateFile!=null){
	       			try{
	           			RuleList.readStateFile.seek((this.bitOffset+selectedIndex)/8);
	           			byte rs=(byte)(RuleList.readStateFile.readByte());
	           			// Clears just this bit. For bit 3 the mask ~(1<<3) keeps the other seven.
	           			rs&=~(1<<((this.bitOffset+selectedIndex)%8));
	           			RuleList.readStateFile.seek((this.bitOffset+selectedIndex)/8);
	           			RuleList.readStateFile.writeByte(rs);
	               		readLabels[selectedIndex].setText(getString(R.string.have_not_read));
	        		}catch(Exception e){
	       				AppLog.log(e.toString());
	        		}
	           	}
	           	break;
	       	case R.id.page_read:
	       	case R.id.page_unread:
	       	case R.id.all_read:
	       	case R.id.all_unread:
		       	// Page and all-items actions ask for confirmation first. The listener receives the
		       	// chosen item to tell which action applies.
		       	if(RuleList.readStateFile!=null){
		       		String prompt=item.getItemId()==R.id.page_unread?"确定要把本页的题目标记为未读吗?":
	       			item.getItemId()==R.id.page_read?"确定要把本页的题目标记为已读吗?":
	       			item.getItemId()==R.id.all_unread?"真的要把所有题目都标记为未读吗?":"真的要把所有题目都标记为已读吗?";
		           	Builder builder=new Builder(this);
		           	builder.setMessage(prompt);
		           	builder.setTitle(this.getString(R.string.prompt));
		           	builder.setIcon(android.R.drawable.ic_dialog_alert);
		           	builder.setPositiveButton(getString(R.string.OK),new MarkReadConfirmListener(this,item));
		           	builder.setNegativeButton(this.getString(R.string.Cancel),new DismissListener(this));
		           	builder.create().show();
		       	}
		       	break;
	        default:
	            break;
	    }
    
        // Every item is reported as handled.
        return true;
    }
	
	@Override
	public void onContextMenuClosed(Menu menu){
		super.onContextMenuClosed(menu);
		// Restores the white background of the row highlighted for the menu. selectedIndex must
		// point at a built row by then; it starts at -1.
		this.rowViews[this.selectedIndex].setBackgroundColor(0xffffffff);
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.rulelist);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		TextView tv=(TextView)findViewById(R.id.leftText);
        tv.setText(getString(R.string.rule));
        LayoutInflater inflater=this.getLayoutInflater();
        View iv=inflater.inflate(R.layout.advert,null);
        // The header takes list position 0, so list positions are one ahead of adapter positions.
        // onListItemClick goes through getItemAtPosition for that reason.
        // It is not selectable: it has no item, so a tap or long press on it must reach no listener.
        this.getListView().addHeaderView(iv, null, false);
        
        pageStep=1;
    	pageNo=0;
    	// Global index of this list's first rule, e.g. portB 3 gives 30. The factor 10 equals
    	// pageSize.
    	bitOffset=ConfigStore.portB*10;
    	dialog=null;
    	this.selectedIndex=-1;
    	
        listView=getListView();
	 
	    listView.setBackgroundColor(0xffffffff);
	    registerForContextMenu(listView);
	    
	    PageButtonListener pageButtonListener=new PageButtonListener(this);
        Button prevButton=(Button)findViewById(R.id.button_prev);
        prevButton.setOnClickListener(pageButtonListener);
        Button nextButton=(Button)findViewById(R.id.button_next);
        nextButton.setOnClickListener(pageButtonListener);
        Button jumpButton=(Button)findViewById(R.id.button_jump_page);
        jumpButton.setOnClickListener(pageButtonListener);
        Button descriptionButton=(Button)this.findViewById(R.id.button_description);
        descriptionButton.setOnClickListener(pageButtonListener);

        Comm.setCallback(this);
	    
	    //长按菜单
       getListView().setOnItemLongClickListener(new RuleItemLongClickListener(this));
         
       //取回保存的题目
       progressDialog=new ProgressDialog(this);
       Message m=stateHandler.obtainMessage();
       Bundle b=new Bundle();
       b.putString("message", getString(R.string.getting_rule));
       m.setData(b);
   	   stateHandler.sendMessage(m);  
       
		NetworkTimeoutThread nt=new NetworkTimeoutThread(this,0,true);
		nt.start();
   		RuleListFetchThread lrl=new RuleListFetchThread(this);
   		lrl.start();
   		
   	   //读取读题记录
   	   if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
   		   // The file is only opened when external storage is mounted. Otherwise readStateFile
   		   // stays as it was.
   		   File rsf=new File(Environment.getExternalStorageDirectory().toString()+"/intelligencegame/work/ruleread");
   		   if(!rsf.exists()){
   			   try{
	   			   rsf.createNewFile();
	   			   readStateFile=new RandomAccessFile(rsf,"rw");
	   			   // A new file is sized to 65536 bytes and zero-filled, so every rule starts
	   			   // unread.
	   			   readStateFile.setLength(65536);
	   			   byte [] buf=new byte[65536];
	   			   for(int i=0;i<65536;i++)
	   				   buf[i]=0;
	   			   readStateFile.write(buf);
   			   }catch(Exception e){
   				   AppLog.log(e.toString());
   			   }
   		   }else{
   			   try{
   				   readStateFile=new RandomAccessFile(rsf,"rw");
   				   // An existing file of another length is cut or extended to 65536 bytes. Bytes
   				   // added this way carry no set bits.
   				   if(readStateFile.length()!=65536){
   					   readStateFile.setLength(65536);
   				   }
   			   }catch(Exception e){
   				   AppLog.log(e.toString());
   			   }
   		   }
   	   }
   	   
       Analytics.logEvent("ig_rule");
    }
    
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.listitemoption, menu);
		
		//根据当前题目的已读状态去掉不适用的菜单项
		byte rs=1;
		if(RuleList.readStateFile!=null){
			try{
				RuleList.readStateFile.seek((this.bitOffset+selectedIndex)/8);
				rs=(byte)(RuleList.readStateFile.readByte()>>((this.bitOffset+selectedIndex)%8) & 1);
			}catch(Exception e){
				AppLog.log(e.toString());
			}
		}
		
		if(rs==0){
			menu.removeItem(R.id.item_unread);
			menu.removeItem(R.id.page_unread);
			menu.removeItem(R.id.all_unread);
		}else{
			menu.removeItem(R.id.item_read);
			menu.removeItem(R.id.page_read);
			menu.removeItem(R.id.all_read);
		}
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
		 
		 if(RuleList.readStateFile!=null){
			 try{
				 RuleList.readStateFile.close();
			 }catch(Exception e){
				AppLog.log(e.toString());
			 }
			 RuleList.readStateFile=null;
		 }

		 if(progressDialog!=null)
			 progressDialog.dismiss();
		 
		 Comm.setCallback(null);
	 }
	 
	/**菜单选项
	 * 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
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
		if ((keyCode == KeyEvent.KEYCODE_BACK||keyCode == KeyEvent.KEYCODE_HOME)&& event.getRepeatCount() == 0) {
			finish();  
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
		}
		
		return false;
	}
	     
     @Override
	protected void onListItemClick(ListView l, View v, int position, long id)
     {
    	 // The item here is an index into rowViews. The cast needs the adapter's getItem to return
    	 // an Integer.
    	 int itemIndex=(Integer)l.getItemAtPosition(position);
    	 this.rowViews[itemIndex].setBackgroundColor(Color.rgb(200,200,200));

    	 RuleListItemClickThread rit=new RuleListItemClickThread(this,itemIndex,0);
	     rit.start();
     }
}
