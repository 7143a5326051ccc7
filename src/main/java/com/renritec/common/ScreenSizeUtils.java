package com.renritec.common;

import android.content.Context;

public class ScreenSizeUtils {

	/**
	 * The width of the screen in pixels.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
