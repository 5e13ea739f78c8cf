/*
 * Horizontal scroll view whose child LinearLayout id_gallery is filled from a
 * HorizontalScrollViewAdapter; a click callback reports each item's position. count starts at 0
 * and caps how many items are built, so setCount must be called before initDatas.
 */
package com.allaria.new_yysh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.allaria.new_yysh.adaper.HorizontalScrollViewAdapter;
import com.obtevel.yysh.R;

/** 横向图片（头像）条：子布局 id_gallery 中依次放入适配器的每一项 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}

	private int count;
	private OnItemClickListener listener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void initDatas(HorizontalScrollViewAdapter adapter) {
		LinearLayout container = (LinearLayout) findViewById(R.id.id_gallery);
		container.removeAllViews();
		// Builds min(count, adapter size) items: count 5 with 8 entries shows 5, and a count left
		// at 0 shows none. Old items are removed first, so repeated calls don't stack.
		for (int i = 0; i < Math.min(count, adapter.getCount()); i++) {
			// Copied into a final local so each click listener keeps its own index.
			final int position = i;
			View item = adapter.getView(i, container);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it may be set before or after
					// initDatas.
					if (listener != null) {
						listener.onClick(v, position);
					}
				}
			});
			container.addView(item);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
