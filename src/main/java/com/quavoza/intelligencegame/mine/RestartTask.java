package com.quavoza.intelligencegame.mine;

/**
 * Started when a battle's result shows: waits until both players have asked for another round
 * (button_again, and the rival's again frame), then starts it; ends when the screen closes.
 */
class RestartTask extends Thread{
	final MinePanel panel;
	RestartTask(MinePanel panel){this.panel=panel;}
	public void run(){
		while(panel.resultShown && !panel.isFinishing()){
			if(panel.selfAgain && panel.rivalAgain){
				panel.runOnUiThread(new Runnable(){
					public void run(){
						if(panel.resultShown) panel.restartBattle();
					}
				});
				return;
			}
			try{
				sleep(200);
			}catch(InterruptedException e){
				return;
			}
		}
	}
}
