/*
 * Shows one chess piece as an ImageView and keeps its column, row, color, name and column label in
 * step with each other. The constructor picks a drawable, name and color from type, then derives
 * the label from the column. updateImage repeats the drawable choice later, using the current
 * ConfigStore flags. move applies a move written as a direction string plus a place string,
 * translating the place through placeToColumn or placeToDistance, and canMoveTo checks a target
 * square against the piece's movement shape. setPosition and move both end with updateLabel, so
 * label follows column.
 */
package com.quavoza.intelligencegame.chessend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;

public class PieceView extends ImageView {
	/**
	 * Piece code: per the switch comments, 0 to 6 are red pieces and 7 to 13 black ones in the
	 * same order. Other values are drawn and named like 13, are only logged by move, and fail
	 * canMoveTo.
	 */
	public int type;
	/**
	 * canMoveTo treats rows 0 to 4 as one half and rows 5 and up as the other, and limits types 4,
	 * 5, 11 and 12 to rows up to 2 or from 7.
	 */
	public int row;
	/**
	 * Column index; updateLabel only assigns label for 0 to 8.
	 */
	public int column;
	/**
	 * Set from type in the constructor and in updateImage, true for types 0 to 6; updateLabel
	 * reads it to pick which set of label strings to use.
	 */
	public boolean red;
	/**
	 * Display name taken from string resources according to type; onDraw paints it over the image.
	 */
	public String name;
	/**
	 * Column string in the piece's own numbering: red pieces use the ninth-to-first strings and
	 * black pieces use number_1 to number_9. placeToColumn turns it back into the column.
	 */
	public String label; 
	
	/**
	 * With the ConfigStore flags, it selects between the two drawables; for types 6 and 13 it also
	 * sets which way canMoveTo lets the piece advance.
	 */
	private boolean flipped;
	/**
	 * Chooses which ConfigStore flag the drawable choice reads: leaveEnabled when 0, adminFlag
	 * otherwise.
	 */
	private int side;
	/**
	 * Kept so that updateImage, move and setPosition can resolve string resources after
	 * construction.
	 */
	Context context;
	
	/**
	 * Maps a place string to a column by comparing it with string resources: ninth through first
	 * give 0 through 8, and number_1 through number_9 also give 0 through 8. This is the inverse
	 * of updateLabel, so the red label first yields 8 and the black label number_1 yields 0.
	 * Checks run in order and stop at the first match; an unmatched string is logged and returns
	 * 0, which is also a real column.
	 */
	public static int placeToColumn(Context context,String place){
		int x=0;
		if(place.equals(context.getString(R.string.ninth))){
			x=0;
		}else if(place.equals(context.getString(R.string.eithth))){
			x=1;
		}else if(place.equals(context.getString(R.string.seventh))){
			x=2;
		}else if(place.equals(context.getString(R.string.sixth))){
			x=3;
		}else if(place.equals(context.getString(R.string.fifth))){
			x=4;
		}else if(place.equals(context.getString(R.string.fourth))){
			x=5;
		}else if(place.equals(context.getString(R.string.third))){
			x=6;
		}else if(place.equals(context.getString(R.string.second))){
			x=7;
		}else if(place.equals(context.getString(R.string.first))){
			x=8;
		}
		else if(place.equals(context.getString(R.string.number_1))){
			x=0;
		}else if(place.equals(context.getString(R.string.number_2))){
			x=1;
		}else if(place.equals(context.getString(R.string.number_3))){
			x=2;
		}else if(place.equals(context.getString(R.string.number_4))){
			x=3;
		}else if(place.equals(context.getString(R.string.number_5))){
			x=4;
		}else if(place.equals(context.getString(R.string.number_6))){
			x=5;
		}else if(place.equals(context.getString(R.string.number_7))){
			x=6;
		}else if(place.equals(context.getString(R.string.number_8))){
			x=7;
		}else if(place.equals(context.getString(R.string.number_9))){
			x=8;
		}
		else{
			AppLog.log("can not changePlaceToX!");
		}
		return x;
	}
	
