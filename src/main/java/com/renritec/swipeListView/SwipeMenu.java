package com.renritec.swipeListView;
// SKELETON: to be replaced
public class SwipeMenu {
	public void addMenuItem(SwipeMenuItem item) {}
}
