package com.renritec.pullingcalculator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MyImageView extends ImageView{

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context) {
		super(context);
	}
	
	/**
	 * Dims the view while a press is down and restores full opacity when it is lifted or
	 * cancelled. It returns the superclass result so clicks still reach listeners.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		
			case MotionEvent.ACTION_DOWN:
				  // setAlpha(int) uses a 0–255 scale, so 50 is about 20% opacity.
				  setAlpha(50);
				break;

			case MotionEvent.ACTION_UP:
				  setAlpha(255);
				break;
			
			case MotionEvent.ACTION_CANCEL:
				setAlpha(255);
				break;
		}
		return super.onTouchEvent(event);
	}

}
