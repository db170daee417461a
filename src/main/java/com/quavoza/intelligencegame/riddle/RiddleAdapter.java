/*
 * Builds the list rows for a range of riddles starting at firstIndex. Each row gets its 1-based
 * number, a read marker taken from a bit file, an optional difficulty icon and a title. getView
 * inflates a new row on every call and stores the row and its read label into caller-supplied
 * arrays at the row's position, so the caller can reach the live row views later. Read state comes
 * from the static RiddleList.riddleFile, and the riddle type is compared with the word-riddle
 * string to pick the layout.
 */
package com.quavoza.intelligencegame.riddle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoza.intelligencegame.AppLog;
import com.quavoza.intelligencegame.R;

class RiddleAdapter extends BaseAdapter {
	private Context context;
	final RiddleList riddleList;
	/**
	 * firstIndex offsets row positions into the overall riddle numbering; itemCount is how many
	 * rows the list shows.
	 */
	private int firstIndex,itemCount;
	private String [] titles;
	private View [] rowViews;
	private TextView [] readLabels;
	
	public RiddleAdapter(RiddleList list,Context context,int firstIndex,int itemCount,String [] titles,View [] rowViews,TextView [] readLabels){
		super();
		this.riddleList=list;
		this.context=context;
		this.firstIndex=firstIndex;
		this.itemCount=itemCount;
		this.titles=titles;
		this.rowViews=rowViews;
		this.readLabels=readLabels;
	}
	
	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, since no riddle object backs a row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vRet;
		if(riddleList.riddleType.equals(riddleList.getString(R.string.word_riddle))){
			// convertView is never reused, so every call inflates a fresh row and the arrays
			// always hold the newest view for each position.
			vRet=LayoutInflater.from(context).inflate(R.layout.wordriddleitem, null);
		}else{
			vRet=LayoutInflater.from(context).inflate(R.layout.riddleitem, null);
		}
		rowViews[position]=vRet;
		
		RiddleViewHolder holder=new RiddleViewHolder(this);
		holder.idView=(TextView)vRet.findViewById(R.id.row_id);
		holder.readView=(TextView)vRet.findViewById(R.id.row_read);
		readLabels[position]=holder.readView;
		if(riddleList.riddleType.equals(riddleList.getString(R.string.word_riddle))){
			// Only the word-riddle layout is searched for a difficulty view, so difficultyView
			// stays null otherwise; the switch below is guarded by the same check.
			holder.difficultyView=(ImageView)vRet.findViewById(R.id.row_difficulty);
		}
		holder.textView=(TextView)vRet.findViewById(R.id.row_text);
							
		// Stays 1, shown as read with a blank label, when there is no file or the read throws.
		byte rs=1;
		if(RiddleList.riddleFile!=null){
			try{
				// The file holds one bit per riddle, eight per byte: riddle 13 is bit 5 of byte 1.
				RiddleList.riddleFile.seek((firstIndex+position)/8);
				rs=(byte)(RiddleList.riddleFile.readByte()>>((firstIndex+position)%8) & 1);
			}catch(Exception e){
				AppLog.log(e.toString());
			}
		}
		
		holder.idView.setText(Integer.toString(firstIndex+position+1));
		if(rs==0)
			holder.readView.setText(riddleList.getString(R.string.have_not_read));
		else
			holder.readView.setText("    ");
		if(riddleList.riddleType.equals(riddleList.getString(R.string.word_riddle))){
			// difficulties and titles are indexed by row position, not by firstIndex+position; 0
			// or any value outside 1 to 5 leaves the icon unset.
			switch(riddleList.difficulties[position]){
			case 0:
				break;				
			case 1:
				holder.difficultyView.setImageResource(R.drawable.diff_1);
				break;
			case 2:
				holder.difficultyView.setImageResource(R.drawable.diff_2);
				break;
			case 3:
				holder.difficultyView.setImageResource(R.drawable.diff_3);
				break;
			case 4:
				holder.difficultyView.setImageResource(R.drawable.diff_4);
				break;
			case 5:
				holder.difficultyView.setImageResource(R.drawable.diff_5);
				break;
			default:
				break;
			}
		}
		holder.textView.setText(this.titles[position]);

		vRet.setTag(holder);
	
		return vRet;
	}

}
