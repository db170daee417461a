package com.quavoza.intelligencegame.tangram;

import android.graphics.Rect;
import android.view.ViewGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * A phone's status bar: Robolectric reports the whole display as the window's visible frame, with
 * top 0, where a phone's frame, once the window is laid out, starts below its status bar (the
 * screens wait for that).
 */
@Implements(ViewGroup.class)
public class StatusBarShadow extends ShadowViewGroup {
	@Implementation
	protected void getWindowVisibleDisplayFrame(Rect outRect) {
		super.getWindowVisibleDisplayFrame(outRect);
		if (realView.isLaidOut())
			outRect.top = 24;
	}
}
