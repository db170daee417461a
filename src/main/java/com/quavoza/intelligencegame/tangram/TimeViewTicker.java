/*
 * Counts elapsed play time: once per second while view.running holds, it increments view.seconds
 * and requests a redraw.
 */
package com.quavoza.intelligencegame.tangram;

class TimeViewTicker extends Thread {
   final TimeView view;	
   TimeViewTicker(TimeView view) {
   	super();
   	this.view=view;
   }
   public void run() {
      while(view.running) {
    	 try {
            Thread.sleep(1000);
    	 } catch (Exception ex) { }
     	 view.seconds++;
     	 view.postInvalidate();      	
      }
   }
}
