/*
 * Builds the list rows for one page from the difficulty and title arrays, numbering them from
 * offset so the numbers run on across pages. getView records each new row and its read label in
 * arrays owned by the caller, which lets the list highlight and relabel rows later. getItem hands
 * back the row index that PuzzleList.open checks for.
 */
package com.quavoza.intelligencegame.puzzle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoza.intelligencegame.R;

/**
 * One page of questions as list rows: number, read label, difficulty icon and title. Each row
 * and its read label are kept in the caller's arrays; getItem is the row's index on the page.
 */
class PuzzleAdapter extends BaseAdapter {
    /**
     * Entry i - 1 is the icon for difficulty i, for difficulties 1 to 5.
     */
    private static final int[] DIFFICULTY_ICONS = { R.drawable.diff_1, R.drawable.diff_2, R.drawable.diff_3,
            R.drawable.diff_4, R.drawable.diff_5 };

    private final Context ctx;
    private final int offset, count;
    private final int[] difficulties;
    private final String[] titles;
    private final View[] itemViews;
    private final TextView[] readViews;

    PuzzleAdapter(Context ctx, int offset, int count, int[] difficulties, String[] titles, View[] itemViews, TextView[] readViews) {
        this.ctx = ctx;
        this.offset = offset;
        this.count = count;
        this.difficulties = difficulties;
        this.titles = titles;
        this.itemViews = itemViews;
        this.readViews = readViews;
    }

    public int getCount() {
        return count;
    }

    public Object getItem(int index) {
        return index;
    }

    public long getItemId(int index) {
        return index;
    }

    public View getView(int index, View view, ViewGroup parent) {
        // A fresh row is inflated on every call and the recycled view is ignored, so each call
        // replaces the stored row and label for that index.
        View itemView = LayoutInflater.from(ctx).inflate(R.layout.puzzleitem, null);
        itemViews[index] = itemView;
        readViews[index] = (TextView) itemView.findViewById(R.id.row_read);
        ((TextView) itemView.findViewById(R.id.row_id)).setText(Integer.toString(offset + index + 1));
        readViews[index].setText(PuzzleList.isRead(offset + index) ? "    " : ctx.getString(R.string.have_not_read));
        // A difficulty outside 1..5 leaves the icon unset.
        if (difficulties[index] >= 1 && difficulties[index] <= 5)
            ((ImageView) itemView.findViewById(R.id.row_difficulty)).setImageResource(DIFFICULTY_ICONS[difficulties[index] - 1]);
        ((TextView) itemView.findViewById(R.id.row_text)).setText(titles[index]);
        return itemView;
    }
}
