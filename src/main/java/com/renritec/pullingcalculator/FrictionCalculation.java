package com.renritec.pullingcalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

/**
 * Collects weight per foot, initial tension, duct material, insulation and coefficient of
 * friction into AppsConstant.pulling for a conduit pulling. The calculation is rerun on each
 * change.
 */
public class FrictionCalculation extends Activity implements
		View.OnClickListener {
	ArrayList<String> arrDuct = new ArrayList<String>();
	ArrayList<String> cableInsulation = new ArrayList<String>();
	LinearLayout llWeightCalculation;
	Spinner spnDuct, spnCableInsulation, spnCof;
	TextView tvNext, tvCoeficientOfFriction;
	EditText edtTotalWeight, edtCableTension;
	DBEngine dbengine;
	CalculationEngine engine;
	private ImageView ivHeader;
	String[] arrFriction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friction);
		WindowInsetsHelper.configureSystemBars(this,true);

		if(AppsConstant.pulling==null)
		{
			Intent i=new Intent(FrictionCalculation.this,PullingMenu.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
		ivHeader = (ImageView) findViewById(R.id.ivHeader);
		ivHeader.setOnClickListener(this);
		tvNext = (TextView) findViewById(R.id.tvNext);
		tvCoeficientOfFriction = (TextView) findViewById(R.id.tvCoeficientOfFriction);
		spnDuct = (Spinner) findViewById(R.id.spnDuctMaterial);
		spnCableInsulation = (Spinner) findViewById(R.id.spnCableInsulation);
		spnCof = (Spinner) findViewById(R.id.spncoeficientFriction);
		/* Initialising Total Weight */
		edtTotalWeight = (EditText) findViewById(R.id.edtEnterTotalWeight);
		edtCableTension = (EditText) findViewById(R.id.edtEnterInitialTension);
		llWeightCalculation = (LinearLayout) findViewById(R.id.llTotalWeight);
		// The pulling keeps pounds, and in Kgs mode these fields show and take kilograms: the
		// weight at 2.20462 and the tension at 2.204 pounds per kg, as the other conduit screens.
		final boolean kgs = AppsConstant.trackUnit.equals("Kgs");
		if (kgs) {
			((TextView) findViewById(R.id.c_tension)).setText("Initial Cable Tension (Kgs)");
			((TextView) findViewById(R.id.tv_total_force_unit)).setText("Or type the Total Weight per Foot (Kgs)");
		}
		dbengine = DBEngine.getDBInstance();
		engine = CalculationEngine.getInstance();

		// A zero value is shown only as a hint, so the field stays empty for typing.
		if (AppsConstant.pulling.totalWeightPerFoot == 0) {
			edtTotalWeight.setHint(""+ AppsConstant.pulling.totalWeightPerFoot);
		} else {
			edtTotalWeight.setText(""+String.format("%.3f", AppsConstant.pulling.totalWeightPerFoot / (kgs ? 2.20462f : 1)));
		}

		if (AppsConstant.pulling.initialCableTension == 0) {
			edtCableTension.setHint(""+ AppsConstant.pulling.initialCableTension);
		} else {
			edtCableTension.setText(""+ AppsConstant.pulling.initialCableTension / (kgs ? 2.204f : 1));
		}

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
				// Empty or unparsable text stores 0 tension, and the calculation still reruns.
				try {
					AppsConstant.pulling.initialCableTension = Float.parseFloat(s
							.toString()) * (kgs ? 2.204f : 1);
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
				// Any edit to the weight makes this a manual pulling: the cable list is then
				// skipped by the calculation, and a back press asks before leaving.
				AppsConstant.pulling.isManual = true;
				try {
					AppsConstant.pulling.totalWeightPerFoot = Float.parseFloat(s
							.toString()) * (kgs ? 2.20462f : 1);
				} catch (NumberFormatException nfe) {
					AppsConstant.pulling.totalWeightPerFoot = 0;
				}
				engine.calculateAll();
			}
		});
		tvNext.setOnClickListener(this);
		getDuctValues();// for getting duct values
		// The spinners form a chain: duct -> insulation -> friction range.
		spnDuct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored first: the insulation listener reads it when the new list is selected.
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
		// Only manual pullings ask before leaving. Others go back to the cable screen.
		if (AppsConstant.pulling.isManual) {
			showQuitMessage(R.string.quit_mesage, PullingMenu.class);
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * Confirming discards the screen and opens the given menu as a new task: the conduit menu
	 * on a back press, the main menu from the header.
	 */
	private void showQuitMessage(int p_nMsgId, final Class<?> menu) {

		final AlertDialog.Builder dlgAlert = new AlertDialog.Builder(FrictionCalculation.this);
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
						Intent i = new Intent(FrictionCalculation.this, menu);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					};
				});
		dlgAlert.create().show();
	}
	// getDuctValues......
	private void getDuctValues() {
		arrDuct = dbengine.getDuctList();
		ArrayAdapter<String> arrDuctAdaptor = new ArrayAdapter<String>(FrictionCalculation.this,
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
		cableInsulation = dbengine.getCableInsulator(p_sDuctMaterial);
		ArrayAdapter<String> cableInsulatorAdaptor = new ArrayAdapter<String>(FrictionCalculation.this,
				android.R.layout.simple_dropdown_item_1line, cableInsulation);
		spnCableInsulation.setAdapter(cableInsulatorAdaptor);
		// A saved insulation is reselected. With none saved, the first entry is chosen.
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
		ArrayAdapter<String> arrFrictionAdaptor = new ArrayAdapter<String>(FrictionCalculation.this,
				android.R.layout.simple_dropdown_item_1line, arrFriction);
		spnCof.setAdapter(arrFrictionAdaptor);
		// The saved coefficient is matched by exact float equality. With no match the first entry
		// is selected, and a zero coefficient selects the last entry of the range.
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
		// The label shows the first and last entries as the range.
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
			engine.calculateAll();
			// The force screen opens on leg 0, so at least one leg is created first.
			if (AppsConstant.pulling.vecLegs.size() == 0) {
				AppsConstant.pulling.vecLegs.add(new Legs());
			}
			Intent i = new Intent(FrictionCalculation.this,
					ForceCalculation.class);
			i.putExtra("leg", 0);
			startActivity(i);
		}
		if (v == ivHeader) {
			showQuitMessage(R.string.quit_mesage, MenuActivity.class);
		}
	}
}
