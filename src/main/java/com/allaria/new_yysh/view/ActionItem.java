/*
 * Pairs a title with a drawable for one item, built either from ready values or by looking the
 * title and drawable up in the given Context's resources.
 */
package com.allaria.new_yysh.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {

	
	public String mTitle=null;
	public Drawable mDrawable;

	public ActionItem(Drawable drawable,String title){
		mDrawable=drawable;
		mTitle=title;
	}
	
	public ActionItem(Context context, int titleId, int drawableId) {
		mTitle = (String) context.getResources().getText(titleId);
		mDrawable = context.getResources().getDrawable(drawableId);
	}
	
	public ActionItem(Context context, String title, int drawableId) {
		mTitle = title;
		mDrawable = context.getResources().getDrawable(drawableId);
	}
}
