/*
 * Sets a ListView's or GridView's layout height to the sum of its rows, measured by building every
 * row through the adapter, so it shows in full inside a ScrollView. Call it after the adapter has
 * its data and again whenever the data changes.
 */
package com.allaria.tloos;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/** 让列表与网格按全部行撑开高度（放在ScrollView中时） */
public class Utility {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height,
			// which can differ from its height in the list when the row wraps text by width.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 100 px with 2 px dividers give 304, and no
		// rows give 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	public static void setListViewHeightBasedOnChildren(ListAdapter adapter, GridView gridView) {
		if (adapter == null) {
			return;
		}
		// 布局之前getNumColumns()还不是布局设定的列数，先按屏幕宽度测量一次
		gridView.measure(View.MeasureSpec.makeMeasureSpec(gridView.getResources().getDisplayMetrics().widthPixels,
				View.MeasureSpec.AT_MOST), 0);
		// At least 1, so the loop always advances even when no column count is known.
		int columns = Math.max(gridView.getNumColumns(), 1);
		int totalHeight = 0;
		// Measures the first item of each row: 7 items in 3 columns measure items 0, 3 and 6.
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View item = adapter.getView(i, null, gridView);
			item.measure(0, 0);
			// Spacing is added after every row, including the last, so the grid gets one extra
			// spacing of height.
			totalHeight += item.getMeasuredHeight() + gridView.getVerticalSpacing();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}
}
