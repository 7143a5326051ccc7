/*
 * A callback interface whose single method, create, receives a SwipeMenu instance.
 */
package com.renritec.swipeListView;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
