/*
 * A menu for pulling calculations with three entries: start a new pulling, open the saved list, or
 * view help. Starting a new pulling resets the shared static state in AppsConstant before the
 * calculator screen is created. Back returns to MenuActivity and finishes this screen.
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

public class PullingMenu extends Activity implements View.OnClickListener {
	TextView tvNewPulling, tvSavedPullings, tvHelp;
	private SharedPreferences myUserPrefs;
	private SharedPreferences.Editor myUserEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pulling_menu);
		WindowInsetsHelper.configureSystemBars(this, true);
		myUserPrefs = getSharedPreferences("greenley", Context.MODE_PRIVATE);
		myUserEdit = myUserPrefs.edit();
		tvNewPulling = (TextView) findViewById(R.id.tvNewPulling);
		tvHelp = (TextView) findViewById(R.id.tvHelpVideo);
		tvSavedPullings = (TextView) findViewById(R.id.tvSavedPullings);

		tvNewPulling.setOnClickListener(this);
		tvHelp.setOnClickListener(this);
		tvSavedPullings.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(PullingMenu.this, MenuActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v == tvNewPulling) {
			Intent i = new Intent(PullingMenu.this, CableWeightCalculatorActivity.class);
			startActivity(i);
			// The reset clears edit mode and the sheave check and installs an empty Pulling. It
			// runs right after startActivity but before the started screen is created on the main
			// thread, so that screen sees the fresh state.
			AppsConstant.isEdit = false;
			AppsConstant.checkSheave = false;
			AppsConstant.pulling = new Pulling();
		} else if (v == tvSavedPullings) {
			Intent i = new Intent(PullingMenu.this, PullingList.class);
			// The saved list and help screens open on top of this menu without finishing it, so
			// back from them returns here.
			startActivity(i);
		}else if(v==tvHelp){
			Intent i=new Intent(PullingMenu.this,HelpActivity.class);
			startActivity(i);
		}
	}

}
