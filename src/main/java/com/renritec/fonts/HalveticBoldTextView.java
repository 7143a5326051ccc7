package com.renritec.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The custom font Text view for use of Halvetic bold font in text views.
 */
public class HalveticBoldTextView extends TextView {
	
	/**
	 * instantiates a new  halvetic bold text view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public HalveticBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// A new Typeface is loaded from assets for every view instance; the asset name must match
		// the file name in assets exactly.
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(),
				"HelveticaBold.ttf"); //$NON-NLS-1$
		setTypeface(myTypeface);
	}

}
