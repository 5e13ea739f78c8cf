/*
 * Static helpers: nickname validation, comparing date strings in yyyy-MM-dd or yyyy-MM-dd HH:mm
 * form, and stretching a ListView inside a ScrollView.
 */
package com.allaria.tloos;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.widget.ListView;
import android.widget.ScrollView;

public class Tools {

	// 昵称：中文、字母、数字、下划线，1-16个字符
	public static boolean validateUserName(String name) {
		// The character range covers the common CJK block: a 17-character name or one containing a
		// space fails, and null returns false.
		return name != null && name.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]{1,16}");
	}

	// 比较日期：start早于end返回-1，相同返回0，晚于或无法解析返回1
	public static int compare_date(String start, String end) {
		try {
			Date begin = parse(start);
			Date finish = parse(end);
			// signum narrows compareTo's result to exactly -1, 0 or 1.
			return Integer.signum(begin.compareTo(finish));
		} catch (ParseException e) {
			return 1;
		}
	}

	private static Date parse(String text) throws ParseException {
		// Trimmed text longer than 10 characters must include hour and minute, or a ParseException
		// follows. A null argument throws NullPointerException, which the caller's catch doesn't
		// handle.
		String pattern = text.trim().length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
		return new SimpleDateFormat(pattern).parse(text.trim());
	}

	// 在ScrollView中的列表按全部行撑开高度
	public static void setListViewHeightBasedOnChildren2(ListView listView, ScrollView scrollView) {
		Utility.setListViewHeightBasedOnChildren(listView);
		if (scrollView != null) {
			// Asks the ScrollView to lay out again with the list's new height.
			scrollView.requestLayout();
		}
	}
}
