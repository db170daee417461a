package com.quavoza.intelligencegame.mine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A small map of a whole board in the head band: the player's own, with the part that the
 * screen shows framed (a tap on it moves the board there), or in a battle the rival's.
 */
class MineArea extends View{
	final MinePanel panel;
	final boolean rival;
	/** The visible part of the board, the board's left and top offset, and its full size. */
	final int viewWidth, viewHeight, boardLeft, boardTop, boardWidth, boardHeight;
	private final Paint paint = new Paint();

	MineArea(MinePanel panel, int viewWidth, int viewHeight, int boardLeft, int boardTop, int boardWidth, int boardHeight){
		super(panel);
		this.panel = panel;
		this.rival = false;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.boardLeft = boardLeft;
		this.boardTop = boardTop;
		this.boardWidth = boardWidth;
		this.boardHeight = boardHeight;
	}

	MineArea(MinePanel panel){
		super(panel);
		this.panel = panel;
		this.rival = true;
		viewWidth = viewHeight = boardLeft = boardTop = boardWidth = boardHeight = 0;
	}

	@Override
	protected void onDraw(Canvas canvas){
		MineField field = rival ? panel.rivalField : panel.mineField;
		if(field == null) return;
		float w = (float)getWidth()/field.columns, h = (float)getHeight()/field.rows;
		paint.setStyle(Paint.Style.FILL);
		for(int i = 0; i < field.columns; i++)
			for(int j = 0; j < field.rows; j++){
				int s = field.state[i][j];
				paint.setColor(s == MineField.FLAG ? Color.BLUE
						: s == MineField.OPEN ? (field.mine[i][j] ? Color.RED : Color.LTGRAY) : Color.GRAY);
				canvas.drawRect(i*w, j*h, (i+1)*w-1, (j+1)*h-1, paint);
			}
		if(!rival && boardWidth > 0 && boardHeight > 0){
			// The frame of the visible part, in board pixels scaled to the map.
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.YELLOW);
			float sx = (float)getWidth()/boardWidth, sy = (float)getHeight()/boardHeight;
			canvas.drawRect(panel.scrollX*sx, panel.scrollY*sy,
					Math.min(boardWidth, panel.scrollX+viewWidth)*sx-1, Math.min(boardHeight, panel.scrollY+viewHeight)*sy-1, paint);
		}
	}
}
