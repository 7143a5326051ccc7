package com.renritec.pullingcalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.databaseaccess.DatabaseHelper;
import com.renritec.Interface.OnCalculationCompleteListener;
import com.renritec.engine.CalculationEngine;
import com.renritec.objects.AppsConstant;
import com.renritec.objects.Legs;
import com.renritec.utils.WindowInsetsHelper;

/**
 * Cable tray twin of ForceCalculation: edits one leg of AppsConstant.pulling.vecLegs (length,
 * rise, bend angle, bend direction and bend length) and shows its force from
 * engine.cabletraylegCalculation. The force turns red above the tray max load ("ICheckLoad").
 * Moving between legs starts a new instance and finishes this one.
 */
public class CableTrayForceCalculation extends Activity implements OnCalculationCompleteListener, View.OnClickListener {

	EditText tvLength, tvVerticalRise, tvAngle, tvBendLength;
	TextView tvForce, tvForceString, tvLegNumber, tvVerticalLabel;
	TextView tvPrevious, tvNext, tvDelete, tvSummary;
	TextView lengthUnit, riseUnit, bendlengthUnit;
	Spinner spnHorizontal;
	private ImageView ivHeader;
	CalculationEngine engine;
	/** Tray max load; 0 or less shows no limit. */
	float checkLoad;
	/** Zero-based index into vecLegs for the leg on screen. */
	int legNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cabletray_leg_calculation);
		WindowInsetsHelper.configureSystemBars(this, true);
		DatabaseHelper.DB_PATH = getFilesDir().toString() + "/";
		// With no pulling loaded, it restarts at CableTrayMenu in a new, cleared task.
		if (AppsConstant.pulling == null) {
			Intent myIntent = new Intent(this, CableTrayMenu.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(myIntent);
			return;
		}

		// The calculator and the friction screen send "leg" as the String "0", leg navigation
		// and the summary as an int; "ICheckLoad" comes as a float or an int, or not at all.
		Bundle extras = getIntent().getExtras();
		legNumber = Integer.parseInt(String.valueOf(extras.get("leg")));
		Object load = extras.get("ICheckLoad");
		checkLoad = load == null ? AppsConstant.pulling.ctml : ((Number) load).floatValue();

		ivHeader = (ImageView) findViewById(R.id.ivHeader);
		tvLength = (EditText) findViewById(R.id.tvLength);
		tvVerticalRise = (EditText) findViewById(R.id.tvVerticalRise);
		tvAngle = (EditText) findViewById(R.id.tvBendAngle);
		tvBendLength = (EditText) findViewById(R.id.tvBendLength);
		spnHorizontal = (Spinner) findViewById(R.id.llHorizontalSpinner);
		tvForce = (TextView) findViewById(R.id.tvCalculatedForce);
		tvForceString = (TextView) findViewById(R.id.tvfouceString);
		tvLegNumber = (TextView) findViewById(R.id.legNumber);
		tvVerticalLabel = (TextView) findViewById(R.id.verticalLabel);
		tvNext = (TextView) findViewById(R.id.tvNext);
		tvDelete = (TextView) findViewById(R.id.tvDelete);
		tvPrevious = (TextView) findViewById(R.id.tvPrevious);
		tvSummary = (TextView) findViewById(R.id.tvSummary);
		lengthUnit = (TextView) findViewById(R.id.lengthUnit);
		riseUnit = (TextView) findViewById(R.id.riseUnit);
		bendlengthUnit = (TextView) findViewById(R.id.bendlengthUnit);

		if (AppsConstant.trackUnit.equals("Kgs")) {
			lengthUnit.setText("m");
			riseUnit.setText("m");
			bendlengthUnit.setText("m");
		}

		// This screen becomes the engine's listener, so the calculator underneath no longer
		// receives (and converts) the results.
		engine = CalculationEngine.getInstance();
		engine.setListener(this);

		ivHeader.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvPrevious.setOnClickListener(this);
		tvSummary.setOnClickListener(this);

		Legs leg = AppsConstant.pulling.vecLegs.get(legNumber);
		tvLegNumber.setText("Leg " + (legNumber + 1));
		tvForceString.setText("Force for leg " + (legNumber + 1));
		tvLength.setHint("" + leg.length);
		tvVerticalRise.setHint("" + leg.vertical_rise);
		tvAngle.setHint("" + leg.angle);
		tvBendLength.setHint("" + leg.bendlength);
		if (leg.checkAngle.equals("up")) {
			spnHorizontal.setSelection(1);
		} else if (leg.checkAngle.equals("down")) {
			spnHorizontal.setSelection(2);
		}

		watch(tvLength);
		watch(tvVerticalRise);
		watch(tvAngle);
		watch(tvBendLength);
		spnHorizontal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0, 1, 2 of @array/horizontalOption.
				AppsConstant.pulling.vecLegs.get(legNumber).checkAngle = new String[] { "hor", "up", "down" }[position];
				engine.cabletraylegCalculation(legNumber);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		if (legNumber > 0) {
			tvPrevious.setAlpha(1);
		} else {
			tvPrevious.setAlpha(0.5f);
		}
		// On the last leg, Next becomes "add leg" and appends a new empty Legs before moving on.
		if (legNumber == (AppsConstant.pulling.vecLegs.size() - 1)) {
			tvNext.setText(R.string.add_leg);
			tvNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.add_leg, 0);
		} else {
			tvNext.setText(R.string.next_leg);
			tvNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.black_arrow, 0);
		}
		if (AppsConstant.pulling.vecLegs.size() <= 1) {
			tvDelete.setEnabled(false);
			tvDelete.setAlpha(0.5f);
		} else {
			tvDelete.setEnabled(true);
			tvDelete.setAlpha(1f);
		}

		engine.cabletraylegCalculation(legNumber);
	}

	/**
	 * Stores the field's number in the leg on every edit (empty or unparsable text counts as 0)
	 * and recalculates.
	 */
	private void watch(final EditText field) {
		field.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				float value;
				try {
					value = Float.parseFloat(s.toString());
				} catch (NumberFormatException e) {
					value = 0;
				}
				Legs leg = AppsConstant.pulling.vecLegs.get(legNumber);
				if (field == tvLength)
					leg.length = value;
				else if (field == tvVerticalRise)
					leg.vertical_rise = value;
				else if (field == tvAngle)
					leg.angle = value;
				else
					leg.bendlength = value;
				engine.cabletraylegCalculation(legNumber);
			}
		});
	}

	/**
	 * Shows the force of the current leg, red when it is not a number or above the max load.
	 */
	@Override
	public void onCalculationComplete() {
		float force = AppsConstant.pulling.vecLegs.get(legNumber).force;
		if (Float.isNaN(force) || (checkLoad > 0 && force > checkLoad)) {
			tvForce.setTextColor(Color.RED);
		} else {
			tvForce.setTextColor(Color.BLACK);
		}
		tvForce.setText(String.format("%.2f", force));

		if (AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise < 0)
			tvVerticalLabel.setText("Vertical Drop");
		else
			tvVerticalLabel.setText("Vertical Rise");
	}

	@Override
	public void onClick(View v) {
		Legs leg = AppsConstant.pulling.vecLegs.get(legNumber);
		boolean zero = leg.length == 0 && leg.angle == 0 && leg.vertical_rise == 0;
		if (v == tvNext) {
			// An all-zero leg needs confirmation before moving on.
			if (zero)
				showMessage(R.string.leg_values_zero, false);
			else
				nextLeg();
		} else if (v == tvPrevious) {
			if (legNumber > 0)
				openLeg(legNumber - 1);
		} else if (v == tvDelete) {
			// After removing the leg, the screen moves to the previous index (stays at 0).
			if (AppsConstant.pulling.vecLegs.size() > 1) {
				AppsConstant.pulling.vecLegs.remove(legNumber);
				openLeg(legNumber > 0 ? legNumber - 1 : 0);
			}
		} else if (v == tvSummary) {
			if (zero)
				showMessage(R.string.leg_values_zero, true);
			else
				startActivity(new Intent(this, CableTrayFeederActivity.class));
		} else if (v == ivHeader) {
			showQuitMessage(R.string.quit_mesage);
		}
	}

	/** Appends a leg when this is the last one and opens the next index. */
	private void nextLeg() {
		if (AppsConstant.pulling.vecLegs.size() == (legNumber + 1))
			AppsConstant.pulling.vecLegs.add(new Legs());
		openLeg(legNumber + 1);
	}

	private void openLeg(int index) {
		Intent myIntent = new Intent(this, CableTrayForceCalculation.class);
		myIntent.putExtra("leg", index);
		myIntent.putExtra("ICheckLoad", checkLoad);
		startActivity(myIntent);
		finish();
	}

	/**
	 * OK opens MenuActivity in a new, cleared task.
	 */
	private void showQuitMessage(int message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(CableTrayForceCalculation.this, MenuActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});
		alertDialogBuilder.create().show();
	}

	/**
	 * Yes goes on despite the all-zero leg: to the next leg, or to the feeders page.
	 */
	private void showMessage(int message, final boolean toSummary) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				if (toSummary)
					startActivity(new Intent(CableTrayForceCalculation.this, CableTrayFeederActivity.class));
				else
					nextLeg();
			}
		});
		alertDialogBuilder.create().show();
	}
}
