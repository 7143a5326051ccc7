/*
 * Entry menu for cable tray pulls, offering a new calculation, the saved list and help. A new
 * calculation installs a fresh Pulling in AppsConstant and clears edit mode; opening the saved
 * list sets onLoad false and checkweight true instead.
 */
package com.renritec.pullingcalculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renritec.objects.AppsConstant;
import com.renritec.objects.Pulling;
import com.renritec.utils.WindowInsetsHelper;

public class CableTrayMenu extends Activity implements View.OnClickListener 
{
	TextView tvNewCableTray,tvHelp,tvSavedCableTray;
	private SharedPreferences myUserPrefs;
	private SharedPreferences.Editor myUserEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cabletray_menu);
		WindowInsetsHelper.configureSystemBars(this,true);
		
		myUserPrefs = getSharedPreferences("greenley", Context.MODE_PRIVATE);
		myUserEdit  = myUserPrefs.edit();
		tvNewCableTray = (TextView) findViewById(R.id.tvNewCableTray);
		tvHelp = (TextView) findViewById(R.id.tvHelpVideo);
		tvSavedCableTray = (TextView) findViewById(R.id.tvSavedCableTray);
		tvNewCableTray.setOnClickListener(this);
		tvHelp.setOnClickListener(this);
		tvSavedCableTray.setOnClickListener(this);
	}
	@Override
	public void onBackPressed() {
		// Back always goes to the main menu and finishes this screen, so it is not left on the
		// stack.
		Intent i=new Intent(CableTrayMenu.this, MenuActivity.class);
		startActivity(i);
		finish();
	}
	@Override
	public void onClick(View v) {
		if(v==tvNewCableTray) {
			
			// The calculator's onCreate runs only after this handler returns, so it already sees
			// the new Pulling and the flags set below.
			AppsConstant.onLoad=true;
			Intent intent = new Intent(CableTrayMenu.this,CableTrayCalculatorActivity.class);
					startActivity(intent);
					AppsConstant.isEdit=false;
					AppsConstant.checkSheave=true;
					AppsConstant.checkweight=false;
					AppsConstant.pulling=new Pulling();
		}
		else if(v == tvSavedCableTray)
		{
			AppsConstant.check123=true;
			AppsConstant.checkSheave=true;
			AppsConstant.onLoad=false;
			AppsConstant.checkweight=true;
			Intent intent = new Intent(CableTrayMenu.this,CableTrayPullingList.class);
			startActivity(intent);
		}
		else if(v==tvHelp)
		{
			Intent intent = new Intent(CableTrayMenu.this,HelpActivity.class);
			startActivity(intent);
		}
	}
}
