/*
 * Detects when the seven pieces cover the target shape. A one-time pass under the tangram lock
 * samples the target bitmap for pixels of the 0xC0C0C0 gray, records those points in layout
 * coordinates in tangram.adapter, and builds the pink overlay bitmapB from the same gray pixels. A
 * loop then checks, every 2 seconds after tangram.modified is set, that each recorded point
 * touches some piece; on success it marks the puzzle completed, locks the board, stops the timer
 * and posts message 5 eleven times followed by message 1 to updateHandler.
 */
package com.quavoza.intelligencegame.tangram;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.widget.AbsoluteLayout;

class BoardCheckThread extends Thread {
    final Tangram tangram;
	AbsoluteLayout.LayoutParams params;

    public BoardCheckThread(Tangram tangram, AbsoluteLayout.LayoutParams params) {
        this.tangram = tangram;
        this.params = params;
    }

	public void run() {
		//预先处理目标板
		synchronized(tangram) {
			if(tangram.bitmapA == null) return;
			//粗略测试38x38个点，记录出所有缝隙的位置
			int step = tangram.bitmapA.getWidth()/40;
			for(int i=1; i<39; i++)
				for(int j=1; j<39; j++) {
					if(tangram.bitmapA.getPixel(i*step, j*step) != Color.rgb(0xC0, 0xC0, 0xC0)) continue;
					if(tangram.bitmapA.getPixel(i*step-step/2, j*step) != Color.rgb(0xC0, 0xC0, 0xC0)) continue;
					if(tangram.bitmapA.getPixel(i*step+step/2, j*step) != Color.rgb(0xC0, 0xC0, 0xC0)) continue;
					if(tangram.bitmapA.getPixel(i*step, j*step-step/2) != Color.rgb(0xC0, 0xC0, 0xC0)) continue;
					if(tangram.bitmapA.getPixel(i*step, j*step+step/2) != Color.rgb(0xC0, 0xC0, 0xC0)) continue;
					
					// Scales bitmap coordinates into layout coordinates: with a 400-pixel bitmap,
					// params.width 800 and i=3, x becomes 60+params.x.
					tangram.adapter.add(i*step*params.width/tangram.bitmapA.getWidth()+params.x,
						j*step*params.height/tangram.bitmapA.getHeight()+params.y);
				}
			//生成目标图层
			tangram.bitmapB = Bitmap.createBitmap(tangram.bitmapA.getWidth(), tangram.bitmapA.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(tangram.bitmapB);
			Paint p1 = new Paint();
			Paint p2 = new Paint();
			p1.setColor(Color.rgb(0xFF, 0x80, 0x80));
			p2.setAlpha(0);
	    	for(int x=0; x<tangram.bitmapA.getWidth(); x++)
		    	for(int y=0; y<tangram.bitmapA.getHeight(); y++) {
		    		if(tangram.bitmapA.getPixel(x, y) == Color.rgb(0xC0, 0xC0, 0xC0))
		    			c.drawPoint(x, y, p1);
		    		else
		    			c.drawPoint(x, y, p2);
		    	}
		}

		while(tangram.running) {
			try{Thread.sleep(2000);}catch(Exception e){}
			if(!tangram.running) return;
			if(!tangram.modified) continue;
			// Cleared before the check, so a move made during it sets the flag again and triggers
			// another check on the next cycle.
			tangram.modified = false;
			synchronized(tangram.adapter) {
				int i;
				for(i=0; i<tangram.adapter.size(); i++) {
					int j;
					for(j=0; j<7; j++) {
						double x = tangram.adapter.getX(i)-tangram.pieces[j].getLeft();
						double y = tangram.adapter.getY(i)-tangram.pieces[j].getTop();
						// A point counts as covered when a piece contains any spot 2 pixels beside
						// it, measured in that piece's own coordinates.
						if(tangram.pieces[j].containsPoint(x-2, y) || tangram.pieces[j].containsPoint(x, y-2) || tangram.pieces[j].containsPoint(x+2, y) || tangram.pieces[j].containsPoint(x, y+2)) break;
					}
					if(j>=7) break;
				}
				// Reached only when every point is covered; with no recorded points this holds at
				// once.
				if(i>=tangram.adapter.size()) {
					//以动画形式显示结果，颜色闪烁
					tangram.markCompleted();
					tangram.locked = true;
					tangram.timeView.stop();
					// Eleven messages 250 ms apart, with arg1 alternating 0, 1, ..., ending on 0.
					for(i=0; i<11; i++) {
						Message message = new Message();
						message.what = 5;
						message.arg1 = i%2;
						tangram.updateHandler.sendMessage(message);
						try{Thread.sleep(250);}catch(Exception e){}
					}
					//显示结果
					Message message = new Message();
					message.what = 1;
					tangram.updateHandler.sendMessage(message);
				}
			}//synchronized
		}
	}
}
