/*
 * A TextView that swaps in a font loaded from the app's assets as soon as it is constructed.
 */
package com.renritec.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class HalveticRegularTextView extends TextView {

	/**
	 * This is the only constructor, and it takes layout attributes, so the view is built by
	 * inflating it from layout XML.
	 */
	public HalveticRegularTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Typeface myTypeface = Typeface.createFromAsset(context.getAssets(),
				"Helvetica.otf"); //$NON-NLS-1$
		setTypeface(myTypeface);
	}

}
