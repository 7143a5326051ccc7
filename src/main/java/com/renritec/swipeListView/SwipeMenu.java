package com.renritec.swipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a SwipeMenuCreator gives one row, in the order they were added; that order is the
 * index passed to OnMenuItemClickListener.
 */
public class SwipeMenu {

	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
