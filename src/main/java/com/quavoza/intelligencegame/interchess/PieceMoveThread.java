/*
 * Animates the selected piece toward a target point by stepping activity.animFromX/Y every 10 ms
 * and posting clearBoardTask after each step to redraw. On arrival it clears the selection and
 * moving flags, then chooses a follow-up from the constructor flags and mode. It can notify the
 * UI, undo the move on the UI thread, advance the answer, signal a special-square arrival, or
 * release the AI wait.
 */
package com.quavoza.intelligencegame.interchess;

import android.os.Message;

class PieceMoveThread extends Thread 
{
	final ChessActivity activity;
	private int targetX ;
	private int targetY ;
	/**
	 * Distance per tick before scaling; each step moves stepSize*activity.scale pixels.
	 */
	private final double stepSize = 5; // 步长
	private boolean notifyOnArrive ;
	private boolean hasPendingAction ;
	private int moveMode ;
	
	
	public PieceMoveThread(ChessActivity a,int x,int y,boolean notify,boolean otherActions,int mode)
	{
		super();
		activity = a;
		targetX = x;
		targetY = y;
		
		notifyOnArrive = notify;
		hasPendingAction = otherActions;
		moveMode = mode;
		
		// Raises the piece above its siblings once, on the thread that builds this object, before
		// animating.
		activity.selectedPiece.bringToFront(); 
	}
	public void run()
	{
        // Ends only on an exact match of both coordinates, which the snap branch below guarantees.
        while (!(activity.animFromX == targetX  && activity.animFromY == targetY))
        {
        	try
    		{
    			Thread.sleep(10);
    		}
    		catch (Exception ex)
    		{    		
    		}
    		
    		double distance = Math.sqrt((targetX - activity.animFromX)*(targetX - activity.animFromX) + (targetY - activity.animFromY)*(targetY - activity.animFromY));
    		
        	// Within one step of the target it jumps there, e.g. scale 2 gives a 10 px step, so a
        	// remaining 7 px snaps, avoiding overshoot.
        	if (distance < stepSize*activity.scale)      //精确移动
        	{
        		activity.animFromX = targetX;
        		activity.animFromY = targetY;
        	}
        	else if (targetX == activity.animFromX) 
        	{
        		activity.animFromX = targetX;
        		
    			if(targetY > activity.animFromY)
    				activity.animFromY += (int)(stepSize*activity.scale);
    			else
    				activity.animFromY -= (int)(stepSize*activity.scale);
        	}
        	else
        	{
        		// With slope k, one step splits into dx = step/sqrt(k²+1) and dy =
        		// step·k/sqrt(k²+1). From (0,0) to (30,40) at step 10: k = 4/3, sqrt(k²+1) = 5/3,
        		// so dx = 6 and dy = 8.
        		double k = (double)(targetY - activity.animFromY)/(targetX - activity.animFromX);
        		
        		if(targetX > activity.animFromX)
        		{
	        		activity.animFromX += (int)(stepSize*activity.scale/Math.sqrt(k*k+1)+0.5);
	        		
	        		if(targetY > activity.animFromY)
	        			activity.animFromY +=  (int)( stepSize*activity.scale * k/Math.sqrt(k*k+1)+0.5);
	        		else
	        			activity.animFromY +=  (int)( stepSize*activity.scale * k/Math.sqrt(k*k+1)-0.5);
        		}
        		else
        		{
        			// Moving left, k's sign is flipped by subtraction, so Y still heads toward the
        			// target; the ±0.5 again rounds to nearest.
        			activity.animFromX -= (int)(stepSize*activity.scale/Math.sqrt(k*k+1)+0.5);
        			
        			if(targetY > activity.animFromY)
        				activity.animFromY -= (int)( stepSize*activity.scale * k/Math.sqrt(k*k+1)-0.5);
        			else
        				activity.animFromY -= (int)( stepSize*activity.scale * k/Math.sqrt(k*k+1)+0.5);
        		}
        	}
        	
        	// One redraw is posted per step.
        	activity.uiHandler.post(activity.clearBoardTask);
        }
        
        activity.pieceSelected = false;
        activity.moving = false;
        
        // Message 1 carries the piece that finished moving.
        if(notifyOnArrive)
        {
	        Message msg = new Message();
	        msg.obj = activity.selectedPiece;
	        msg.what = 1;        	
	        activity.messageHandler.sendMessage(msg);
        }
        
        if( hasPendingAction)
        {
        	// With a pending action, the move is undone after 600 ms only when it is not red's
        	// turn.
        	if( !activity.redTurn )
        	{    
				try
				{
					Thread.sleep(600);
				}
				catch (Exception ex)
				{
				}
        		undoOnUiThread();
        	}
        }
        else if( activity.answering==false && moveMode != 1)
       	{
        	// Mode 2 sends message 2, waits 500 ms, advances the answer without the flag, then
        	// undoes the move.
        	if( moveMode == 2 )
        	{
				Message msg = new Message();
		        msg.what = 2;        	
		        activity.messageHandler.sendMessage(msg);
			
        		try
        		{
        			Thread.sleep(500);
        		}
        		catch( Exception ex )
        		{  
        		}
        		
        		activity.advanceAnswer(false);

        		undoOnUiThread();
        	}
        	else
        	{
	        	// Fires only for pieceType 5 reaching row 0 or pieceType 11 reaching row 7, when
	        	// the last move has notification enabled.
	        	if( activity.lastMove != null && activity.lastMove.notifyEnabled )
	        	{
	        		if( (activity.selectedPiece.pieceType==5 && activity.selectedPiece.row == 0)
	        			|| (activity.selectedPiece.pieceType==11 && activity.selectedPiece.row == 7))
	        		{
		        		if(activity.spareLines != null)
		        		{
		            		activity.lastMove.notifyOnArrive = true;
				          	
			            	//notify the UI
		                	Message msg = new Message();
		                    msg.what = 0;
		                    msg.obj = activity.selectedPiece;
		                    // arg1 carries the digit parsed from the first character of the
		                    // current spare line.
		                    msg.arg1 = Integer.parseInt(activity.spareLines[activity.answerIndex].substring(0,1));
		                    activity.messageHandler.sendMessage(msg);	                     
		        		}
	        		}
	        	}
	        }
        }
       	else
        {        	
    		// Same special-square check as above, without requiring lastMove.notifyEnabled.
    		if( ((activity.selectedPiece.pieceType==5 && activity.selectedPiece.row == 0)
    					|| (activity.selectedPiece.pieceType==11 && activity.selectedPiece.row == 7))
    			&& (activity.spareLines != null) )
    		{
	    		activity.lastMove.notifyOnArrive = true;
	          	
		            //notify the UI
	            	Message msg = new Message();
	                msg.what = 0;
	                msg.obj = activity.selectedPiece;
	                msg.arg1 = Integer.parseInt(activity.spareLines[activity.answerIndex].substring(0,1));
	                activity.messageHandler.sendMessage(msg);
    		}
    		
    		if( moveMode == 1)
        		activity.advanceAnswer(true);         		
        	
        	//movement completed,so send out signal to release ai wait logic		            
    		try
    		{
    			// Waits 600 ms after the move before releasing the AI wait.
    			Thread.sleep(600);
    		}
    		catch( Exception ex)
    		{  
    		}
    		
            activity.releaseAIWait(false);		            
        }
	}

	/** undoMove moves views, so it runs on the UI thread. */
	private void undoOnUiThread()
	{
		activity.uiHandler.post(new Runnable()
		{
			public void run()
			{
				activity.undoMove();
			}
		});
	}
}
