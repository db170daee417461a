/*
 * Refreshes the rule list page. It updates the "page/total" label, so bitOffset 10 with 25 rules
 * shows 2/3, and installs a new RuleAdapter over the current page's arrays.
 */
package com.quavoza.intelligencegame.rule;

import android.widget.TextView;

import com.quavoza.intelligencegame.R;

class UpdateListRunnable implements Runnable {
    final RuleList list;

    UpdateListRunnable(RuleList l) {
        list = l;
    }

    @Override
    public void run() {
        ((TextView) list.findViewById(R.id.rightText)).setText(Integer.toString(list.bitOffset / 10 + 1) + "/" + Integer.toString((list.menuIndex + 10 - 1) / 10));

        RuleAdapter adapter = new RuleAdapter(list, list.bitOffset, list.rowCount, list.difficulties, list.titles, list.rowViews, list.readLabels);
        list.setListAdapter(adapter);
    }
}
