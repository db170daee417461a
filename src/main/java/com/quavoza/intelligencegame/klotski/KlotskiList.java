/*
 * Builds a fixed pool of thumbnail and label views in onCreate, sized from the display metrics. It
 * then starts the timeout and picture-load threads behind a progress dialog and opens or creates
 * two 32 KiB flag files on external storage. This first grid uses labelHeight 0, and
 * GridLayoutRunnable later moves the same views and resets pageSize. A flag's bit index is
 * pageStart plus the slot on the page, and the context menu reads and writes that bit. onDestroy
 * closes the static files, recycles bitmaps and unregisters the Comm callback.
 */
package com.quavoza.intelligencegame.klotski;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.DownSoft;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Activity that pages klotski thumbnails in a grid sized to the screen. It keeps one solved flag per
 * item as a bit in a 32 KiB file (markFile), and one answer-seen or scored flag in another
 * (answerFile).
 */
public class KlotskiList extends Activity implements
		com.quavoza.intelligencegame.CommCallback {
	//声明变量
	int cellSize=64;//图片大小
	int labelHeight=0;//图片标签
	int cellMargin=8;//边界
	
	int adHeight;//广告条高度
	
	/**
	 * Total number of items; GridLayoutRunnable divides it by pageSize to get the page count.
	 */
	int itemSum=0;//基数
	
	/**
	 * The five item arrays are parallel and indexed by slot on the current page, each
	 * itemViewCount long.
	 */
	ImageView[] itemImages;//图片队列
	TextView[] itemTexts;//标签队列
	String[] itemNames;//题目名称队列
	int[] itemValues;//图片数值队列
	Bitmap[] itemBitmaps;//b图片队列
	
	/**
	 * Number of slot views created in onCreate; pageSize starts equal to it and is later replaced
	 * by the measured grid size.
	 */
	int itemViewCount;
	int pageSize;
	
	boolean firstLoadDone;//首页已布局
	boolean loading;//正在加载
	int requestCounter;//页码
	int currentRequest;//记录状态
	ProgressDialog progressDialog;
	AlertDialog timeoutDialog;
	
	//UI处理变量
	final Handler firstLoadHandler=new Handler();

	final Runnable firstLoadRunnable = new GridLayoutRunnable(this);
	//定义引擎通信处理
	Handler listHandler = new KlotskiListHandler(this);
	
	//运行处理
	Handler progressHandler = new KlotskiListProgressHandler(this);
	
	/**
	 * Index of the first item on the current page; slot i shows item pageStart + i. onCreate seeds
	 * it from ConfigStore.gameCount.
	 */
	int pageStart;
	
	//通信状态
	@Override
	public int registerHandler(int commCmd) {
		// Hands the event to listHandler, which was created on the UI thread with this activity.
		return Comm.registerHandler(listHandler);
	}
	
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request code 0: back from a game, what=0 redraws the labels in their solved colours.
		if (requestCode == 0) {
			Message m=new Message();
			m.what=0;
			listHandler.sendMessage(m);
		}
	}
	
	//上下文
	int selectedItem;
	
	/**
	 * Static, so every instance shares the same open files; onDestroy closes them and sets them
	 * back to null. 32 * 1024 bytes hold 262,144 one-bit flags.
	 */
	public static RandomAccessFile markFile=null;
	public static RandomAccessFile answerFile=null;
	
	//选择目录栏
	public boolean onContextItemSelected(MenuItem item) {
		// selectedItem was set by onCreateContextMenu for the view that opened this menu.
		super.onContextItemSelected(item);	
		switch(item.getItemId()) {
		case R.id.item_read:
			if(markFile!=null) {
			try {
			   // One bit per puzzle: byte (pageStart+selectedItem)/8, bit
			   // (pageStart+selectedItem)%8. For example, index 19 is byte 2, bit 3.
			   markFile.seek((pageStart+selectedItem)/8);	
			   // Read-modify-write keeps the other seven flags in the byte; seeking again is
			   // needed because readByte advanced the file pointer.
			   byte b=markFile.readByte();
			   b|=(1<<(((pageStart+selectedItem)%8)));
			   markFile.seek((pageStart+selectedItem)/8);
			   markFile.writeByte(b);
			   // Label colour shows the state: black is read and red is unread. It changes only
			   // when the file write succeeded.
			   itemTexts[selectedItem].setTextColor(Color.BLACK);
			}catch(Exception e) {
				AppLog.log(e.toString());
			}
			}
			break;
	case R.id.item_unread:
			if(markFile!=null) {
			try {
			   markFile.seek((pageStart+selectedItem)/8);	
			   byte b=markFile.readByte();
			   // ANDing with the inverted mask clears only this flag: for index 19 the mask is
			   // ~0x08 on byte 2.
			   b&=(~(1<<(((pageStart+selectedItem)%8))));
			   markFile.seek((pageStart+selectedItem)/8);
			   markFile.writeByte(b);
			   itemTexts[selectedItem].setTextColor(Color.RED);
			}catch(Exception e) {
				AppLog.log(e.toString());
			}
			}
			break;
	// Page and all actions only ask for confirmation here. The change is left to
	// ReadMarkDialogListener when OK is pressed.
	case R.id.page_read:
	case R.id.page_unread:
	case R.id.all_read:
	case R.id.all_unread:
			if(markFile!=null) {
			String msg;
			if(item.getItemId()==R.id.page_unread) msg="确定要把本页的题目标记为未读吗?";
			else if(item.getItemId()==R.id.page_read) msg="确定要把本页的题目标记为已读吗?";
			else if(item.getItemId()==R.id.all_unread) msg="真的要把所有题目都标记为未读吗?";
			else msg="真的要把所有题目都标记为已读吗?";
			AlertDialog.Builder prompt=new AlertDialog.Builder(this);
			prompt.setMessage(msg);
			prompt.setTitle(getString(R.string.prompt));
			prompt.setIcon(android.R.drawable.ic_dialog_alert);
			// The MenuItem is handed to the listener so it receives which of the four bulk actions
			// was chosen.
			prompt.setPositiveButton(getString(R.string.OK),new ReadMarkDialogListener(this,item));
			prompt.setNegativeButton(getString(R.string.Cancel),new DismissDialogListener(this));
			prompt.create().show();
			}
	default:
			break;
		}
		// Returns true for every item, reporting the selection as handled.
		return true;
	}
	
	//选择目录
	public void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		// Clears the highlight that onCreateContextMenu put on the selected thumbnail.
		itemImages[selectedItem].setBackgroundColor(Color.TRANSPARENT);
	}
	//主窗体创建
	public void onCreate(Bundle savedInstanceState) {
		//调用父类方法
		super.onCreate(savedInstanceState);
		//设置视图特性
		requestWindowFeature(android.view.Window.FEATURE_CUSTOM_TITLE);
		// requestWindowFeature must be called before setContentView, and the custom title layout
		// can only be set after it.
		setContentView(R.layout.klotskilist);
		//显示用户自定义标题栏
		getWindow().setFeatureInt(android.view.Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		//保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//显示标题文字
		TextView leftText=(TextView)findViewById(R.id.leftText);
		leftText.setText(getString(R.string.klotski));
		
		//初始化变量
		requestCounter=1;
		currentRequest = 0;
		loading = false;
		firstLoadDone = false;
		timeoutDialog = null;
		// -1 means no slot is selected yet.
		selectedItem=-1;

		AbsoluteLayout gridLayout = (AbsoluteLayout) findViewById(R.id.layout_main);
		
		//需要自适应屏幕大小
		DisplayMetrics dm=getResources().getDisplayMetrics();
		int screenWidth=dm.widthPixels;
		int screenHeight=dm.heightPixels;
		
		// Screens wider than 480 px double the cell to 128 and the margin to 16.
		if(screenWidth>480) {
			cellSize*=2;
			cellMargin*=2;
		}
		
		// For a 480 x 800 screen: (480 - 8) / 72 = 6 columns and (800 - 8) / 72 = 11 rows, giving
		// 66 slot views. Rows here step by cellSize + cellMargin, while GridLayoutRunnable steps
		// by cellSize + labelHeight.
		int numCol = (screenWidth-cellMargin)/(cellSize+cellMargin);
		int numRow = (screenHeight-cellMargin)/(cellSize+cellMargin);
		
		itemViewCount=(numCol)*(numRow);
		pageSize=itemViewCount;
		
		itemImages = new ImageView[itemViewCount];
		itemTexts = new TextView[itemViewCount];
		itemNames = new String[itemViewCount];
		itemValues = new int[itemViewCount];
		itemBitmaps = new Bitmap[itemViewCount];
		
		for (int i = 0; i < itemViewCount; i++) 
			{
			itemBitmaps[i]=null;
			}
		KlotskiItemClickListener clickListener = new KlotskiItemClickListener(this);

		for (int iRow = 0; iRow < numRow; iRow++) {
			for (int iCol = 0; iCol < numCol; iCol++) {
				//itemImages用来存放图片数组;长度为数组实际的长度,itemImages[]
				itemImages[iRow * numCol + iCol] = new ImageView(this);
			    //itemTexts用来存放标签数组
				itemTexts[iRow * numCol + iCol] = new TextView(this);
			
				//定义绝对布局
				AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
						android.widget.AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						android.widget.AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						0, 0);
				params.x = (screenWidth-cellSize*(numCol))/ (numCol + 1) * ( iCol + 1)+ cellSize * iCol;
				// labelHeight is still 0, so these positions are provisional until
				// GridLayoutRunnable lays the grid out again.
				params.y = (screenHeight -(cellSize + labelHeight) * (numRow))/ (numRow + 1) * (iRow + 1)+ (cellSize + labelHeight) * iRow;
				params.width = cellSize;
				params.height = cellSize;
				
				itemImages[iRow * numCol + iCol].setLayoutParams(params);
				
				//将得到的图片添加到相对位置
				itemImages[iRow * numCol + iCol].setOnClickListener(clickListener);
				gridLayout.addView(itemImages[iRow * numCol + iCol]);

				AbsoluteLayout.LayoutParams params2 = new AbsoluteLayout.LayoutParams(
						android.widget.AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						android.widget.AbsoluteLayout.LayoutParams.WRAP_CONTENT,
						0, 0);
				
				params2.x = (screenWidth-cellSize*(numCol))/ (numCol + 1) * ( iCol + 1)+ cellSize * iCol;
				params2.y = (screenHeight -(cellSize + labelHeight) * (numRow))/ (numRow + 1) * (iRow + 1)+ (cellSize + labelHeight) * iRow+cellSize;
				params2.width = cellSize;
				params2.height = labelHeight;
				
				itemTexts[iRow * numCol + iCol].setLayoutParams(params2);
				gridLayout.addView(itemTexts[iRow * numCol + iCol]);
				itemTexts[iRow * numCol + iCol].setVisibility(View.INVISIBLE);
				
				//注册上下文菜单
				registerForContextMenu(itemImages[iRow * numCol + iCol]);
				// Both the image and the label are registered, and onCreateContextMenu matches
				// either array, so a long press on either opens the same menu.
				registerForContextMenu(itemTexts[iRow * numCol + iCol]);
			}
		}

		pageStart=ConfigStore.gameCount;
		
		//翻页按钮监听器
		KlotskiNavClickListener buttonListener = new KlotskiNavClickListener(this);

		Button button;
		button = (Button) findViewById(R.id.button_last_page);
		button.setOnClickListener(buttonListener);

		button = (Button) findViewById(R.id.button_next_page);
		button.setOnClickListener(buttonListener);

		button = (Button) findViewById(R.id.button_jump_page);
		button.setOnClickListener(buttonListener);

		button = (Button) findViewById(R.id.button_description);
		button.setOnClickListener(buttonListener);
		
		//注册通信回调
		Comm.setCallback(this);
		// Set before the load threads start, so they run with loading already true.
		loading = true;
		
		//生成进度框
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new KlotskiCancelListener(this));

		// The dialog text travels in the "message" key of the bundle that progressHandler
		// receives.
		Message m=progressHandler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("message", getString(R.string.getting_klotski));
		m.setData(b);
		progressHandler.sendMessage(m);
		
		//连接超时处理
		Thread t = new KlotskiTimeoutThread(this, 0, true);
		t.start();
		
		t = new KlotskiPicLoadThread(this);
		t.start();
		
		// The flag files are opened only when external storage is mounted; otherwise markFile
		// stays as it was, and every read/unread path checks it for null.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File file=new File(Environment.getExternalStorageDirectory().toString()+"/intelligencegame/work/klotskiread");
			if(!file.exists()) {
				try {
					// A new file is sized to 32 KiB and filled with zero bytes, so every flag
					// starts cleared.
					file.createNewFile();
					markFile=new RandomAccessFile(file,"rw");
					markFile.setLength(32*1024);
					byte bArray[]=new byte[32*1024];
					for(int i=0;i<32*1024;i++) bArray[i]=0;
					markFile.write(bArray);
				}catch(Exception e) {
					AppLog.log(e.toString());
				}
			}else try {
				markFile=new RandomAccessFile(file,"rw");
				// An existing file is forced to exactly 32 KiB, cutting a longer one and extending
				// a shorter one.
				if(markFile.length()!=(32*1024)) markFile.setLength(32*1024);
			}catch(Exception e) {
				AppLog.log(e.toString());
			}
			
			// Same layout and setup as markFile, one bit per item.
			file=new File(Environment.getExternalStorageDirectory().toString()+"/intelligencegame/work/klotskiseeanswer");
			if(!file.exists()) {
				try {
					file.createNewFile();
					answerFile=new RandomAccessFile(file,"rw");
					answerFile.setLength(32*1024);
					byte bArray[]=new byte[32*1024];
					for(int i=0;i<32*1024;i++) bArray[i]=0;
					answerFile.write(bArray);
				}catch(Exception e) {
					AppLog.log(e.toString());
				}
			}else try {
				answerFile=new RandomAccessFile(file,"rw");
				if(answerFile.length()!=(32*1024)) answerFile.setLength(32*1024);
			}catch(Exception e) {
				AppLog.log(e.toString());
			}
		}
	}
	//上下文有请求
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only the first pageSize cells are matched, so a view past that opens no menu.
		for(int index=0;index<pageSize;index++) {
			if(v.equals(itemImages[index])||v.equals(itemTexts[index])) {
				selectedItem=index;
				itemImages[selectedItem].setBackgroundColor(Color.rgb(128, 128, 64));
				getMenuInflater().inflate(R.menu.listitemoption, menu);
				// Defaults to 1, so if the file is absent or the read fails the item counts as
				// read and only the unread actions are offered.
				byte isRead=1;
				if(markFile!=null) 
					try {markFile.seek((pageStart+selectedItem)/8);	
				             // For index 19 this reads byte 2, shifts it right by 3 and keeps the
				             // low bit.
				             isRead=(byte)((markFile.readByte()>>(((pageStart+selectedItem)%8)))&0x01);}
				    catch(Exception e) {
				    	AppLog.log(e.toString());
				    }
				// Removing the three items of the current state leaves only the action that flips
				// it.
				if(isRead==0) {
					menu.removeItem(R.id.item_unread);
					menu.removeItem(R.id.page_unread);
					menu.removeItem(R.id.all_unread);
				}else {
					menu.removeItem(R.id.item_read);
					menu.removeItem(R.id.page_read);
					menu.removeItem(R.id.all_read);
				}
				// Stops at the first slot that matches.
				break;
			}
		}
	}
	
	//创建选项目录
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item;
		super.onCreateOptionsMenu(menu);
		// The items get no ids, so onOptionsItemSelected tells them apart by their title text.
		item=menu.add(getString(R.string.Update));
		item.setIcon(android.R.drawable.ic_menu_recent_history);
		item=menu.add(getString(R.string.About));
		item.setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}
	
	//结束功能
	public void onDestroy() {
		super.onDestroy();
				
		if(markFile!=null) {
			try {
				markFile.close();
			}catch(Exception e) {
				AppLog.log(e.toString());
			}
			markFile=null;
		}
		
		if(answerFile!=null) {
			try {
				answerFile.close();
			}catch(Exception e) {
				AppLog.log(e.toString());
			}
			answerFile=null;
		}
		
		// Each bitmap that is loaded and not yet recycled is recycled; empty slots are null and
		// skipped.
		for (int i = 0; i < itemBitmaps.length; i++) 
		
		{
			if (itemBitmaps[i] != null && !itemBitmaps[i].isRecycled()) {
				itemBitmaps[i].recycle();
			}
		}
		
		if (progressDialog != null) 
		{
			if (progressDialog != null) 
			{
				progressDialog.dismiss();
			}
		}
		
		// Unregisters this activity as Comm's callback, the counterpart of the setCallback in
		// onCreate.
		Comm.setCallback((com.quavoza.intelligencegame.CommCallback) null);
	}
	
	//按键变动
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当用户按“后退键”或“主页键”时
		if ((keyCode == KeyEvent.KEYCODE_BACK||keyCode==KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
			// Back or Home on the first press, not a key repeat, finishes the activity with a
			// slide-right animation. The method returns false in every case.
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return false;
	}
	
	//选择目录
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals(getString(R.string.About))) {
			Intent connectUsIntent = new Intent(this, ConnectUs.class);
			startActivity(connectUsIntent);
		} else if (item.getTitle().equals(getString(R.string.Update))) {
			Intent showUpdateIntent = new Intent(this, DownSoft.class);
			startActivity(showUpdateIntent);
		}
		// The left-slide transition is applied after any option item, even one that matched
		// neither title.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		return super.onOptionsItemSelected(item);
	}

	//装载茶杯图片
	final void loadPlaceholderImages()
	{
		// Every slot of the page shows the teacup until its thumbnail arrives.
		for (int i=0; i<this.pageSize; i++)
		{
			this.itemImages[i].setImageResource(R.drawable.klotski_teacup);
		}
	}
}
