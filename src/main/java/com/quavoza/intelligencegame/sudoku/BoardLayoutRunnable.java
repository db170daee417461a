/*
 * Lays out the Sudoku screen from the measured window. It sizes and places the four keys, the
 * difficulty and result texts, the 81 board cells parsed from puzzleValues, the nine hidden
 * candidate cells and the timer. It then either starts a fresh clock or replays a save file. The
 * replay builds the same TreeNode undo chain, with the same row, column and block auto-fill, that
 * GameHandler builds when a digit is placed, so restored moves can be undone. Every size comes
 * from maxWidth, maxHeight and the button bar height, so changing one offset moves everything
 * derived from it.
 */
package com.quavoza.intelligencegame.sudoku;

import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavoza.intelligencegame.R;

class BoardLayoutRunnable implements Runnable {
	final Sudoku game;

	BoardLayoutRunnable (Sudoku Game) {
		game = Game;
	}

	@Override
	public void run() {
		Rect frame = new Rect();
		game.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The content view's top is the height used above the content; taking it and the button
		// bar off the frame bottom leaves the height the absolute layout can use.
		int stautsBarHeight = game.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
		LinearLayout buttonsLayout = (LinearLayout)game.findViewById(R.id.layout_buttons);
		int maxWidth = frame.right - frame.left;
		int maxHeight = frame.bottom - stautsBarHeight - buttonsLayout.getHeight();

		// errorCount holds the height of the top band, 15% of the width (480 px wide gives 72),
		// and the label, result text and board below are all offset from it.
		game.errorCount = maxWidth * 3 / 20;

		Paint paint = new Paint();
		paint.setTextSize(game.difficultyText.getTextSize());
		
		String str = "0";
		Rect bounds = new Rect();
		paint.getTextBounds(str, 0, str.length(), bounds);
		// Half the width of one digit is kept as slack and added below to the width of the
		// difficulty label followed by a digit.
		int textWidth = bounds.width() / 2;
		
		bounds = new Rect();
		str = game.getString(R.string.Difficult_)+"0";
		paint.getTextBounds(str, 0, str.length(), bounds);
		textWidth += bounds.width();//保存可能的最大宽度
		//AbsoluteLayout缺省显示为左上角的点，开始布局
		AbsoluteLayout.LayoutParams params = null;
		int buttonWidth = buttonsLayout.getHeight();
		for(int i = 0 ; i < 4; i ++) {
			game.keys[i].setNo(i);
			params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
			// Each key is 4/5 of the bar height and the keys sit one bar height apart, centred,
			// near the bottom; with width 480 and bar 60 they are 48 px square at x = 126, 186,
			// 246 and 306.
			params.x = (maxWidth - buttonWidth * 4 + buttonWidth / 5) / 2 + buttonWidth * i;
			params.y = (maxHeight - buttonWidth * 4 / 5 - buttonWidth / 10);
			params.width = params.height = buttonWidth * 4 / 5;
			game.keys[i].setLayoutParams(params);
		}
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
		//难度标牌靠右
		params.x = (maxWidth - textWidth);
		//错误标牌的下面
		params.y = game.errorCount + 2;
		params.width = textWidth;
		// bounds still holds the difficulty label's measurement, and its height is reused below
		// for the band between the top and the board.
		params.height = bounds.height() + 6;
		
		game.difficultyText.setLayoutParams(params);
		// The label shows the Difficult_ string followed by game.hintCount.
		game.difficultyText.setText(game.getString(R.string.Difficult_)+game.hintCount);
		game.difficultyText.setVisibility(View.VISIBLE);

		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
		params.x = 0;
		params.y = game.errorCount;
		params.width = maxWidth;
		// resultText covers the whole area under the top band, so the win message can be drawn
		// over the board.
		params.height = maxHeight;

		game.resultText.setLayoutParams(params);

		game.cells = new NumberPiece[81];
		//计算方阵宽度：应是小单元格正方形
		if(maxWidth < maxHeight - game.errorCount - 14 - bounds.height() - buttonWidth * 4 / 5 - buttonWidth/ 10)
			game.pendingIndex = maxWidth;
		else
			game.pendingIndex = maxHeight - game.errorCount - 14 - bounds.height() - buttonWidth * 4 / 5 - buttonWidth/ 10;
		// pendingIndex is the board side: the smaller of the width and the height left after the
		// top band, 14 px, the label and the key row, so the board fits both ways. cellSize is
		// 2/21 of it; a side of 480 gives 45.
		game.cellSize = (game.pendingIndex * 2 / 21);

		for(int i = 0, start = 0; i < 81; i ++) {
			// puzzleValues is read as comma-separated numbers; once no comma remains, the cell
			// gets 0 and start stops moving, so a short string leaves the rest of the board empty.
			int comma = game.puzzleValues.indexOf(",", start);
			int num;
			if (comma < 0)
				num = 0;
			else
				num = Integer.parseInt(game.puzzleValues.substring(start, comma));
			
			// Zero values give cells built with the last flag false, and nonzero values with it
			// true.
			if (num == 0) {
				game.cells[i] = new NumberPiece(game, num, false, false);
			} 
			else
				game.cells[i] = new NumberPiece(game, num, false, true);
			game.mainLayout.addView(game.cells[i]);
			game.cells[i].setOnTouchListener(game);
			params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
			// With a side of 480 the board width term is 411 - 16 + 22 = 417, giving a left edge
			// of 31. Each column steps cellSize - 2 = 43, so neighbouring cells overlap by 2 px,
			// and columns 3 and 6 add one and two gaps of 480 / 42 = 11.
			switch(i % 9) {
				case 0:
					//方阵居中，每三格之间另留 pendingIndex / 42 的间隔
					params.x = (maxWidth - (game.pendingIndex * 2 * 9 / 21 -16+ game.pendingIndex / 42 * 2)) / 2;
					break;
				case 1:
					params.x = (maxWidth - (game.pendingIndex * 2 * 9 / 21 -16+ game.pendingIndex / 42 * 2)) / 2 + (game.cellSize - 2) *1;
					break;
				case 2:
					params.x = (maxWidth - (game.pendingIndex * 2 * 9 / 21 -16+ game.pendingIndex / 42 * 2)) / 2 + (game.cellSize - 2) * 2;
					break;
				case 3:
					params.x = (maxWidth - (game.pendingIndex * 2 * 9 / 21 -16+ game.pendingIndex / 42 * 2)) / 2 + (game.cellSize - 2) * 3 + game.pendingIndex / 42;
					break;
				case 4:
					params.x = (maxWidth - (game.pendingIndex * 2 * 9 / 21 -16+ game.pendingIndex / 42 * 2)) / 2 + (game.cellSize - 2) * 4 + game.pendingIndex / 42;
					break;
				case 5:
					params.x = (maxWidth - (game.pendingIndex * 2 * 9 / 21 -16+ game.pendingIndex / 42 * 2)) / 2 + (game.cellSize - 2) * 5 + game.pendingIndex / 42;
					break;
				case 6:
					params.x = (maxWidth - (game.pendingIndex * 2 * 9 / 21 -16+ game.pendingIndex / 42 * 2)) / 2 + (game.cellSize - 2) * 6 + game.pendingIndex / 42 * 2;
					break;
				case 7:
					params.x = (maxWidth - (game.pendingIndex * 2 * 9 / 21 -16+ game.pendingIndex / 42 * 2)) / 2 + (game.cellSize - 2) * 7 + game.pendingIndex / 42 * 2;
					break;
				case 8:
					params.x = (maxWidth - (game.pendingIndex * 2 * 9 / 21 -16+ game.pendingIndex / 42 * 2)) / 2 + (game.cellSize - 2) * 8 + game.pendingIndex / 42 * 2;
					break;
			}
			// Rows use the same steps as columns, with the board centred vertically between the
			// label band plus 14 px and the key row.
			switch(i / 9) {
				case 0:
					params.y = game.errorCount + 14 + bounds.height() + ((maxHeight - game.errorCount - 14 - bounds.height() - buttonWidth * 4 / 5 - buttonWidth/ 10 - (game.pendingIndex * 2 * 9 / 21 -16+ game.pendingIndex / 42 * 2)) / 2);
					break;
				case 1:
					params.y = game.errorCount + 14 + bounds.height() + ((maxHeight - game.errorCount - 14 - bounds.height() - buttonWidth * 4 / 5 - buttonWidth/ 10 - (game.pendingIndex * 2 * 9 / 21 -16+ game.pendingIndex / 42 * 2)) / 2) + (game.cellSize - 2) * 1;
					break;
				case 2:
					params.y = game.errorCount + 14 + bounds.height() + ((maxHeight - game.errorCount - 14 - bounds.height() - buttonWidth * 4 / 5 - buttonWidth/ 10 - (game.pendingIndex * 2 * 9 / 21 -16+ game.pendingIndex / 42 * 2)) / 2) + (game.cellSize - 2) * 2;
					break;
				case 3:
					params.y = game.errorCount + 14 + bounds.height() + ((maxHeight - game.errorCount - 14 - bounds.height() - buttonWidth * 4 / 5 - buttonWidth/ 10 - (game.pendingIndex * 2 * 9 / 21 -16+ game.pendingIndex / 42 * 2)) / 2) + (game.cellSize - 2) * 3 + game.pendingIndex / 42;
					break;
				case 4:
					params.y = game.errorCount + 14 + bounds.height() + ((maxHeight - game.errorCount - 14 - bounds.height() - buttonWidth * 4 / 5 - buttonWidth/ 10 - (game.pendingIndex * 2 * 9 / 21 -16+ game.pendingIndex / 42 * 2)) / 2) + (game.cellSize - 2) * 4 + game.pendingIndex / 42;
					break;
				case 5:
					params.y = game.errorCount + 14 + bounds.height() + ((maxHeight - game.errorCount - 14 - bounds.height() - buttonWidth * 4 / 5 - buttonWidth/ 10 - (game.pendingIndex * 2 * 9 / 21 -16+ game.pendingIndex / 42 * 2)) / 2) + (game.cellSize - 2) * 5 + game.pendingIndex / 42;
					break;
				case 6:
					params.y = game.errorCount + 14 + bounds.height() + ((maxHeight - game.errorCount - 14 - bounds.height() - buttonWidth * 4 / 5 - buttonWidth/ 10 - (game.pendingIndex * 2 * 9 / 21 -16+ game.pendingIndex / 42 * 2)) / 2) + (game.cellSize - 2) * 6 + game.pendingIndex / 42 * 2;
					break;
				case 7:
					params.y = game.errorCount + 14 + bounds.height() + ((maxHeight - game.errorCount - 14 - bounds.height() - buttonWidth * 4 / 5 - buttonWidth/ 10 - (game.pendingIndex * 2 * 9 / 21 -16+ game.pendingIndex / 42 * 2)) / 2) + (game.cellSize - 2) * 7 + game.pendingIndex / 42 * 2;
					break;
				case 8:
					params.y = game.errorCount + 14 + bounds.height() + ((maxHeight - game.errorCount - 14 - bounds.height() - buttonWidth * 4 / 5 - buttonWidth/ 10 - (game.pendingIndex * 2 * 9 / 21 -16+ game.pendingIndex / 42 * 2)) / 2) + (game.cellSize - 2) * 8 + game.pendingIndex / 42 * 2;
					break;
			}
			params.width = game.cellSize;
			params.height = game.cellSize;
			game.cells[i].setLayoutParams(params);
			if (comma >= 0)
				start = comma + 1;
		}
		
		game.candidateCells = new NumberPiece[9];
		for(int i = 0; i< 9; i++) {
			// The candidate cells hold 1 to 9, start invisible and share the activity's touch
			// listener; GameHandler hides them again after a digit is placed.
			game.candidateCells[i] = new NumberPiece(game, i + 1, true, false);
			game.mainLayout.addView(game.candidateCells[i]);
			game.candidateCells[i].setVisibility(View.INVISIBLE);
			game.candidateCells[i].setOnTouchListener(game);
		}

		// rate scales the timer against a 300 px design, so its width of 300 * rate equals
		// maxWidth and its height is 25 * rate.
		float rate = ((float)maxWidth)/(float)(300);
		game.timeView.setZoomRate(rate);
		params = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
		params.x = maxWidth - (int)(320 * rate);
		
		paint = new Paint();
		paint.setTextSize(24*rate);
		bounds = new Rect();
		str = "时间";
		paint.getTextBounds(str, 0, str.length(), bounds);
		// The timer sits 2 px above the top of the key row.
		params.y = (maxHeight - buttonWidth * 4 / 5 - buttonWidth/ 10) - 2 - (int)(25 * rate);
		params.height = (int)(25 * rate) ;
		params.width = (int)(rate * 300);
		game.timeView.setLayoutParams(params);
		game.resultText.bringToFront();//保证输赢等提示文字在最上层
		
		// With no save file, the clock starts from zero and a start toast is shown.
		if(game.saveFile == null)
		{
			game.timeView.start2();
			Toast.makeText(game, "开始游戏", Toast.LENGTH_SHORT).show();
		}
		else {
			try {				
				// The save file is read line by line in this order: the undo count, then a
				// position and a digit for each move, then the mark count and the marked
				// positions, then the elapsed seconds. Any read or parse failure goes to the
				// catch.
				int undocount = Integer.valueOf(game.saveReader.readLine());
				for(int i = 0; i < undocount; i++) {
					int pos = Integer.valueOf(game.saveReader.readLine());
					int p = Integer.valueOf(game.saveReader.readLine());
					// Each replayed move becomes a TreeNode linked to the previous undoNode. It
					// holds the cell, the digit before and after the move, and the indices of
					// auto-filled cells, just as GameHandler records a move.
					TreeNode t = new TreeNode(game.undoNode);
					t.start = pos;
					//记录填入前的数字
					t.end = game.cells[pos].getNum();
					//替换为读入数字
					game.cells[pos].setNum(p, false);
					//记录填入后的数字
					t.count = game.cells[pos].getNum();
					
					t.values = null;
					boolean hasLeftOneEmpty = true;
					//自动填充：某行、列或宫只剩一个空格时填入余下的数字
					while(hasLeftOneEmpty) {
						hasLeftOneEmpty = false;
						// Row j holds cells with pos / 9 == j, and column j - 9 holds cells with
						// pos % 9 == j - 9. Block j - 18 has block column (j - 18) % 3 and block
						// row (j - 18) / 3, so j = 22 is the centre block, which holds pos 40.
						for (int j = 0; j < 9 * 3; j ++) {
							//0-8为行,9-17为列,18-26为九个宫
							int m = 0;
							//空单元格数量
							int emptycount = 0;
							//非空单元格和
							int value = 0;
							// The scan reuses pos, which t.start has already recorded for the
							// move.
							for(pos = 0; pos < 9 * 9; pos ++) {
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
										// The scan stops at a second empty cell, because that unit
										// has more than one gap and can't be filled.
										if(emptycount >= 2)
											break;
										else
											m = pos;
									}
									else
										value += game.cells[pos].getNum();
								}
							}
							// The digits 1 to 9 add up to 45, so the missing one is 45 minus the
							// sum; a unit holding 1 to 8 sums to 36 and gets 9. If the sum is
							// already 45, the cell gets -1.
							if(emptycount == 1) {
								if(value != 45)
									game.cells[m].setNum(45 - value, false);
								else
									game.cells[m].setNum( -1, false);
								// values grows by one slot for each auto-filled cell, keeping the
								// cells in fill order for undo.
								if(t.values != null) {
									int[] tmp = t.values;
									t.values = new int[tmp.length + 1];
									for(int r = 0; r < tmp.length; r++)
										t.values[r] = tmp[r];
								}
								else
									t.values = new int[1];
								t.values[t.values.length -1] = m;
								// One fill can leave another unit with a single gap, so the sweep
								// repeats until a whole pass fills nothing.
								hasLeftOneEmpty = true;
							}
						}	
					}
					game.undoNode = t;
				}
				int markcount = Integer.valueOf(game.saveReader.readLine());
				for(int i = 0; i < markcount; i++) {
					int mark = Integer.valueOf(game.saveReader.readLine());
					game.cells[mark].setSign(true);
				}
				
				int time = Integer.valueOf(game.saveReader.readLine());
				// The file is deleted after a successful load, so each save is restored only once.
				game.timeView.startAt(time);
				game.saveFile.delete();
				
				int cost = game.timeView.getSeconds();
				String str2 = "";
				// Elapsed seconds are split into hours, minutes and seconds; 3725 gives 1时2分5秒.
				if (cost >= 3600) {
					 str2 = ("时间从") + cost/3600 + ("时") + cost/60%60 + ("分") + cost%60 + ("秒开始");
				}
				else if (cost >= 60) {
					str2 = ("时间从") + cost/60 + ("分") + cost%60 + ("秒开始");
				}
				else {
					str2 = ("时间从") +  cost + ("秒开始");
				}
				Toast.makeText(game, str2, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				// On a failure the save file is removed, and the clock is started only if the time
				// line was already read.
				Log.i("sudoku", e.toString());
				game.saveFile.delete();
			}
		}
	}	
}
