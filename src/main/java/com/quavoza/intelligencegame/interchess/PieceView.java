package com.quavoza.intelligencegame.interchess;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

/**
 * A chess piece on the 8x8 board, drawn as an image with its letter. column and row run 0 to 7,
 * row 0 at the top. Types 0 to 5 are white (rook, knight, bishop, king, queen, pawn) and 6 to 11
 * the same for black. White pawns move toward row 0, black pawns toward row 7.
 */
public class PieceView extends ImageView {
	private static final int[] IMAGES = { R.drawable.interchess_rook1, R.drawable.interchess_knight1,
			R.drawable.interchess_bishop1, R.drawable.interchess_king1, R.drawable.interchess_queen1,
			R.drawable.interchess_pawn1, R.drawable.interchess_rook2, R.drawable.interchess_knight2,
			R.drawable.interchess_bishop2, R.drawable.interchess_king2, R.drawable.interchess_queen2,
			R.drawable.interchess_pawn2 };
	private static final String LETTERS = "RNBKQP";
	private static int count = 0;

	public int column;
	public int row;
	public int pieceType;
	/** Running number of the piece, for the log. */
	public int num;
	/** The pawn's type while it stands promoted, else -1. */
	private int pawnType = -1;
	/** Drawn upside down: a black piece with the turn-over option on. */
	boolean turned;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PieceView(Context context, int column, int row, int pieceType) {
		super(context);
		this.column = column;
		this.row = row;
		this.pieceType = pieceType;
		num = count++;
		paint.setTextAlign(Paint.Align.CENTER);
		refresh();
	}

	private boolean white() {
		return pieceType <= 5;
	}

	public void moveTo(int column, int row) {
		this.column = column;
		this.row = row;
	}

	/**
	 * A promoted pawn becomes the piece of kind d (0 rook, 1 knight, 2 bishop, 4 queen). d -1 takes
	 * the promotion back, and the piece is a pawn again.
	 */
	public void setState(int d) {
		if (d < 0) {
			if (pawnType >= 0) {
				pieceType = pawnType;
				pawnType = -1;
			}
		} else {
			pawnType = pieceType;
			pieceType = (white() ? 0 : 6) + d;
		}
		refresh();
	}

	/** Draws the piece again, turned over or not as ConfigStore.lockedFlag says. */
	public void refresh() {
		turned = !white() && ConfigStore.lockedFlag;
		setImageResource(IMAGES[pieceType % 12]);
		invalidate();
	}

	/** Whether the piece may go to the empty square col,row (the path is checked by the caller). */
	public boolean canMove(int col, int row) {
		if (pieceType % 6 == 5) {
			int dir = white() ? -1 : 1;
			int start = white() ? 6 : 1;
			return col == column && (row - this.row == dir || this.row == start && row - this.row == 2 * dir);
		}
		return canAttack(col, row);
	}

	/** Whether the piece may take on col,row (the path is checked by the caller). */
	public boolean canAttack(int col, int row) {
		int dc = Math.abs(col - column), dr = Math.abs(row - this.row);
		if (dc == 0 && dr == 0)
			return false;
		switch (pieceType % 6) {
		case 0:
			return dc == 0 || dr == 0;
		case 1:
			return dc * dr == 2;
		case 2:
			return dc == dr;
		case 3:
			return dc <= 1 && dr <= 1;
		case 4:
			return dc == 0 || dr == 0 || dc == dr;
		default:
			return dc == 1 && row - this.row == (white() ? -1 : 1);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(white() ? Color.BLACK : Color.WHITE);
		paint.setTextSize(getHeight() * 0.6f);
		canvas.save();
		if (turned)
			canvas.rotate(180, getWidth() / 2f, getHeight() / 2f);
		canvas.drawText(LETTERS.substring(pieceType % 6, pieceType % 6 + 1), getWidth() / 2f, getHeight() * 0.72f, paint);
		canvas.restore();
	}
}
