/*
 * Gallery for the home banner. It reports the selected image index to Act_Index so the dot
 * indicator moves, and clears the activity's timeFlag on every touch. Neither happens until
 * setImageActivity has been called.
 */
package com.allaria.tloos;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.obtevel.yysh.act.Act_Index;

/** 首页广告轮播：选中时移动圆点，触摸时暂停自动翻页 */
public class GuideGallery extends Gallery {
	private Act_Index imageActivity;

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The emptiness check keeps the remainder below from dividing by zero.
				if (imageActivity != null && !imageActivity.urls.isEmpty()) {
					// Positions span ImageAdapter's looping range, so the remainder gives the real
					// index: position 7 with 3 urls is index 1.
					imageActivity.changePointView(position % imageActivity.urls.size());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setImageActivity(Act_Index imageActivity) {
		this.imageActivity = imageActivity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (imageActivity != null) {
			// Every touch event, including move and up, sets the flag to false; turning it back on
			// is up to Act_Index.
			imageActivity.timeFlag = false;
		}
		return super.onTouchEvent(event);
	}
}
