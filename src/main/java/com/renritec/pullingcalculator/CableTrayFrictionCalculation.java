/*
 * Collects the friction inputs for a cable tray pull and writes each change straight into the
 * shared AppsConstant.pulling, rerunning CalculationEngine.calculateAll after weight, tension and
 * friction edits. The three spinners are chained: picking a duct material loads its insulation
 * list from DBEngine, picking an insulation loads the friction range for that pair, and picking a
 * friction value sets the coefficient. Next makes sure the pull has at least one leg and opens the
 * force calculation at leg "0" with the parsed tray max load. Back, once the weight has been typed
 * in, and the header both ask for confirmation before leaving.
 */
package com.renritec.pullingcalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renritec.engine.CalculationEngine;
import com.renritec.engine.DBEngine;
import com.renritec.objects.AppsConstant;
import com.renritec.objects.Legs;
import com.renritec.utils.WindowInsetsHelper;

import java.util.ArrayList;

public class CableTrayFrictionCalculation extends Activity implements
		View.OnClickListener {
	/**
	 * These lists hold the strings last loaded into their spinners, so a selected position maps
	 * back to its value.
	 */
	ArrayList<String> arrDuct = new ArrayList<String>();
	ArrayList<String> cableInsulation = new ArrayList<String>();
	LinearLayout llWeightCalculation;
	Spinner spnDuct, spnCableInsulation, spnCof;
	TextView tvNext, tvCoeficientOfFriction;
	EditText edtTotalWeight, edtCableTension,cabletraymaxload;
	DBEngine dbengine;
	CalculationEngine engine;
	private ImageView ivHeader;
	/**
	 * Friction values are kept as strings in spinner order; the selected entry is parsed into the
	 * coefficient.
	 */
	String[] arrFriction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cabletray_friction);
		WindowInsetsHelper.configureSystemBars(this,true);
		
		// With no pull loaded there is nothing to fill the fields from, so the user is sent to
		// PullingMenu in a fresh task and setup stops.
		if(AppsConstant.pulling==null)
		{
			Intent i=new Intent(CableTrayFrictionCalculation.this,PullingMenu.class);
 		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
 		startActivity(i);
 		return;
		}
		ivHeader = (ImageView) findViewById(R.id.ivHeader);
		ivHeader.setOnClickListener(this);
		tvNext = (TextView) findViewById(R.id.tvNext);
		tvCoeficientOfFriction = (TextView) findViewById(R.id.tvCoeficientOfFriction);
		spnDuct = (Spinner) findViewById(R.id.spnDuctMaterial);
		spnCableInsulation = (Spinner) findViewById(R.id.spnCableInsulation);
		spnCof = (Spinner) findViewById(R.id.spncoeficientFriction);
		/* Initialising Total Weight */
		edtTotalWeight = (EditText) findViewById(R.id.edtCableTrayEnterTotalWeight);
		edtCableTension = (EditText) findViewById(R.id.edtCableTrayEnterInitialTension);
		llWeightCalculation = (LinearLayout) findViewById(R.id.llTotalWeight);
		cabletraymaxload=(EditText) findViewById(R.id.edtCableTrayMaxLoad);
		dbengine = DBEngine.getDBInstance();
		engine = CalculationEngine.getInstance();
	
		// A zero weight is shown only as a hint, which leaves the field empty for typing; a
		// nonzero weight is filled in with three decimals. Tension below follows the same rule,
		// but unformatted.
		if (AppsConstant.pulling.totalWeightPerFoot == 0) {
			edtTotalWeight.setHint(""+ AppsConstant.pulling.totalWeightPerFoot);
		} else {
			edtTotalWeight.setText(""+String.format("%.3f", AppsConstant.pulling.totalWeightPerFoot));
		}

		if (AppsConstant.pulling.initialCableTension == 0) {
			edtCableTension.setHint(""+ AppsConstant.pulling.initialCableTension);
		} else {
			edtCableTension.setText(""+ AppsConstant.pulling.initialCableTension);
		}
		// The tray max load is always filled in, even when zero, and is read back only when Next
		// is pressed.
		cabletraymaxload.setText(""+AppsConstant.pulling.ctml);

		// The watchers are attached after the fields are prefilled, so filling them here neither
		// marks the pull manual nor recalculates.
		edtCableTension.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Blank or unparsable text counts as zero tension, and the totals are recalculated
				// with it.
				try {
					AppsConstant.pulling.initialCableTension = Float.parseFloat(s
							.toString());
				} catch (NumberFormatException nfe) {
					AppsConstant.pulling.initialCableTension = 0;
				}
				engine.calculateAll();
			}
		});

		edtTotalWeight.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Any weight edit, even clearing the field, marks the pull manual, and that makes
				// back ask before leaving.
				AppsConstant.pulling.isManual = true;
				try {
					AppsConstant.pulling.totalWeightPerFoot = Float.parseFloat(s
							.toString());
				} catch (NumberFormatException nfe) {
					AppsConstant.pulling.totalWeightPerFoot = 0;
				}
				engine.calculateAll();
			}
		});
		tvNext.setOnClickListener(this);
		// Filling the duct list first lets the selection listener below chain into the insulation
		// and friction lists for the chosen duct.
		getDuctValues();// for getting duct values
		spnDuct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The material is stored before the insulations are loaded, because the insulation
				// listener reads it back to load the friction range.
				AppsConstant.pulling.ductMaterial = arrDuct.get(position);
				getInsulationValues(arrDuct.get(position));
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spnCableInsulation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				getFrictionValues(AppsConstant.pulling.ductMaterial,cableInsulation.get(position));
				AppsConstant.pulling.cableInsulation = cableInsulation.get(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spnCof.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A value that does not parse leaves the coefficient as it was, but the totals are
				// still recalculated.
				try {
					AppsConstant.pulling.coefficient_friction = Float.parseFloat(arrFriction[position]);
				} catch (NumberFormatException nfe) {
				}
				engine.calculateAll();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Back leaves directly unless the weight was typed in; otherwise a dialog asks first, and
		// OK returns to the cable tray menu as a fresh task.
		if (AppsConstant.pulling.isManual) {
			showQuitMessage(R.string.quit_mesage);
		} else {
			super.onBackPressed();
		}
	}
	private void showQuitMessage(int p_nMsgId) {

		final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(CableTrayFrictionCalculation.this);
		dlgAlert.setMessage(p_nMsgId);
		dlgAlert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dlgAlert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(CableTrayFrictionCalculation.this,
								CableTrayMenu.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					};
				});
		dlgAlert.create().show();
	}
	// getDuctValues......
	private void getDuctValues() {
		// A stored duct material is reselected by its position in the freshly loaded list.
		arrDuct = dbengine.getDuctList();
		ArrayAdapter<String> arrDuctAdaptor = new ArrayAdapter<String>(CableTrayFrictionCalculation.this,
				android.R.layout.simple_dropdown_item_1line, arrDuct);
		spnDuct.setAdapter(arrDuctAdaptor);
		if (AppsConstant.pulling.ductMaterial != null
				&& AppsConstant.pulling.ductMaterial.length() > 0) {
			int index = arrDuct.indexOf(AppsConstant.pulling.ductMaterial);
			spnDuct.setSelection(index);
		}
	}
	// getInsulationValues.......
	private void getInsulationValues(String p_sDuctMaterial) {
		// The insulation list depends on the duct, so it is reloaded on each duct change; a stored
		// insulation is reselected by position, otherwise the first entry is chosen.
		cableInsulation = dbengine.getCableInsulator(p_sDuctMaterial);
		ArrayAdapter<String> cableInsulatorAdaptor = new ArrayAdapter<String>(CableTrayFrictionCalculation.this,
				android.R.layout.simple_dropdown_item_1line, cableInsulation);
		spnCableInsulation.setAdapter(cableInsulatorAdaptor);
		if (AppsConstant.pulling.cableInsulation != null
				&& AppsConstant.pulling.cableInsulation.length() > 0) {
			int index = cableInsulation
					.indexOf(AppsConstant.pulling.cableInsulation);
			spnCableInsulation.setSelection(index);
		} else {
			spnCableInsulation.setSelection(0);
		}
	}
	// getFrictionValues...........
	private void getFrictionValues(String p_sDuctMaterial, String p_sCableInsulator) {
		arrFriction = dbengine.getFrictionRange(p_sDuctMaterial,
				p_sCableInsulator);
		ArrayAdapter<String> arrFrictionAdaptor = new ArrayAdapter<String>(CableTrayFrictionCalculation.this,
				android.R.layout.simple_dropdown_item_1line, arrFriction);
		spnCof.setAdapter(arrFrictionAdaptor);
		// A nonzero coefficient is matched by exact float comparison against each parsed entry,
		// and the first entry is used when none match. Example: 0.35 against entries 0.2, 0.35 and
		// 0.5 selects index 1. A zero coefficient selects the last entry.
		if (AppsConstant.pulling.coefficient_friction != 0) {
			int index = 0;
			for (int i = 0; i < arrFriction.length; i++) {
				if (AppsConstant.pulling.coefficient_friction == Float
						.parseFloat(arrFriction[i])) {
					index = i;
					break;
				}
			}
			spnCof.setSelection(index);
		} else {
			spnCof.setSelection(arrFriction.length - 1);
		}
		// The label appends the range from the first entry to the last; an empty list makes the
		// lookup throw, which is caught, so the label keeps its previous text.
		try {
			tvCoeficientOfFriction.setText(
				getResources().getString(R.string.coef_of_friction )	
				+ " \n(" + arrFriction[0] + "-" + arrFriction[arrFriction.length - 1] + " )"
				);
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}
	@Override
	public void onClick(View v) {
		if (v == tvNext) {
			// Totals are recalculated from the current fields before moving on, and an empty pull
			// gets one blank leg so the force screen has a leg at index 0 to open.
			engine.calculateAll();
			if (AppsConstant.pulling.vecLegs.size() == 0) {
				AppsConstant.pulling.vecLegs.add(new Legs());
			}
			Intent i = new Intent(CableTrayFrictionCalculation.this,
					CableTrayForceCalculation.class);
			i.putExtra("leg", "0");
			// The tray max load text is parsed as a whole number and passed as "ICheckLoad". Blank
			// or non-integer text passes 0, as on the calculator.
			int load = 0;
			try {
				load = Integer.parseInt(cabletraymaxload.getText().toString());
			} catch (NumberFormatException nfe) {
			}
			i.putExtra("ICheckLoad",load);
			Log.d("TTTTTT",cabletraymaxload.getText().toString());
			startActivity(i);
		}
		// The header asks before leaving too, but its OK goes to the main menu rather than the
		// cable tray menu.
		if (v == ivHeader) {
			showMessage(R.string.quit_mesage);
		}
	}
	private void showMessage(int p_nMsgId) {
		AlertDialog.Builder dlgAlert = new AlertDialog.Builder(CableTrayFrictionCalculation.this);
		dlgAlert.setMessage(p_nMsgId);

		dlgAlert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dlgAlert.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						Intent i = new Intent(CableTrayFrictionCalculation.this,
								MenuActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					};
				});
		dlgAlert.create().show();
	}
}
