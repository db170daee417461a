/*
 * Handles one keypad press away from the UI thread. After a 50 ms pause it releases the pressed
 * button and acts on the slot number. Slots below 10 type digits into currentBid, first the
 * quantity and then a face that must beat the standing bid. Slot 10 closes the quantity, 11 adds
 * the pure flag, 12 sets kind 1 and sends it, 13 undoes a step, and 14 starts a DiceRoundRunner.
 * Accepted steps are copied into bidHistory, the display is refreshed by posting refreshRunnable,
 * and rejected input is toasted through activity.handler.
 */
package com.quavoza.intelligencegame.dice;

import android.widget.Toast;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.R;

	class InputThread extends Thread {
		int slot;
		final DiceActivity activity;
		
		public InputThread(DiceActivity activity, int slot) {
			super();
			this.activity=activity;
			this.slot=slot;
		}

		@Override
		public void run() {
			try {
				Thread.sleep(50);
			} catch(Exception e) {
				//do nothing
			}
			activity.diceButtons[slot].setPress(false);
			// Typing digits requires the local player's turn, which is turnIndex 1.
			if(slot<10) {
				if(activity.turnIndex!=1) {
					toast(R.string.have_not_turn_you);
					return;
				}
				// A quantity below 0 means nothing is typed yet, so the first non-zero digit
				// starts it; a leading 0 falls through and is rejected. While face is below 0, one
				// more digit may extend the quantity, so 3 then 5 gives 35. A quantity of 10 or
				// more cannot grow.
				if(activity.currentBid.quantity<0&&slot!=0) {
					activity.currentBid.quantity=slot;
				} else if(activity.currentBid.face<0&&activity.currentBid.quantity>=0&&activity.currentBid.quantity<10) {
					activity.currentBid.quantity=activity.currentBid.quantity*10+slot;
				} else {
					boolean valid=false;
					// Face digits are accepted only after slot 10 has set face to 0, and they must
					// be 1 to 6.
					if(activity.currentBid.face==0) {
						if(slot==0||slot>6) {
							toast(R.string.sorry_input_wrong);
							return;
						}
						if(activity.gameMode==0) {
							// The bid is checked against the standing bid, strategy.bid locally or
							// remoteBid otherwise, comparing pure flags by /100 and counts by
							// %100. It is valid if the count is higher and the pure flag is not
							// dropped; or if the count is equal and the face beats a standing face
							// above 1, or is 1 over a face other than 1; or if the count is equal,
							// the bid turns pure, and the same face other than 1 is repeated.
							// Against 4 of 3, both 4 of 5 and 4 of 1 pass, but 4 of 2 fails.
							if(activity.currentBid.quantity/100>=activity.strategy.bid.quantity/100&&activity.currentBid.quantity%100>activity.strategy.bid.quantity%100) {
								valid=true;
							} else if(activity.currentBid.quantity/100>=activity.strategy.bid.quantity/100&&activity.currentBid.quantity%100==activity.strategy.bid.quantity%100&&((activity.strategy.bid.face>1&&slot>activity.strategy.bid.face)||(activity.strategy.bid.face!=1&&slot==1))) {
								valid=true;
							} else if(activity.currentBid.quantity/100>activity.strategy.bid.quantity/100&&activity.currentBid.quantity%100==activity.strategy.bid.quantity%100&&slot==activity.strategy.bid.face&&slot!=1) {
								valid=true;
							}
						} else {
							if(activity.currentBid.quantity/100>=activity.remoteBid.quantity/100&&activity.currentBid.quantity%100>activity.remoteBid.quantity%100) {
								valid=true;
							} else if(activity.currentBid.quantity/100>=activity.remoteBid.quantity/100&&activity.currentBid.quantity%100==activity.remoteBid.quantity%100&&((activity.remoteBid.face>1&&slot>activity.remoteBid.face)||(activity.remoteBid.face!=1&&slot==1))) {
								valid=true;
							} else if(activity.currentBid.quantity/100>activity.remoteBid.quantity/100&&activity.currentBid.quantity%100==activity.remoteBid.quantity%100&&slot==activity.remoteBid.face&&slot!=1) {
								valid=true;
							}
						}
						if(valid) {
							activity.currentBid.face=slot;
							if(activity.gameMode==0) {
								//do noting
							} else if(activity.gameMode==1) {
								// Mode 1 sends '>' with type, count and face to every player when
								// isMultiplayer is set, otherwise only to opponentIndex.
								if(activity.isMultiplayer) {
									for(int i=0;i<activity.playerCount;i++) {
										activity.sendMsg(i, '>', (char)activity.currentBid.kind, (char)activity.currentBid.quantity, (char)activity.currentBid.face);
									}
								} else {
									activity.sendMsg(activity.opponentIndex, '>', (char)activity.currentBid.kind, (char)activity.currentBid.quantity, (char)activity.currentBid.face);
								}
							} else if(activity.gameMode==2) {
								// The 7-byte packet is a 4-byte header, then kind, quantity and
								// face, each cast to a byte, which keeps its low 8 bits.
								byte [] arr=new byte[4+3];
								arr[0]=arr[1]=arr[2]=(byte)0;
								arr[3]=(byte)4;
								arr[4]=(byte)activity.currentBid.kind;
								arr[5]=(byte)activity.currentBid.quantity;
								arr[6]=(byte)activity.currentBid.face;
								Comm.sendCommand(arr, 4+3, false);//发送叫骰
							}
						} else {
							toast(R.string.sorry_input_wrong);
							return;
						}
					} else {
						toast(R.string.sorry_input_wrong);
						return;
					}
				}
				// Each accepted step is saved for undo. Once bidIndex reaches historyLimit-1,
				// new steps are no longer recorded.
				if(activity.bidIndex<activity.historyLimit-1) {
					// The pre-increment stores after the current entry; undo reads back one entry
					// at a time and never goes below index 0.
					activity.bidHistory[++activity.bidIndex]=activity.currentBid.copy();
				}
				activity.handler.post(activity.refreshRunnable);
			} else if(slot==10) {
				// Closing the quantity moves face from below 0 to 0, so the next digit counts as a
				// face; in pureMode, 100 is also added, so 5 becomes 105.
				if(activity.currentBid.quantity>0&&activity.currentBid.face<0) {
					activity.currentBid.face=0;
					if(activity.pureMode) {
						activity.currentBid.quantity+=100;
					}
					if(activity.bidIndex<activity.historyLimit-1) {
						activity.bidHistory[++activity.bidIndex]=activity.currentBid.copy();
					}
					activity.handler.post(activity.refreshRunnable);
				} else {
					toast(R.string.sorry_input_wrong);
					return;
				}
			} else if(slot==11) {
				// The pure flag can be added once, only while a face is awaited; this step is not
				// recorded in bidHistory.
				if(activity.currentBid.face==0&&activity.currentBid.quantity<100) {
					activity.currentBid.quantity+=100;
					activity.handler.post(activity.refreshRunnable);
				} else {
					toast(R.string.sorry_input_wrong);
					return;
				}
			} else if(slot==12) {//开启
				// Opening requires diceCalled; kind 1 is then sent with the current quantity and
				// face, in the same format as a bid.
				if(!activity.diceCalled) {
					toast(R.string.have_not_call_dice_can_not_open);
					return;
				}
				activity.currentBid.kind=1;
				if(activity.gameMode==0) {
					//do nothing
				} else if(activity.gameMode==1) {
					if(activity.isMultiplayer) {
						for(int i=0;i<activity.playerCount;i++) {
							activity.sendMsg(i, '>', (char)activity.currentBid.kind, (char)activity.currentBid.quantity, (char)activity.currentBid.face);
						}
					} else {
						activity.sendMsg(activity.opponentIndex, '>', (char)activity.currentBid.kind, (char)activity.currentBid.quantity, (char)activity.currentBid.face);
					}
				} else if(activity.gameMode==2) {
					byte [] arr=new byte[4+3];
					arr[0]=arr[1]=arr[2]=(byte)0;
					arr[3]=(byte)4;
					arr[4]=(byte)activity.currentBid.kind;
					arr[5]=(byte)activity.currentBid.quantity;
					arr[6]=(byte)activity.currentBid.face;
					Comm.sendCommand(arr, 4+3, false);
				}
			} else if(slot==13) {
				// Undo works only on a kind 0 bid with no face digit entered yet (face 0 or
				// below); it moves bidIndex back one and copies that entry.
				if(activity.bidIndex>0&&activity.currentBid.kind==0&&activity.currentBid.face<=0) {
					activity.currentBid=activity.bidHistory[--activity.bidIndex].copy();
					activity.handler.post(activity.refreshRunnable);
				} else if(activity.currentBid.kind==0&&activity.currentBid.face<=0){
					toast(R.string.already_empty);
					return;
				} else {
					toast(R.string.can_not_restore);
					return;
				}
			} else if(slot==14) {
				// The round starts on a new plain thread only while isShaking is false; slots
				// above 14 do nothing beyond releasing the button.
				if(!activity.isShaking) {
					new Thread(new DiceRoundRunner(activity)).start();
				} else {
					toast(R.string.can_not_shake_dice_now);
					return;
				}
			}
		}//run

		/** Shows the message on the UI thread, so this thread needs no Looper and ends. */
		private void toast(final int message) {
			activity.handler.post(new Runnable() {
				public void run() {
					Toast.makeText(activity, activity.getString(message), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}//InputThread
