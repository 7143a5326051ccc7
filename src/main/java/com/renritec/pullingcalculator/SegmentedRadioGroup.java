package com.renritec.pullingcalculator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * The lbs / Kgs switch of the settings screen: a horizontal RadioGroup whose buttons sit side by
 * side as one segmented control.
 */
public class SegmentedRadioGroup extends RadioGroup {

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
