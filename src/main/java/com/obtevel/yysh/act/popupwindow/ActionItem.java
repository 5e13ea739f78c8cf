/*
 * Holds the title text and icon drawable for one popup menu entry. The title and icon come either
 * from two resource ids, from a literal title plus an icon resource id, or from ready-made
 * objects.
 */
package com.obtevel.yysh.act.popupwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {

	public Drawable mDrawable;
	public String mTitle;

	/**
	 * 描述：ActionItem带参构造函数
	 * 
	 * @param context
	 * @param titleId
	 * @param drawableId
	 */
	public ActionItem(Context context, int titleId, int drawableId) {

		// The title resource is read as a CharSequence and flattened with toString, so any styling
		// in the string resource is dropped.
		mTitle = context.getResources().getText(titleId).toString();

		mDrawable = context.getResources().getDrawable(drawableId);

	}

	/**
	 * 描述：ActionItem带参构造函数
	 * 
	 * @param context
	 * @param title
	 * @param drawableId
	 */
	public ActionItem(Context context, String title, int drawableId) {

		mTitle = title;

		mDrawable = context.getResources().getDrawable(drawableId);

	}

	/**
	 * 描述：ActionItem带参构造函数
	 * 
	 * @param drawable
	 * @param title
	 */
	public ActionItem(Drawable drawable, String title) {

		mDrawable = drawable;
		mTitle = title;
	}
}
