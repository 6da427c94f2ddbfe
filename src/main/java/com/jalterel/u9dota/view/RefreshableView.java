/*
 * Extends LinearLayout with a refresh callback that receives the view itself. finishRefresh resets
 * the scroll offset, so any scroll left from a pull is undone.
 */
package com.jalterel.u9dota.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A container whose content can be pulled down to refresh. Only its listener type and
 * finishRefresh are used by the app.
 */
public class RefreshableView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Ends a refresh: the content goes back to its place. */
	public void finishRefresh() {
		// Sets both the horizontal and the vertical scroll offsets to zero, not just the vertical
		// one.
		scrollTo(0, 0);
	}
}
