/*
 * Shows the help images as swipeable pages and closes on Skip. onCreate wires a HelpAdapter over
 * helpImages to the ViewPager. The adapter inflates each page from help_screen when the pager asks
 * for it and removes the page when the pager drops it.
 */
package com.renritec.pullingcalculator;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renritec.utils.WindowInsetsHelper;

/**
 * Help pages of both calculators: the help images one per page, and Skip to leave.
 */
public class HelpActivity extends Activity implements View.OnClickListener {
	ViewPager viewPager;
	TextView tvSkip;
	LayoutInflater inflator;
	/**
	 * Gives the page order. getCount uses this array's length, so adding a drawable here adds a
	 * page.
	 */
	int[] helpImages = { R.drawable.help1, R.drawable.help2, R.drawable.help3, R.drawable.help4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		WindowInsetsHelper.configureSystemBars(this, true);
		// Kept in a field because the adapter inflates its pages later, inside instantiateItem.
		inflator = getLayoutInflater();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tvSkip = (TextView) findViewById(R.id.tvSkip);
		viewPager.setAdapter(new HelpAdapter());
		tvSkip.setOnClickListener(this);
	}

	/**
	 * Only tvSkip registers this listener, so every click lands here.
	 */
	@Override
	public void onClick(View v) {
		// The menu that opened help stays underneath, so finishing returns to it.
		finish();
	}

	class HelpAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return helpImages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = inflator.inflate(R.layout.help_screen, container, false);
			ImageView ivHelp = (ImageView) page.findViewById(R.id.ivHelp);
			ivHelp.setImageResource(helpImages[position]);
			// The pager expects instantiateItem to add the page to the container itself.
			// destroyItem removes it again.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
