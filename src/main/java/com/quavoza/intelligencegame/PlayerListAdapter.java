/*
 * Supplies the game hall's player list: row 0 is a header, and rows 1 to playerCount show name,
 * score and state from parallel arrays. Each player row view is saved into rowViews, and the
 * current user's score view is passed to the hall, so the hall can update those views directly
 * later.
 */
package com.quavoza.intelligencegame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;

class PlayerListAdapter extends BaseAdapter {
   private int[] playerIds;
   private int[] scores;
   private String[] names;
   private int[] states;
   private GameHall hall;
   private View[] rowViews;
   private int playerCount;
   private Context context;

   public PlayerListAdapter(Context context, String[] names, int[] scores, int[] playerIds, int[] states, GameHall hall, int playerCount, View[] rowViews) {
       this.context = context;
       this.names = names;
       this.scores = scores;
       this.playerIds = playerIds;
       this.states = states;
       this.hall = hall;
       this.playerCount = playerCount;
       this.rowViews = rowViews;
   }

   public int getCount() {
       // The extra row is the header. For example, playerCount 3 gives 4 rows, and position 2
       // reads array index 1. Every array must have at least playerCount entries.
       return this.playerCount + 1;
   }

   public Object getItem(int i) {
       return i;
   }

   public long getItemId(int i) {
       return (long) i;
   }

   public View getView(int position, View view, ViewGroup parent) {
       PlayerRowHolder holder;
       // A new view is inflated on every call, and the recycled view is ignored, so each rowViews
       // entry is the view currently on screen for that position.
       View itemView = LayoutInflater.from(this.context).inflate(R.layout.playeritem, null);
       if (position != 0) {
           // The header is not saved, so rowViews index i matches player i.
           this.rowViews[position - 1] = itemView;
       }

       holder = new PlayerRowHolder(this);
       holder.nameView = (TextView) itemView.findViewById(R.id.row_name);
       holder.scoreView = (TextView) itemView.findViewById(R.id.row_score);
       holder.stateView = (TextView) itemView.findViewById(R.id.row_state);

       if (position == 0) {
           holder.nameView.setGravity(17);
           holder.nameView.setText(R.string.name);
           holder.scoreView.setText(R.string.intelligence);
           holder.stateView.setText(R.string.state);
       } else {
           // The row whose id equals the logged-in user's id gets a different text color, and its
           // score view becomes the hall's intelligenceView.
           if (this.playerIds[position - 1] == Comm.getUserId()) {
               holder.nameView.setTextColor(-65536);
               holder.scoreView.setTextColor(-65536);
               holder.stateView.setTextColor(-65536);
               this.hall.intelligenceView = holder.scoreView;
           } else {
               holder.nameView.setTextColor(-16777216);
               holder.scoreView.setTextColor(-16777216);
               holder.stateView.setTextColor(-16777216);
           }
           holder.nameView.setText(this.names[position - 1]);

           // The pattern shows up to four decimal places and drops trailing zeros: 2.0 shows as
           // "2", and 0.123456 shows as "0.1235".
           DecimalFormat df = new DecimalFormat("#.####");
           holder.scoreView.setText(df.format(GameHall.normalScore((double) this.scores[position - 1])));

           // State 0 shows "idle". Any other value shows "in battle".
           if (this.states[position - 1] == 0) {
               holder.stateView.setText("空闲");
           } else {
               holder.stateView.setText("对战");
           }
       }
       itemView.setTag(holder);
       return itemView;
   }
}
