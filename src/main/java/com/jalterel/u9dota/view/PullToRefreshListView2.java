/*
 * Extends ListView without adding any behaviour: it only declares a no-argument refresh callback
 * and the two-argument constructor that layout inflation calls.
 */
package com.jalterel.u9dota.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that can be pulled to refresh. Only its listener type is used by the app.
 */
public class PullToRefreshListView2 extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
