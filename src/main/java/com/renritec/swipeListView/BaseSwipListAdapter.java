/*
 * A list adapter base whose rows all report swiping as enabled unless a subclass overrides the
 * check.
 */
package com.renritec.swipeListView;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
	
	public boolean getSwipEnableByPosition(int position){
		return true;
	}

}
