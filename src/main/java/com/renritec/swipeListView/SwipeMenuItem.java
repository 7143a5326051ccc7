package com.renritec.swipeListView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: an icon drawn over a background, a given number of pixels
 * wide and as tall as the row.
 */
public class SwipeMenuItem {

	private final Context context;
	Drawable background;
	int width, icon;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(int resId) {
		background = context.getDrawable(resId);
	}

	public void setBackground(Drawable drawable) {
		background = drawable;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(int resId) {
		icon = resId;
	}
}
