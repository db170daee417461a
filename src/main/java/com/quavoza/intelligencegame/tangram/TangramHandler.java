/*
 * Runs game-screen work on the handler's thread, chosen by message code. Codes 100 to 199 go to
 * Comm.handleCommonMessage; 0 lays out the whole screen from the window's visible frame; 1
 * computes and shows the win score; 2 nudges the selected piece by one pixel; 4 shows or loads the
 * interstitial ad; 5 swaps the background bitmap. Case 0 sets tangram.pieceIndexA, pieceIndexB and
 * keyIndex, which case 2 reads for its movement bounds.
 */
package com.quavoza.intelligencegame.tangram;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.baidu.mobads.AdView;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.R;

class TangramHandler extends Handler {
	final Tangram tangram;
	TangramHandler(Tangram tangram) { this.tangram=tangram; }
    @Override
    public void handleMessage(Message msg) {
       super.handleMessage(msg);
       if(msg.what>=100 && msg.what<200) Comm.handleCommonMessage(tangram, msg);
       else {
       	  switch(msg.what) {
       	  case 0:
         	  int u;
              LinearLayout linearlayout=(LinearLayout) tangram.findViewById(R.id.layout_buttons);
              Rect rect=new Rect();
              tangram.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
              int num = tangram.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

              //棋盘区域的长度
              tangram.pieceIndexB=rect.right-rect.left;
              // The top band is 3/20 of the width and holds the ad view. keyIndex is the play-area
              // height: the visible bottom minus the content top, the band, and two button-bar
              // heights. For example, width 480, bar 80, bottom 800 and content top 50 give a band
              // of 72 and a keyIndex of 518.
              tangram.pieceIndexA=tangram.pieceIndexB*3/20;
              tangram.keyIndex = rect.bottom - num - tangram.pieceIndexA - linearlayout.getHeight()*2;
              AbsoluteLayout.LayoutParams alp1=new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
              // The board image is the largest square that fits the play area. When the area is
              // taller than wide, the square spans the width and is centred vertically; otherwise
              // it spans keyIndex and is centred horizontally. With width 480 and keyIndex 518, it
              // is placed at y = 72 + 19, 480 pixels square.
              if(tangram.keyIndex>=tangram.pieceIndexB) {
                alp1.x=0;
                alp1.y=tangram.pieceIndexA+(tangram.keyIndex-tangram.pieceIndexB)/2;
                alp1.width=alp1.height=tangram.pieceIndexB;
              } else {
                alp1.x=(tangram.pieceIndexB-tangram.keyIndex)/2;
                alp1.y=tangram.pieceIndexA;
                alp1.width=alp1.height=tangram.keyIndex;
              }
              tangram.backImage.setLayoutParams(alp1);
	  		  if(tangram.bitmapA!=null)
	  			  tangram.backImage.setImageBitmap(tangram.bitmapA);
              // unit2 scales tangram.unit by the board side in pixels and is passed to every
              // piece's setShape.
              double unit2=alp1.width*tangram.unit;
              AbsoluteLayout.LayoutParams alp2=new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
             	Paint dsPaint=new Paint();
   		        dsPaint.setTextSize(tangram.difficultyText.getTextSize());
   				Rect dsRect=new Rect();
   				// The difficulty label is measured with a single digit 0, given 20 px of extra
   				// width, and placed against the right edge just below the top band.
   				String ds=tangram.getString(R.string.Difficult_)+"0 ";
   				dsPaint.getTextBounds(ds, 0, ds.length(), dsRect);
              alp2.x=tangram.pieceIndexB-dsRect.width()-20;
              alp2.y=tangram.pieceIndexA+2;
              alp2.width=dsRect.width()+20;
              alp2.height=dsRect.height()+10;
              tangram.difficultyText.setLayoutParams(alp2);
              tangram.difficultyText.setText(tangram.getString(R.string.Difficult_)+Integer.toString(tangram.difficulty)+" ");
              tangram.difficultyText.setVisibility(View.VISIBLE);

              AbsoluteLayout.LayoutParams alp3=new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
             	Paint msgPaint=new Paint();
   		            msgPaint.setTextSize(tangram.resultText.getTextSize());
   				Rect msgRect=new Rect();
	 			// The result label is sized for this sample victory text at score 100, centred
	 			// horizontally, and placed just above the bottom of the play area.
	 			String mygetstr="胜利！您本局的智商分数是100！";
	   			msgPaint.getTextBounds(mygetstr, 0, mygetstr.length(), msgRect);
              alp3.x=(tangram.pieceIndexB-msgRect.width()-20)/2;
              alp3.y=tangram.pieceIndexA+tangram.keyIndex-msgRect.height()-10;
              alp3.width=msgRect.width()+20;
              alp3.height=msgRect.height()+10;
              tangram.resultText.setLayoutParams(alp3);

              // Pieces 0 and 1 run left to right along the top of the play area. From piece 2 on,
              // x restarts at 0 and y becomes the play area's bottom, so pieces 2 to 4 sit
              // bottom-aligned by subtracting their height. Pieces 0 and 4 are measured after one
              // rotateNext call.
              int x=0, y=tangram.pieceIndexA;
              for(u=0; u<5; u++) {
                tangram.pieces[u].setShape(unit2, u);
                if(u==0 || u==4) tangram.pieces[u].rotateNext();
                AbsoluteLayout.LayoutParams lp=new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
                if(u==2) {
                  x=0;
                  y=tangram.pieceIndexA+tangram.keyIndex;
                }
                lp.x=x;
                if(y==tangram.pieceIndexA)
                  lp.y=y;
                else lp.y=y-tangram.pieces[u].getHeightPx();
                lp.width=tangram.pieces[u].getWidthPx(); lp.height=tangram.pieces[u].getHeightPx();
                tangram.pieces[u].setLayoutParams(lp);
                x += tangram.pieces[u].getWidthPx();
              }
              
              // Piece 5 is centred vertically on the left edge, and piece 6, after rotateBy(2), on
              // the right edge.
              tangram.pieces[5].setShape(unit2, 5);
              AbsoluteLayout.LayoutParams lp6=new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
              lp6.x=0; lp6.y=tangram.pieceIndexA+(tangram.keyIndex-tangram.pieces[5].getHeightPx())/2;
              lp6.width=tangram.pieces[5].getWidthPx(); lp6.height=tangram.pieces[5].getHeightPx();
              tangram.pieces[5].setLayoutParams(lp6);

              tangram.pieces[6].setShape(unit2, 6);
              tangram.pieces[6].rotateBy(2);
              AbsoluteLayout.LayoutParams lp7=new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
              lp7.x=tangram.pieceIndexB-tangram.pieces[6].getWidthPx();
              lp7.y=tangram.pieceIndexA+(tangram.keyIndex-tangram.pieces[6].getHeightPx())/2;
              lp7.width=tangram.pieces[6].getWidthPx(); lp7.height=tangram.pieces[6].getHeightPx();
              tangram.pieces[6].setLayoutParams(lp7);

              int selectWidth;
              // The selection outline widens with the screen: 1 px up to width 320, 2 px below
              // 720, and 3 px from 720.
              if(tangram.pieceIndexB <= 320) selectWidth=1;
              else if(tangram.pieceIndexB < 720) selectWidth=2;
              else selectWidth=3;
              for(u=0; u<7; u++)
            	 tangram.pieces[u].setSelectSideWidth(selectWidth);
              // Each of the seven keys gets a slot as wide as the button bar is tall, shrunk to
              // width/7 if seven slots would overflow. For example, width 480 and bar 80 give a
              // slot of 68, a key side of 54, and x = 68u + 6.
              int keyWidth = linearlayout.getHeight();
              if(keyWidth*7 > tangram.pieceIndexB)
            	keyWidth=tangram.pieceIndexB/7;
              for(u=0; u<7; u++) {
            	tangram.keyViews[u].setNo(u);
            	AbsoluteLayout.LayoutParams lp8=new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
            	lp8.x=keyWidth*u+keyWidth/10;
            	lp8.y=tangram.pieceIndexA+tangram.keyIndex+(linearlayout.getHeight()-keyWidth*4/5)/2;
                lp8.width=lp8.height=keyWidth*4/5;
                tangram.keyViews[u].setLayoutParams(lp8);
              }
              // The timer uses a 300 by 25 base size scaled by width/300. Its bottom edge lines up
              // with the top of the result label; width 480 gives a rate of 1.6 and a 480 by 40
              // view.
              float rate = tangram.pieceIndexB/300f;
              tangram.timeView.setZoomRate(rate);
              AbsoluteLayout.LayoutParams lp9=new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
              lp9.x=tangram.pieceIndexB-(int)(320*rate);
              lp9.y=tangram.pieceIndexA+tangram.keyIndex-msgRect.height()-10-(int)(25*rate);
              lp9.height=(int)(25*rate); lp9.width=(int)(300*rate);
              tangram.timeView.setLayoutParams(lp9);
              // The board check thread starts only when bitmapA is set, and it receives the
              // board's layout params.
              if(tangram.bitmapA != null) {
            	  new BoardCheckThread(tangram, alp1).start();
              }
          	  
              AbsoluteLayout.LayoutParams alp4=new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
              alp4.x=0;
              alp4.y=0;
              alp4.height=tangram.pieceIndexA;
              alp4.width=tangram.pieceIndexB;
              AdView adView = (AdView) tangram.findViewById(R.id.adView);
              adView.setLayoutParams(alp4);

       	  	  break;
       	  case 1:
       		 int nScore;
        	 // The target time is 100 s per difficulty level. At or over the target, the score
        	 // drops 1 per 10 s with a floor of 20; under it, the score rises in proportion and
        	 // reaches 200 at 0 s. For difficulty 3, the target is 300: 250 s gives 100 +
        	 // 50*100/300 = 116, and 400 s gives 90. Difficulty 0 sends any non-negative time to
        	 // the first branch, so the division is never reached.
        	 int nSec2 = tangram.difficulty*100;
        	 int spendTime = tangram.timeView.getSeconds();
        	 if(spendTime>=nSec2) {
        		nScore=100-(spendTime-nSec2)/10;
        		if(nScore<20) nScore=20;
        	 } else 
        		nScore=100+((nSec2-spendTime)*100)/nSec2;
        	 tangram.resultText.setText("胜利！您本局的智商分数是"+nScore);
        	 tangram.resultText.setVisibility(View.VISIBLE);
       		 break;
          case 2:
    	     int where=msg.arg1;
    	     // A null selection ends the case. The lock on tangram keeps the selection steady
    	     // against code that also synchronizes on it.
    	     synchronized(tangram) {
    	    	 if(tangram.selectedPiece==null) break;
    	         // arg1 picks the direction: 0 up, 1 down, 2 left, anything else right. A move is
    	         // refused at the top band, at the left edge, or once the piece already reaches
    	         // half its size past the bottom or right edge of the play area.
    	         if(where==0) {
    	       	   if(tangram.selectedPiece.getTop() <= tangram.pieceIndexA) break;
    	         } else if(where==1) {
    	       	   if(tangram.selectedPiece.getTop() >= tangram.pieceIndexA+tangram.keyIndex-tangram.selectedPiece.getHeight()/2) break;
    	         } else if(where==2) {
    	       	   if(tangram.selectedPiece.getLeft() <= 0) break;
    	         } else {
    	           if(tangram.selectedPiece.getLeft() >= tangram.pieceIndexB-tangram.selectedPiece.getWidth()/2) break;
    	         }
    	         AbsoluteLayout.LayoutParams alp;
    	         alp=new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
    	         alp.x=tangram.selectedPiece.getLeft(); alp.y=tangram.selectedPiece.getTop();
      	         if(where==0) alp.y--;
                 else if(where==1) alp.y++;
                 else if(where==2) alp.x--;
                 else alp.x++;
    	         alp.width=tangram.selectedPiece.getWidth();
                 alp.height=tangram.selectedPiece.getHeight();
                 tangram.selectedPiece.setLayoutParams(alp);
    	         // A move marks the puzzle as modified only while it is not locked.
    	         if(!tangram.locked) tangram.modified=true;
    	     }
             break;      	  
          case 4:              
              // If the interstitial is not ready, it is only loaded, so showing it takes a later
              // code 4.
              if (tangram.interstitialAd.isAdReady())
    	  			tangram.interstitialAd.showAd(tangram);
              else tangram.interstitialAd.loadAd();
              break;     
          case 5:
        	  // arg1 0 shows bitmapB and hides all seven pieces; any other value restores bitmapA
        	  // and shows them. Each bitmap is applied only if non-null.
        	  if(msg.arg1==0) {
        		  if(tangram.bitmapB!=null)
        		    tangram.backImage.setImageBitmap(tangram.bitmapB);
                  for(int i=0; i<7; i++)
                	  tangram.pieces[i].setVisibility(View.INVISIBLE);
        	  }
        	  else 
          	  {
        		  if(tangram.bitmapA!=null)
        			  tangram.backImage.setImageBitmap(tangram.bitmapA);
                  for(int i=0; i<7; i++)
                	  tangram.pieces[i].setVisibility(View.VISIBLE);
        	  }
        	  break;
       	  }
       }
    }
}
