/*
 * Wraps a ListView in a LinearLayout with a pull-to-refresh header and a load-more footer. The
 * header is hidden by a top padding of minus its own height. onTouch turns a drag from the top
 * into padding and moves the state from DONE through PULL and RELEASE to REFRESHING, then calls
 * onRefresh; the caller must call RefreshComplete to hide the header. When auto-fetch is on and
 * the footer shows, onScroll calls onMore near the end; the caller must call notifyDidMore
 * afterwards, and setHideFooter once nothing more is left. The caller sets the adapter through
 * getListView.
 */
package com.jalterel.u9dota.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalterel.u9dota.R;

/**
 * A ListView with a header that is pulled down to refresh and a footer that loads more by itself
 * when the list is scrolled to its end.
 */
public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener, View.OnTouchListener {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	/**
	 * DONE hides the header, PULL shows it partly, RELEASE means letting go will refresh,
	 * REFRESHING waits for RefreshComplete.
	 */
	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private ListView listView;
	private View header;
	private ImageView headArrow;
	private ProgressBar headProgress;
	private TextView headTips;
	private int headerHeight;
	private ProgressBar footerLoading;
	private TextView footerText;

	private OnPullDownListener onPullDownListener;
	private boolean showHeader;
	private boolean showFooter;
	private boolean autoFetchMore;
	private int autoFetchIndex = 1;
	/**
	 * True from fetchMore until notifyDidMore, which keeps onScroll from calling onMore again
	 * meanwhile.
	 */
	private boolean loadingMore;
	private int state = STATE_DONE;
	/**
	 * -1 means no drag start has been recorded.
	 */
	private float startY = -1;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);

		header = inflater.inflate(R.layout.pull_down_head, null);
		headArrow = (ImageView) header.findViewById(R.id.head_arrowImageView);
		headProgress = (ProgressBar) header.findViewById(R.id.head_progressBar);
		headTips = (TextView) header.findViewById(R.id.head_tipsTextView);
		// Measuring with 0, which is UNSPECIFIED, gives the header's natural height before any
		// layout.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		header.setPadding(0, -headerHeight, 0, 0);

		View footer = inflater.inflate(R.layout.pulldown_footer, null);
		footerLoading = (ProgressBar) footer.findViewById(R.id.pulldown_footer_loading);
		footerText = (TextView) footer.findViewById(R.id.pulldown_footer_text);

		listView = new ListView(context);
		// false makes header and footer unselectable; both still count in the list's positions and
		// in totalItemCount.
		listView.addHeaderView(header, null, false);
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(this);
		listView.setOnTouchListener(this);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The footer starts hidden until setShowFooter.
		setHideFooter();
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		onPullDownListener = listener;
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * With enable, onMore runs by itself once the list shows its last index rows (1 = the last).
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		autoFetchMore = enable;
		autoFetchIndex = index;
	}

	/** Lets the list be pulled down to refresh. */
	public void setShowHeader() {
		showHeader = true;
	}

	/** Shows the load-more footer. */
	public void setShowFooter() {
		showFooter = true;
		updateFooter();
	}

	/** Hides the footer: there is nothing more to load. */
	public void setHideFooter() {
		showFooter = false;
		updateFooter();
	}

	/** A load started by onMore has ended. */
	public void notifyDidMore() {
		loadingMore = false;
		updateFooter();
	}

	/** A refresh started by onRefresh has ended. */
	public void RefreshComplete() {
		// Hides the header and resets its arrow and tips.
		setState(STATE_DONE);
	}

	private void fetchMore() {
		loadingMore = true;
		updateFooter();
		if (onPullDownListener != null) {
			onPullDownListener.onMore();
		}
	}

	private void updateFooter() {
		// The spinner shows only while a load runs and the footer is shown.
		footerLoading.setVisibility(showFooter && loadingMore ? View.VISIBLE : View.GONE);
		footerText.setVisibility(showFooter ? View.VISIBLE : View.GONE);
		footerText.setText(loadingMore ? R.string.loading : R.string.load_more);
	}

	private void setState(int newState) {
		state = newState;
		// DONE hides the header again; other states keep the padding onTouch set.
		header.setPadding(0, state == STATE_DONE ? -headerHeight : header.getPaddingTop(), 0, 0);
		headArrow.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		headArrow.setRotation(state == STATE_RELEASE ? 180 : 0);
		headProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		if (state == STATE_RELEASE) {
			headTips.setText("松开刷新");
		} else if (state == STATE_REFRESHING) {
			headTips.setText("正在刷新...");
		} else {
			headTips.setText("下拉刷新");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Counts include header and footer. With 20 rows there are 22 items; with autoFetchIndex 1
		// and positions 12 to 21 in view, 12 + 10 + 1 = 23 > 22, so the load starts once the
		// footer is visible.
		if (autoFetchMore && showFooter && !loadingMore && state != STATE_REFRESHING && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount + autoFetchIndex > totalItemCount) {
			fetchMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Follows a drag that starts with the list at its top: the header comes down at half the
	 * finger's speed, and letting go once it is fully shown starts a refresh.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false here and below leaves scrolling to the ListView.
		if (!showHeader || state == STATE_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The start is taken once position 0 is visible, so a drag begun mid-list starts
			// pulling from the point where it reaches the top.
			if (startY < 0 && listView.getFirstVisiblePosition() == 0) {
				startY = event.getY();
			}
			// Half the finger's travel: with an 80 px header, a 200 px drag gives 100, past 80, so
			// the state is RELEASE with padding 20.
			int pulled = startY < 0 ? 0 : (int) ((event.getY() - startY) / 2);
			if (pulled > 0) {
				header.setPadding(0, pulled - headerHeight, 0, 0);
				setState(pulled >= headerHeight ? STATE_RELEASE : STATE_PULL);
			} else if (state != STATE_DONE) {
				setState(STATE_DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cleared so the next drag records a new start.
			startY = -1;
			if (state == STATE_RELEASE) {
				// Padding 0 shows the whole header while refreshing; setState keeps it because the
				// state is not DONE.
				header.setPadding(0, 0, 0, 0);
				setState(STATE_REFRESHING);
				if (onPullDownListener != null) {
					onPullDownListener.onRefresh();
				}
			} else {
				setState(STATE_DONE);
			}
			break;
		}
		return false;
	}
}