	/**
	 * Stores the coordinates and flags, chooses the drawable, name and color from type, then
	 * builds label. updateLabel must run after the switch because it reads red, which only the
	 * switch sets.
	 */
	public PieceView(Context context, int column, int row,int type, boolean flipped, int side){
		super(context);
		this.context=context;
		this.type=type;
		this.column=column;
		this.row=row;
		this.flipped = flipped;
		this.side=side;
		
		int resId=0;
		switch(type){
		case 0://红车
			// The plain drawable is used when this side's flag is off (leaveEnabled for side 0,
			// adminFlag otherwise) or when flipped is true, so only an enabled flag with flipped
			// false picks the _2 variant; types 0 to 6 all share this rule.
			if((side==0&&!ConfigStore.leaveEnabled)||
			   (side!=0&&!ConfigStore.adminFlag)||  flipped){
				resId = R.drawable.chess_ji1;
			}else{
				resId = R.drawable.chess_ji1_2;
			}
			name=context.getString(R.string.chess_piece_ji);
			red=true;
			break;
		case 1://红马
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  flipped){
				resId = R.drawable.chess_ma1;
			}else{
				resId = R.drawable.chess_ma1_2;
			}
			name=context.getString(R.string.chess_piece_ma);
			red=true;
			break;
		case 2://红炮
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  flipped){
				resId = R.drawable.chess_pao1;
			}else{
				resId = R.drawable.chess_pao1_2;
			}
			name=context.getString(R.string.chess_piece_pao);
			red=true;
			break;
		case 3://红象
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  flipped){
				resId = R.drawable.chess_xiang1;
			}else{
				resId = R.drawable.chess_xiang1_2;
			}
			name=context.getString(R.string.chess_piece_xiang_2);
			red=true;
			break;
		case 4://红士
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  flipped){
				resId = R.drawable.chess_shi1;
			}else{
				resId = R.drawable.chess_shi1_2;
			}
			name=context.getString(R.string.chess_piece_shi_1);
			red=true;
			break;
		case 5://红帅
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  flipped){
				resId = R.drawable.chess_jiang1;
			}else{
				resId = R.drawable.chess_jiang1_2;
			}
			name=context.getString(R.string.chess_piece_shuai);
			red=true;
			break;
		case 6://红兵
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  flipped){
				resId = R.drawable.chess_zu1;
			}else{
				resId = R.drawable.chess_zu1_2;
			}
			name=context.getString(R.string.chess_piece_bing);
			red=true;
			break;
		case 7://黑车
			// Black types reverse the flipped test: with the side's flag on, _2 appears only when
			// flipped is true, so red and black never both show _2 for the same flipped value.
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  !flipped){
				resId = R.drawable.chess_ji2;
			}else{
				resId = R.drawable.chess_ji2_2;
			}
			name=context.getString(R.string.chess_piece_ji);
			red=false;
			break;
		case 8://黑马
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  !flipped){
				resId = R.drawable.chess_ma2;
			}else{
				resId = R.drawable.chess_ma2_2;
			}
			name=context.getString(R.string.chess_piece_ma);
			red=false;
			break;
		case 9://黑炮
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  !flipped){
				resId = R.drawable.chess_pao2;
			}else{
				resId = R.drawable.chess_pao2_2;
			}			
			name=context.getString(R.string.chess_piece_pao);
			red=false;
			break;
		case 10://黑象
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  !flipped){
				resId = R.drawable.chess_xiang2;
			}else{
				resId = R.drawable.chess_xiang2_2;
			}
			name=context.getString(R.string.chess_piece_xiang_1);
			red=false;
			break;
		case 11://黑士
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  !flipped){
				resId = R.drawable.chess_shi2;
			}else{
				resId = R.drawable.chess_shi2_2;
			}
			name=context.getString(R.string.chess_piece_shi_1);
			red=false;
			break;
		case 12://黑将
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  !flipped){
				resId = R.drawable.chess_jiang2;
			}else{
				resId = R.drawable.chess_jiang2_2;
			}
			name=context.getString(R.string.chess_piece_jiang);
			red=false;
			break;
		case 13://黑卒
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  !flipped){
				resId = R.drawable.chess_zu2;
			}else{
				resId = R.drawable.chess_zu2_2;
			}			
			name=context.getString(R.string.chess_piece_zu);
			red=false;
			break;
		// Unknown types take the drawable, name and color of type 13.
		default:
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  !flipped){
				resId = R.drawable.chess_zu2;
			}else{
				resId = R.drawable.chess_zu2_2;
			}			
			name=context.getString(R.string.chess_piece_zu);
			red=false;
			break;
		}
		// Every branch above assigns resId, so its starting 0 never reaches this call.
		setImageResource(resId);
	    updateLabel(context);
		
	}
	/**
	 * Sets label from column and red; for example, a red piece in column 0 gets the ninth string
	 * and a black piece there gets number_1. For a column outside 0 to 8, label keeps its previous
	 * value, or stays null if it was never set.
	 */
	private void updateLabel(Context context) {
		switch(column){
		case 0:
			if(red){
				label=context.getString(R.string.ninth);
			}else{
				label=context.getString(R.string.number_1);
			}
		    break;
		case 1:
			if(red){
				label=context.getString(R.string.eithth);
			}else{
				label=context.getString(R.string.number_2);
			}
			break;
		case 2:
			if(red){
				label=context.getString(R.string.seventh);
			}else{
				label=context.getString(R.string.number_3);
			}
			break;
		case 3:
			if(red){
				label=context.getString(R.string.sixth);
			}else{
				label=context.getString(R.string.number_4);
			}
			break;
		case 4:
			if(red){
				label=context.getString(R.string.fifth);
			}else{
				label=context.getString(R.string.number_5);
			}
			break;
		case 5:
			if(red){
				label=context.getString(R.string.fourth);
			}else{
				label=context.getString(R.string.number_6);
			}
			break;
		case 6:
			if(red){
				label=context.getString(R.string.third);
			}else{
				label=context.getString(R.string.number_7);
			}
			break;
		case 7:
			if(red){
				label=context.getString(R.string.second);
			}else{
				label=context.getString(R.string.number_8);
			}
			break;
		case 8:
			if(red){
				label=context.getString(R.string.first);
			}else{
				label=context.getString(R.string.number_9);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Turns a place string into a step count for straight moves: first through ninth give 1
	 * through 9, and number_1 through number_9 give 1 through 9. Unlike placeToColumn, where first
	 * means column 8, here first means one step. An unmatched string is logged and returns 0, so
	 * move then leaves row unchanged.
	 */
	private int placeToDistance(Context context,String place){
		int y=0;
		if(place.equals(context.getString(R.string.first))){
			y=1;
		}else if(place.equals(context.getString(R.string.second))){
			y=2;
		}else if(place.equals(context.getString(R.string.third))){
			y=3;
		}else if(place.equals(context.getString(R.string.fourth))){
			y=4;
		}else if(place.equals(context.getString(R.string.fifth))){
			y=5;
		}else if(place.equals(context.getString(R.string.sixth))){
			y=6;
		}else if(place.equals(context.getString(R.string.seventh))){
			y=7;
		}else if(place.equals(context.getString(R.string.eithth))){
			y=8;
		}else if(place.equals(context.getString(R.string.ninth))){
			y=9;
		}
		else if(place.equals(context.getString(R.string.number_1))){
			y=1;
		}else if(place.equals(context.getString(R.string.number_2))){
			y=2;
		}else if(place.equals(context.getString(R.string.number_3))){
			y=3;
		}else if(place.equals(context.getString(R.string.number_4))){
			y=4;
		}else if(place.equals(context.getString(R.string.number_5))){
			y=5;
		}else if(place.equals(context.getString(R.string.number_6))){
			y=6;
		}else if(place.equals(context.getString(R.string.number_7))){
			y=7;
		}else if(place.equals(context.getString(R.string.number_8))){
			y=8;
		}else if(place.equals(context.getString(R.string.number_9))){
			y=9;
		}
		else{
			AppLog.log("can not changePlaceToDistance!");
		}
		return y;
	}
	
	/**
	 * Re-runs the constructor's drawable choice with the ConfigStore flags as they are now, so
	 * calling it after those flags change swaps between the plain and _2 images. It also resets
	 * name and red from type but leaves label as it is.
	 */
	public void updateImage(){
		int resId=0;
		switch(type){
		case 0://红车
			if((side==0&&!ConfigStore.leaveEnabled)||
			   (side!=0&&!ConfigStore.adminFlag)||  flipped){
				resId = R.drawable.chess_ji1;
			}else{
				resId = R.drawable.chess_ji1_2;
			}
			name=context.getString(R.string.chess_piece_ji);
			red=true;
			break;
		case 1://红马
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  flipped){
				resId = R.drawable.chess_ma1;
			}else{
				resId = R.drawable.chess_ma1_2;
			}
			name=context.getString(R.string.chess_piece_ma);
			red=true;
			break;
		case 2://红炮
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  flipped){
				resId = R.drawable.chess_pao1;
			}else{
				resId = R.drawable.chess_pao1_2;
			}
			name=context.getString(R.string.chess_piece_pao);
			red=true;
			break;
		case 3://红象
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  flipped){
				resId = R.drawable.chess_xiang1;
			}else{
				resId = R.drawable.chess_xiang1_2;
			}
			name=context.getString(R.string.chess_piece_xiang_2);
			red=true;
			break;
		case 4://红士
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  flipped){
				resId = R.drawable.chess_shi1;
			}else{
				resId = R.drawable.chess_shi1_2;
			}
			name=context.getString(R.string.chess_piece_shi_1);
			red=true;
			break;
		case 5://红帅
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  flipped){
				resId = R.drawable.chess_jiang1;
			}else{
				resId = R.drawable.chess_jiang1_2;
			}
			name=context.getString(R.string.chess_piece_shuai);
			red=true;
			break;
		case 6://红兵
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  flipped){
				resId = R.drawable.chess_zu1;
			}else{
				resId = R.drawable.chess_zu1_2;
			}
			name=context.getString(R.string.chess_piece_bing);
			red=true;
			break;
		case 7://黑车
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  !flipped){
				resId = R.drawable.chess_ji2;
			}else{
				resId = R.drawable.chess_ji2_2;
			}
			name=context.getString(R.string.chess_piece_ji);
			red=false;
			break;
		case 8://黑马
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  !flipped){
				resId = R.drawable.chess_ma2;
			}else{
				resId = R.drawable.chess_ma2_2;
			}
			name=context.getString(R.string.chess_piece_ma);
			red=false;
			break;
		case 9://黑炮
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  !flipped){
				resId = R.drawable.chess_pao2;
			}else{
				resId = R.drawable.chess_pao2_2;
			}			
			name=context.getString(R.string.chess_piece_pao);
			red=false;
			break;
		case 10://黑象
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  !flipped){
				resId = R.drawable.chess_xiang2;
			}else{
				resId = R.drawable.chess_xiang2_2;
			}
			name=context.getString(R.string.chess_piece_xiang_1);
			red=false;
			break;
		case 11://黑士
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  !flipped){
				resId = R.drawable.chess_shi2;
			}else{
				resId = R.drawable.chess_shi2_2;
			}
			name=context.getString(R.string.chess_piece_shi_1);
			red=false;
			break;
		case 12://黑将
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  !flipped){
				resId = R.drawable.chess_jiang2;
			}else{
				resId = R.drawable.chess_jiang2_2;
			}
			name=context.getString(R.string.chess_piece_jiang);
			red=false;
			break;
		case 13://黑卒
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  !flipped){
				resId = R.drawable.chess_zu2;
			}else{
				resId = R.drawable.chess_zu2_2;
			}			
			name=context.getString(R.string.chess_piece_zu);
			red=false;
			break;
		default:
			if((side==0&&!ConfigStore.leaveEnabled)||
					   (side!=0&&!ConfigStore.adminFlag)||  !flipped){
				resId = R.drawable.chess_zu2;
			}else{
				resId = R.drawable.chess_zu2_2;
			}			
			name=context.getString(R.string.chess_piece_zu);
			red=false;
			break;
		}
		setImageResource(resId);
	}
	
	/** Writes the piece's name on its placeholder image. */
	@Override
	protected void onDraw(Canvas canvas) {
		// The image is drawn first so that the text lands on top of it.
		super.onDraw(canvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		// Text size and baseline scale with the view: at a height of 100 pixels the text is 60
		// pixels tall, with its baseline at y 72, centered across the width.
		paint.setTextSize(getHeight() * 0.6f);
		canvas.drawText(name, getWidth() / 2f, getHeight() * 0.72f, paint);
	}

	/**
	 * Moves the piece without any legality check, then refreshes label to match the new column;
	 * the drawable and name stay as they are.
	 */
	public void setPosition(int column, int row) {
		this.column = column;
		this.row = row;
	    updateLabel(context);
	}
	/**
	 * Applies a move given as a direction string, compared with the forward, backward and flat
	 * resources, and a place string. Red types treat forward as a lower row and black types as a
	 * higher row. Straight movers read place as a distance on forward or backward and as a target
	 * column on flat, while horse, elephant and advisor moves always take their column from place
	 * and use a fixed row step. The result is not checked against board edges or canMoveTo.
	 */
	public void move(String chessFlag,String place) {
		int x,y;
		switch(type){
		case 0://红车
			// For example, row 9 forward with the third string (distance 3) ends on row 6; a
			// direction matching none of the three strings leaves the piece where it was.
			if(chessFlag.equals(context.getString(R.string.forward))){
				row=row-placeToDistance(context,place);
			}else if(chessFlag.equals(context.getString(R.string.backward))){
				row=row+placeToDistance(context,place);
			}else if(chessFlag.equals(context.getString(R.string.flat))){
				column=placeToColumn(context,place);
			}
			break;
		case 1://红马
			// The column shift fixes the row change: a one-column shift means two rows, anything
			// else means one. For example, from column 7 row 9, a place giving column 6 with
			// forward gives |6-7| = 1, so the piece ends on column 6 row 7. Any direction other
			// than forward counts as backward.
			x= placeToColumn(context,place);
			if(Math.abs(x-column)==1){
				y=2;
			}else{
				y=1;
			}
			if(chessFlag.equals(context.getString(R.string.forward))){
				row=row-y;
			}else{
				row=row+y;
			}
			column=x;
			break;
		case 2://红炮
			if(chessFlag.equals(context.getString(R.string.forward))){
				row=row-placeToDistance(context,place);
			}else if(chessFlag.equals(context.getString(R.string.backward))){
				row=row+placeToDistance(context,place);
			}else if(chessFlag.equals(context.getString(R.string.flat))){
				column=placeToColumn(context,place);
			}
			break;
		case 3://红象
			// Always two rows, with the column from place; as with the horse, anything but forward
			// counts as backward.
			if(chessFlag.equals(context.getString(R.string.forward))){
				row=row-2;
			}else{
				row=row+2;
			}
			column=placeToColumn(context,place);
			break;
		case 4://红士
			// One row per move, with the column from place; direction handling matches the
			// elephant.
			if(chessFlag.equals(context.getString(R.string.forward))){
				row=row-1;
			}else{
				row=row+1;
			}
			column=placeToColumn(context,place);
			break;
		case 5://红帅
			// Types 5, 6, 12 and 13 ignore place on forward and backward, stepping exactly one
			// row; only flat reads it, as a column.
			if(chessFlag.equals(context.getString(R.string.forward))){
				row=row-1;
			}else if(chessFlag.equals(context.getString(R.string.backward))){
				row=row+1;
			}else if(chessFlag.equals(context.getString(R.string.flat))){
				column=placeToColumn(context,place);
			}
			break;
		case 6://红兵
			if(chessFlag.equals(context.getString(R.string.forward))){
				row=row-1;
			}else if(chessFlag.equals(context.getString(R.string.backward))){
				row=row+1;
			}else if(chessFlag.equals(context.getString(R.string.flat))){
				column= placeToColumn(context,place);
			}
			break;
		case 7://黑车
			// Black types mirror the red ones with the row signs swapped, so forward adds to row.
			if(chessFlag.equals(context.getString(R.string.forward))){
				row=row+placeToDistance(context,place);
			}else if(chessFlag.equals(context.getString(R.string.backward))){
				row=row-placeToDistance(context,place);
			}else if(chessFlag.equals(context.getString(R.string.flat))){
				column=placeToColumn(context,place);
			}
			break;
		case 8://黑马
			// Same column rule as the red horse, with forward adding rows instead of subtracting
			// them.
			x=placeToColumn(context,place);
			if(Math.abs(x-column)==1){
				y=2;
			}else{
				y=1;
			}
			if(chessFlag.equals(context.getString(R.string.forward))){
				row=row+y;
			}else{
				row=row-y;
			}
			column=x;
			break;
		case 9://黑炮
			if(chessFlag.equals(context.getString(R.string.forward))){
				row=row+placeToDistance(context,place);
			}else if(chessFlag.equals(context.getString(R.string.backward))){
				row=row-placeToDistance(context,place);
			}else if(chessFlag.equals(context.getString(R.string.flat))){
				column=placeToColumn(context,place);
			}
			break;
		case 10://黑象
			if(chessFlag.equals(context.getString(R.string.forward))){
				row=row+2;
			}else{
				row=row-2;
			}
			column=placeToColumn(context,place);
			break;
		case 11://黑士
			if(chessFlag.equals(context.getString(R.string.forward))){
				row=row+1;
			}else{
				row=row-1;
			}
			column=placeToColumn(context,place);
			break;
		case 12://黑将
			if(chessFlag.equals(context.getString(R.string.forward))){
				row=row+1;
			}else if(chessFlag.equals(context.getString(R.string.backward))){
				row=row-1;
			}else if(chessFlag.equals(context.getString(R.string.flat))){
				column=placeToColumn(context,place);
			}
			break;
		case 13://黑卒
			if(chessFlag.equals(context.getString(R.string.forward))){
				row=row+1;
			}else if(chessFlag.equals(context.getString(R.string.backward))){
				row=row-1;
			}else if(chessFlag.equals(context.getString(R.string.flat))){
				column=placeToColumn(context,place);
			}
			break;
		default:
			// Unknown types only log here; the label is still refreshed below.
			AppLog.log("can not movePlace!");
			break;
		}
		// Runs after every branch because flat, horse, elephant and advisor moves can change
		// column.
		updateLabel(context);
		
	}
	/**
	 * Checks only whether the target fits this type's movement shape from the current square;
	 * other pieces, board bounds and blocking squares are not consulted. Types outside 0 to 13
	 * return false.
	 */
	public boolean canMoveTo(int column, int row) {
		boolean result=false;
		int x=0,y=0;
		switch(type){
		case 0://车
		case 2://炮
		case 7://车
		case 9://炮
			// A straight line along a row or a column; staying on the same square fails both tests
			// and returns false.
			if ((column == this.column)&&(row != this.row)
					|| ((column != this.column)&&(row == this.row))){
				return true;
			}else{
				return false;
			}
		case 8://黑马
		case 1://红马
			// An L shape of 1 by 2 or 2 by 1; for example, from column 4 row 9, both column 3 row
			// 7 and column 2 row 8 pass.
			if (Math.abs(column - this.column) == 1 &&
					Math.abs(row - this.row) == 2) {
				result=true;
			}
			if (Math.abs(column - this.column) == 2 &&
					Math.abs(row - this.row) == 1) {
				result=true;
			}
			return result;
			
		case 3://红象
		case 10://黑象
			// x marks an exact two-by-two diagonal, and y marks that start and target lie on the
			// same side of the split between rows 4 and 5. For example, from row 5, target row 7
			// passes but row 3 fails.
			if (Math.abs(column - this.column) == 2 &&
					Math.abs(row - this.row) == 2) {
				x=1;
			}
			if((this.row<=4)&&(row>4)||(this.row>4)&&(row<=4)){
				y=0;
			}else{
				y=1;
			}
			if(x==1&&y==1){
				return true;
			}
			else{
				return false;
			}

		case 4://红士
		case 11://士
			// One diagonal step, with the target in columns 3 to 5 and in row 2 or lower or row 7
			// or higher. For example, column 4 row 1 to column 5 row 2 passes, but to column 5 row
			// 3 fails.
			if (Math.abs(column - this.column) == 1 &&
					Math.abs(row - this.row) == 1) {
				x=1;
			}
			if((column >= 3 && column <= 5 &&
					(row <= 2 || row >= 7))){
				return x==1;
			}else{
				return false;
			}
		case 5://红帅
		case 12://将
			// One orthogonal step, with the target kept in the same area as types 4 and 11.
			if ((Math.abs(column - this.column) == 1 && (row == this.row)) 
					|| (Math.abs(row - this.row) == 1 && (column == this.column))){
				x=1;
			}
			if((column >= 3 && column <= 5 &&
					(row <= 2 || row >= 7))){
				return x==1;
			}else{
				return false;
			}
		case 6://兵
		case 13://卒
			// sideDown pieces advance toward lower rows; this holds for type 6 when flipped and
			// for type 13 when not flipped.
			boolean sideDown=false;
			if((this.type==6&&this.flipped)||
					(this.type==13&&!this.flipped)){
				sideDown=true;
			}
			if(sideDown){
				// While row is above 4 only the single step to row - 1 is allowed; at row 4 or
				// below, a sideways step within the row is allowed too. For example, at column 4
				// row 6 only column 4 row 5 passes, while at column 4 row 4 the squares column 4
				// row 3 and columns 3 or 5 on row 4 pass.
				if (this.row > 4) {
					if (column == this.column && row == this.row - 1) {
						return true;
					} else {
						return false;
					}
				} else {
					if ((Math.abs(column - this.column) == 1 && row == this.row) ||
							(column == this.column && row == this.row - 1)) {
						return true;
					} else {
						return false;
					}
				}
			}else{
				// Mirror case advancing toward higher rows, with sideways steps allowed once row
				// is above 4.
				if (this.row <= 4) {
					if (column == this.column && row == this.row + 1) {
						return true;
					} else {
						return false;
					}
				} else {
					if ((Math.abs(column - this.column) == 1 && row == this.row) ||
							(column == this.column && row == this.row + 1)) {
						return true;
					} else {
						return false;
					}
				}
			}
		default:
			break;
		}
		
		
		// Reached only through the default case, so the result is false.
		return result;
	}

	
	
}
