/*
 * ListView with a pull-down header and a load-more footer. The header grows as the finger drags
 * down and starts a refresh once it is taller than 60 dp at release. The footer loads more on tap
 * or after an upward drag at the list's end. State lives in refreshing, the header content's
 * layout height and the footer hint text. The owner does the work in IXListViewListener and must
 * call stopRefresh when done; stopLoadMore runs by itself whenever the adapter reports a data
 * change.
 */
package com.allaria.new_yysh.xlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtevel.yysh.R;

/** 下拉刷新、点击或上拉加载更多的列表：一个头部（位置0）和一个“查看更多”底部 */
public class RPListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Height the header must exceed at release, in dp; it is multiplied by density to compare with
	 * pixel heights.
	 */
	private static final int PULL_TO_REFRESH = 60; // dp
	private IXListViewListener listener;
	private final View headerContent;
	private final TextView headerHint;
	private final ProgressBar headerProgress;
	private final View footer;
	private final TextView footerHint;
	private final ProgressBar footerProgress;
	private final float density;
	/**
	 * Raw Y of the previous touch event; each MOVE measures its delta from here and then updates
	 * it.
	 */
	private float lastY = -1;
	private boolean refreshing;
	private boolean pullLoadEnable;
	/**
	 * Registered on every adapter passed to setAdapter, so new data resets the footer's spinner
	 * and hint without the owner calling stopLoadMore.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			stopLoadMore();
		}
	};

	public RPListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.rlistview_header, this, false);
		headerContent = header.findViewById(R.id.msg_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// The header starts collapsed; its content height is what a drag grows and what a release
		// compares with the threshold.
		setHeaderHeight(0);
		// Not selectable, so taps on the header aren't treated as item clicks.
		addHeaderView(header, null, false);
		footer = inflater.inflate(R.layout.plistview_footer, this, false);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		footer.findViewById(R.id.xlistview_footer_content).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// getAdapter is null only before the first adapter is set, so the footer is added once. It
		// goes in before super.setAdapter so the list wraps the adapter with it, and it takes the
		// visibility from any earlier setPullLoadEnable.
		if (getAdapter() == null) {
			addFooterView(footer, null, false);
			footer.setVisibility(pullLoadEnable ? VISIBLE : GONE);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerProgress.setVisibility(GONE);
		// Collapses the header at once. Only this call clears refreshing, so until then drags
		// don't grow the header and releases don't start another refresh.
		headerHint.setText(R.string.xlistview_header_hint_normal);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		footerProgress.setVisibility(GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// With load more disabled or no listener, taps and releases do nothing and the footer
		// keeps its current hint.
		if (!pullLoadEnable || listener == null) {
			return;
		}
		footerProgress.setVisibility(VISIBLE);
		footerHint.setText(R.string.xlistview_header_hint_loading);
		listener.onLoadMore();
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = headerContent.getLayoutParams();
		// Clamped so a negative height collapses the header instead of being passed to the layout.
		params.height = Math.max(height, 0);
		headerContent.setLayoutParams(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Start point for the first MOVE of a gesture.
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && getFirstVisiblePosition() == 0 && deltaY > 0) {
				// Grows at 1/1.8 of finger travel: a 90 px drag adds 50 px. It grows only while
				// the header (position 0) is the first visible row and no refresh is running.
				setHeaderHeight(headerContent.getLayoutParams().height + (int) (deltaY / 1.8f));
			} else if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
				footerHint.setText(R.string.xlistview_footer_hint_ready);
			}
			break;
		// UP, CANCEL and every other action end the gesture here.
		default:
			// A header taller than 60 dp (120 px at density 2) starts a refresh and keeps its
			// height until stopRefresh; a shorter one snaps closed.
			if (!refreshing && headerContent.getLayoutParams().height > PULL_TO_REFRESH * density) {
				refreshing = true;
				headerProgress.setVisibility(VISIBLE);
				headerHint.setText(R.string.xlistview_header_hint_loading);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			// The hint text doubles as the ready flag set during the drag. When loading is enabled
			// and a listener is set, startLoadMore replaces the text, so one gesture loads only
			// once.
			if (footerHint.getText().toString().equals(getContext().getString(R.string.xlistview_footer_hint_ready))) {
				startLoadMore();
			}
			break;
		}
		// The event still reaches ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}
}
