package com.renritec.swipeListView;
// SKELETON: to be replaced
import android.content.Context;
import android.graphics.drawable.Drawable;
public class SwipeMenuItem {
	public SwipeMenuItem(Context context) {}
	public void setBackground(int resId) {}
	public void setBackground(Drawable d) {}
	public void setWidth(int w) {}
	public void setIcon(int resId) {}
}
