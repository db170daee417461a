/*
 * Reacts on the game's handler thread to messages by number. Numbers 100 to 199 go to Comm, and 0
 * places the selected candidate digit with undo recording and auto-fill, then starts a
 * CompletionChecker. 1 clears wrong marks and undoes a move, 2 shows and records the win time, and
 * 3 pauses the clock behind a resume-or-save dialog. 4 shows or loads the ad, and 5 and 6 show
 * dialogs for the rank and for a failed report. The dialog listeners hold this handler so they can
 * reach the game.
 */
package com.quavoza.intelligencegame.sudoku;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.R;

class GameHandler extends Handler {
	final Sudoku game;

	GameHandler (Sudoku Game) {
		game = Game;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);

		//通信消息，交给通信模块处理
		if(message.what>=100 && message.what<200)	{
			Comm.handleCommonMessage(game, message);
		}
		else {
			switch(message.what) {
				case 0:						
					//取消候选数字的焦点
					game.candidateCells[game.focusPadIndex].setFocus(false);
					//所有候选的候选状态隐藏
					for(int i = 0; i < 9; i++)
						game.candidateCells[i].setVisibility(View.INVISIBLE);
					//在撤销链表头部插入新节点
					TreeNode t = new TreeNode(game.undoNode);
					// The new node goes on the front of the undo chain: start is the cell, end its
					// digit before the move, count its digit after (focusPadIndex is 0-based, so
					// pad 0 enters 1), and values the cells filled automatically.
					t.start = game.focusIndex;
					//记录状态
					t.end = game.cells[game.focusIndex].getNum();
					//在焦点单元格中填入数字
					game.cells[game.focusIndex].setNum(game.focusPadIndex + 1, false);
					//记录状态
					t.count = game.cells[game.focusIndex].getNum();
					t.values = null;
					boolean hasLeftOneEmpty = true;
					//自动填充：某行、列或宫只剩一个空格时填入余下的数字
					while(hasLeftOneEmpty) {
						hasLeftOneEmpty = false;
						for (int j = 0; j < 9 * 3; j ++) {
							//0-8为行,9-17为列,18-26为九个宫
							int m = 0;
							//空单元格数量
							int emptycount = 0;
							//非空单元格和
							int value = 0;
							for(int pos = 0; pos < 9 * 9; pos ++) {
								int condition = 0;
								if(j < 9)
									condition = (pos / 9 == j) ? 1 : 0;	
								else if (j < 18)
									condition = (pos % 9 == j - 9) ? 1 : 0;
								else
									condition = ((pos % 9 / 3 == (j - 18) % 3) && (pos / 9 / 3 == (j - 18) / 3)) ? 1 : 0;

								if(condition == 1) {
									if(game.cells[pos].getNum() == 0) {
										emptycount ++;
										if(emptycount >= 2)
											break;
										else
											m = pos;
									}
									else
										value += game.cells[pos].getNum();
								}
							}
							// This is the same auto-fill as the save replay in
							// BoardLayoutRunnable. A unit with one gap gets 45 minus its sum, for
							// example 9 when the sum is 36, or -1 if the sum is already 45, and
							// the loop repeats while any pass fills a cell.
							if(emptycount == 1) {
								if(value != 45)
									game.cells[m].setNum(45 - value, false);
								else
									game.cells[m].setNum( -1, false);
								if(t.values != null) {
									int[] tmp = t.values;
									t.values = new int[tmp.length + 1];
									for(int r = 0; r < tmp.length; r++)
										t.values[r] = tmp[r];
								}
								else
									t.values = new int[1];
								t.values[t.values.length -1] = m;
								hasLeftOneEmpty = true;
							}
						}	
					}
					game.undoNode = t;
					//验算是否完成
					(new CompletionChecker(game)).start();
					break;
				case 1:
					//取消单元格的错误标记
					game.cells[message.arg1].setWrong(false);
					// arg1 is a cell index; arg2 is a second cell, or negative when there is none.
					if(message.arg2 >= 0)
						game.cells[message.arg2].setWrong(false);
					game.undo();
					game.mistakeMade = false;
					break;
				case 2:
					int cost = game.timeView.getSeconds();
					if (cost >= 3600) {
						game.resultText.setText("胜利！用时" + cost/3600 + "时" + cost/60%60 + "分" + cost%60 + "秒");	
					}
					else if (cost >= 60) {
						game.resultText.setText("胜利！用时" + cost/60 + "分" + cost%60 + "秒");
					}
					else {
						game.resultText.setText("胜利！用时" + cost + "秒");	
					}
					game.resultText.setVisibility(View.VISIBLE);
					
					game.markSolvedInListA();
		
					// bits starts at 1, so when seeAnswerFile is missing or the read fails, the
					// time is not saved and list B is not marked.
					byte bits = 1;
					if(SudokuList.seeAnswerFile!=null)	{
						try {
							// Each puzzle has one bit: puzzleIndex 19 reads byte 2 and keeps bit 3
							// after shifting right by 3.
							SudokuList.seeAnswerFile.seek(game.puzzleIndex/8);
							bits = SudokuList.seeAnswerFile.readByte();
							bits >>= game.puzzleIndex % 8;
							bits &= 1;
						}catch(Exception e){
							AppLog.log(e.toString());
						}
					}
					// Only a 0 bit leads to saving the solve time and marking list B.
					if(bits==0)	{
						(new SaveLastTimeThread(game, cost)).start();
						game.markSolvedInListB();
					}
					break;
				case 3:
					// The clock is paused first so the dialog shows a fixed time;
					// ClockResumeListener restarts it.
					game.timeView.pause();
					cost = game.timeView.getSeconds();
					String str2 = "";
					if (cost >= 3600) {
						 str2 = ""+(cost)/3600+"时"+(cost)/60%60+"分"+(cost)%60+"秒";
					}
					else if (cost >= 60) {
						 str2 =""+(cost)/60+"分"+(cost)%60+"秒";
					}
					else {
						str2 =""+ cost+"秒";
					}
					AlertDialog.Builder bulider = new AlertDialog.Builder(game);
					bulider.setMessage(game.getString(R.string.now_cost)+str2+game.getString(R.string.continue_or_save));
					bulider.setTitle(game.getString(R.string.pause));
					bulider.setIcon(android.R.drawable.ic_dialog_alert);
					bulider.setPositiveButton(game.getString(R.string.Regain), new ClockResumeListener(this));
					bulider.setNegativeButton(game.getString(R.string.Save),new SaveClickListener(this));
		
					Dialog dialog = bulider.create();
					dialog.show();
					break;
				case 4:
					//点击显示广告的响应函数
					if (game.interstitialAd.isAdReady()) {
						game.interstitialAd.showAd(game);
					} else {
						game.interstitialAd.loadAd();
					}
					break;
				// arg1 is the rank. An arg2 of -1 means the current puzzle; otherwise arg2 + 1 is
				// shown as the number of an earlier puzzle.
				case 5:
					//显示名次
					String str3 ;
					if(message.arg2==-1)
						str3 = game.getString(R.string.congratulate_you) + message.arg1 + game.getString(R.string.rank);
					else
						str3 = "祝贺您！您上一次第"+(message.arg2+1)+"题获得了第"+message.arg1+game.getString(R.string.rank);
					AlertDialog.Builder bulider_b = new AlertDialog.Builder(game);
					bulider_b.setMessage(str3);
					bulider_b.setTitle(game.getString(R.string.congratulate));
					bulider_b.setIcon(android.R.drawable.ic_dialog_info);
					bulider_b.setPositiveButton(game.getString(R.string.OK),new RankDialogListener(this));

					Dialog dialog_b = bulider_b.create();
					dialog_b.show();
					break;
				case 6:
					AlertDialog.Builder BuilderReportFail = new AlertDialog.Builder(game);
					BuilderReportFail.setMessage("对不起，因为网络原因上报名次失败，下次进入时会自动重新上报。");
					BuilderReportFail.setTitle(game.getString(R.string.congratulate));
					BuilderReportFail.setIcon(android.R.drawable.ic_dialog_info);
					BuilderReportFail.setPositiveButton(game.getString(R.string.OK),new ReportFailDialogListener(this));
	
					AlertDialog dialogReportFail = BuilderReportFail.create();
					dialogReportFail.show();
				default:
				break;
			}
		}
	}
}
