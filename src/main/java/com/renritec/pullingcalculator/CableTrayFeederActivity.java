/*
 * Lists each leg of the loaded cable tray pull with its running force without feeders, its running
 * force with feeders and a feeder count, then routes the user onward. onCreate returns to the
 * cable tray menu when no pull is loaded, labels the units from AppsConstant.trackUnit and binds
 * FeederAdapter to the list. The adapter recomputes each row's totals from the first leg and
 * writes every leg's feeder count back into the shared pull.
 */
package com.renritec.pullingcalculator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renritec.engine.DBEngine;
import com.renritec.objects.AppsConstant;
import com.renritec.utils.WindowInsetsHelper;

public class CableTrayFeederActivity extends Activity implements
		View.OnClickListener {
	private ImageView ivHeader;
	TextView tvNext, tvExit,tvUnit_Without,tvUnit_With,tvSave;
	LinearLayout llBottom;
	ListView lvfeeder;
	FeederAdapter feederAdapter;
	LayoutInflater inflater;
	ImageView ivEdit;
	DBEngine dbEngine;
	boolean isFeeder,checkInputFeed,feederCheck;
	/**
	 * Totals and counters live on the activity, so they carry through the loop in getView; each
	 * bind resets the totals before it uses them.
	 */
	float forceWithfeeder = 0,forceWithoutfeeder = 0;
	int counts,feeder,totalnoofFeeder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppsConstant.checkForce = true;
		setContentView(R.layout.cabletray_feeder_page);
		WindowInsetsHelper.configureSystemBars(this,true);
		// With no pull loaded the adapter has no legs to read, so the task is cleared, the cable
		// tray menu is opened and setup stops here.
		if(AppsConstant.pulling==null)
		{
			Intent i=new Intent(CableTrayFeederActivity.this,CableTrayMenu.class);
 		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
 		startActivity(i);
 		return;
		}
		inflater = getLayoutInflater();
		lvfeeder = (ListView) findViewById(R.id.lvfeeder);
		tvExit = (TextView) findViewById(R.id.tv_feeder_Exit);
		llBottom = (LinearLayout) findViewById(R.id.ll_feeder_Bottom);
		ivHeader = (ImageView) findViewById(R.id.ivHeader);
		tvNext=(TextView) findViewById(R.id.tv_feeder_Next);
		tvUnit_Without=(TextView) findViewById(R.id.tv_unit_without);
		tvUnit_With=(TextView) findViewById(R.id.tv_unit_with);
		Log.i("AAAAAAAAAAA", AppsConstant.trackUnit);
		// Any unit other than "lbs" is labelled Kgs; only the labels change, and the forces shown
		// are not converted here.
		if(AppsConstant.trackUnit.equals("lbs"))
		{
			tvUnit_Without.setText("Force Without \n Feeder(lbs)");
			tvUnit_With.setText("Force With \n Feeder(lbs)");
		}
		else
		{
			tvUnit_Without.setText("Force Without \n Feeder(Kgs)");
			tvUnit_With.setText("Force With \n Feeder(Kgs)");
		}
		ivHeader.setOnClickListener(this);
		tvExit.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		
		
		dbEngine = DBEngine.getDBInstance();
		feederAdapter = new FeederAdapter();
		lvfeeder.setAdapter(feederAdapter);
	}
	@Override
	public void onClick(View v) {
		// The calculator's onCreate runs only after this handler returns, so it already sees
		// isEdit set to true.
		if (v == ivEdit) {
			if (AppsConstant.pulling.isManual) {
				Intent i=new Intent(CableTrayFeederActivity.this,CableTrayCalculatorActivity.class);
				startActivity(i);
				AppsConstant.isEdit = true;
			} else {
				Intent i=new Intent(CableTrayFeederActivity.this,CableTrayCalculatorActivity.class);
				startActivity(i);
				AppsConstant.isEdit = true;
			}
		} else if (v == tvSave) {
			// Saving acts only in edit mode: it writes the pull through DBEngine and returns to
			// the cable tray menu as a fresh task.
			if (AppsConstant.isEdit) {
				dbEngine.editPullingToDB();
				Intent i = new Intent(CableTrayFeederActivity.this,
						CableTrayMenu.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		} else if (v == ivHeader || v == tvExit) {
			// Header and Exit go to the main menu in a fresh task unless isFeeder is set.
			if(!isFeeder)
			{
				Intent i = new Intent(CableTrayFeederActivity.this,
						MenuActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		} else if (v == tvNext) {
			if (v == tvNext) {
				Intent i = new Intent(CableTrayFeederActivity.this,
						CableTraySummaryActivity.class);
				i.putExtra("isSummary", true);
				startActivity(i);
			}
		}
	}
	/**
	 * getView works out running totals, kept on the activity, over the legs up to each row. The
	 * shown values are therefore cumulative in leg order.
	 */
	private class FeederAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return AppsConstant.pulling.vecLegs.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = inflater.inflate(R.layout.feeder_leg_strip,
						null);
			}
			TextView edtLeg = (TextView) view.findViewById(R.id.feeder_leg);
			TextView edtWithoutFeeder = (TextView) view
					.findViewById(R.id.withoutfeeder);
			TextView edtWithFeeder = (TextView) view.findViewById(R.id.withfeeder);
			TextView edtNumberOfFeeder=(TextView) view.findViewById(R.id.edtnumberOffeeder);
			edtLeg.setText(position + 1+"");
			// Rows are bound again on scrolling and re-layout, so the running totals are worked out
			// afresh from the first leg up to this row on every bind.
			forceWithoutfeeder = 0;
			forceWithfeeder = 0;
			totalnoofFeeder = 0;
			// Each leg up to this row adds its force to the without-feeder total. The with-feeder
			// total adds either the leg force as it is or, when the leg exceeds the tray max load
			// ctml, a force reduced by feeders.
			for (counts = 0; counts <= position; counts++) {
			
			forceWithoutfeeder = forceWithoutfeeder+AppsConstant.pulling.vecLegs.get(counts).force;
			edtWithoutFeeder.setText(""+String.format("%.1f", forceWithoutfeeder));
			Log.d("KKKKK",String.valueOf(AppsConstant.pulling.vecLegs.get(counts).force));
			Log.i("Plesssssss",String.valueOf(AppsConstant.pulling.ctml));
			// A negative ctml skips feeder counting, so leg forces are added unchanged.
			if (AppsConstant.pulling.ctml >= 0) {
				if(AppsConstant.pulling.vecLegs.get(counts).force > AppsConstant.pulling.ctml)
				{
						float tempForce;
						// With feederCheck set, only this leg's own force is stepped down by 200
						// until it is no longer above ctml, and the step count becomes the feeder
						// total.
						if(feederCheck)
						{
							tempForce=AppsConstant.pulling.vecLegs.get(counts).force;
							 feeder = 0;
							while (tempForce > AppsConstant.pulling.ctml) {
								tempForce = tempForce - 200;
								feeder++;
								totalnoofFeeder=feeder;
							}
							feederCheck=false;
							
						}
						else
						{
							// Otherwise the cumulative force, less 200 for each feeder already
							// counted, is stepped down by 200. Example with ctml 500 and legs of
							// 600 then 700: the first leg steps 600 to 400, giving one feeder and
							// a with-feeder total of 400; the second gives 1300 less 200 = 1100,
							// which steps to 900, 700 and 500, giving three feeders, four in all,
							// and a with-feeder total of 900.
							tempForce=forceWithoutfeeder-(totalnoofFeeder*200);
							 feeder = 0;
								while (tempForce > AppsConstant.pulling.ctml) {
									tempForce = tempForce - 200;
									feeder++;
								}
								totalnoofFeeder=totalnoofFeeder+feeder;
								
						}
					
						forceWithfeeder = forceWithfeeder +tempForce;						
						edtWithFeeder.setText(""+String.format("%.1f", forceWithfeeder));
				}		
				else
				{
					 // A leg at or under ctml needs no feeders, so its force is added as it is and
					 // its count is zero.
					 feeder = 0;
					 forceWithfeeder=forceWithfeeder+AppsConstant.pulling.vecLegs.get(counts).force;
					 edtWithFeeder.setText(""+String.format("%.1f", forceWithfeeder));
				}
			} else {
				forceWithfeeder=forceWithfeeder+AppsConstant.pulling.vecLegs.get(counts).force;
				edtWithFeeder.setText(""+String.format("%.1f", forceWithfeeder));

			}
			// Each bind rewrites No_Of_Feeder on every leg up to this row, so the stored counts
			// follow the latest pass.
			AppsConstant.pulling.vecLegs.get(counts).No_Of_Feeder=feeder;
			}
			// After the loop, feeder holds the value left by this row's own leg, and that is the
			// count the row shows.
			edtNumberOfFeeder.setText(String.valueOf(feeder));
				if (position % 2 == 0) {
					view.setBackgroundColor(Color.parseColor("#cbe7b3"));
				} else {
					view.setBackgroundColor(Color.parseColor("#e5f3d9"));
				
			}
			return view;
		}
	}
}
