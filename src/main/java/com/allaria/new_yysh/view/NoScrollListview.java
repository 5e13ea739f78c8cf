/*
 * ListView that asks to be measured at its full content height, so every row shows inside a
 * ScrollView.
 */
package com.allaria.new_yysh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 不滚动的ListView：测量为全部行的高度，可放在ScrollView中 */
public class NoScrollListview extends ListView {

	public NoScrollListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets the list report all rows; MAX_VALUE >> 2 keeps the size
		// within the 30 bits a MeasureSpec holds.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
