/*
 * Edits the cable list of the shared AppsConstant.pulling and shows the weight and conduit fill
 * that CalculationEngine works out for it. DBEngine supplies the available cable types as a map
 * keyed by wire size. toShow holds the keys not yet used and feeds both the add button and the
 * type drop-down. A change to the cable list or to a count is written into AppsConstant.pulling
 * and followed by engine.calculateAll. The conduit diameter is stored on each edit and
 * recalculated on Enter or Next. onCalculationComplete, the engine's callback, refreshes the
 * totals and warnings.
 */
package com.renritec.pullingcalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.databaseaccess.DatabaseHelper;
import com.renritec.Interface.OnCalculationCompleteListener;
import com.renritec.engine.CalculationEngine;
import com.renritec.engine.DBEngine;
import com.renritec.objects.AppsConstant;
import com.renritec.objects.cable;
import com.renritec.utils.WindowInsetsHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CableWeightCalculatorActivity extends Activity implements
		View.OnClickListener, OnCalculationCompleteListener {
	ListView lvCables;
	LayoutInflater inflator;
	CableAdaptor cableAdapter;
	TextView tvNext;
	EditText edtConduitid;
	ImageView ivAddNewCable;
	TextView tvConduitFill;
	PopupWindow dropdown;
	/**
	 * Cable types by wire size, in database order. The values act as templates and are always
	 * cloned before being added to the pulling.
	 */
	LinkedHashMap<String, cable> hashCables = new LinkedHashMap<String, cable>();
	AlertDialog.Builder alertMessage;

	TextView tvCalculatedWeight;

	CalculationEngine engine;

	/**
	 * Wire sizes not yet in the pulling, in map order. resetToShow rebuilds it after each add,
	 * remove or replace.
	 */
	ArrayList<String> toShow = new ArrayList<String>();
	private ImageView ivHeader;
	/**
	 * Row whose cable type the drop-down replaces, set when a cable name is tapped.
	 */
	int cablePosition;
	TextView tvTotalForceUnit,tvCond;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cable_weight_calculator);

		WindowInsetsHelper.configureSystemBars(this, true);

		// Without a pulling there is nothing to edit, so the screen returns to PullingMenu in a
		// new task and stops before any view is bound.
		if (AppsConstant.pulling == null) {
            Intent i = new Intent(CableWeightCalculatorActivity.this, PullingMenu.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
            return;
        }
        DatabaseHelper.DB_PATH = this.getFilesDir().toString() + "/";

		inflator = getLayoutInflater();
		lvCables = (ListView) findViewById(R.id.lvSelectedCables);

		tvNext = (TextView) findViewById(R.id.tvNext);
		tvCalculatedWeight = (TextView) findViewById(R.id.tvTotalCalcilatedWeight);
		edtConduitid = (EditText) findViewById(R.id.edtCounditId);
		tvConduitFill = (TextView) findViewById(R.id.tvCounditFillt);
		ivAddNewCable = (ImageView) findViewById(R.id.ivAddCable);
		ivHeader = (ImageView) findViewById(R.id.ivHeader);
		
		tvTotalForceUnit=(TextView)findViewById(R.id.tv_total_force_unit);
		
		tvCond=(TextView)findViewById(R.id.tv_cond);
		
		if(AppsConstant.trackUnit.equals("lbs")){
			
			tvTotalForceUnit.setText("Total Weight per Foot (lbs)");
			tvCond.setText("Conduit I.D. (c.m)");
			
		}else{
			
			tvTotalForceUnit.setText("Total Weight per Foot (Kgs)");
			tvCond.setText("Conduit I.D. (c.m)");
		}

		ivHeader.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		ivAddNewCable.setOnClickListener(this);

		engine = CalculationEngine.getInstance();
		// Registers this screen to receive onCalculationComplete from the shared engine.
		engine.setListener(CableWeightCalculatorActivity.this);
		getCableValuesFromDb();
		setCableArray();
		// A new pulling starts with one cable, a clone of the first type in the map. This requires
		// the cable table to be non-empty.
		if (AppsConstant.pulling.vecCables.size() == 0) {
			cable c = hashCables.get(toShow.get(0)).clone();
			AppsConstant.pulling.vecCables.add(c);
		}

		cableAdapter = new CableAdaptor();
		lvCables.setAdapter(cableAdapter);
		// Every data change scrolls to the last row, so a newly added cable comes into view.
		cableAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				lvCables.setSelection(cableAdapter.getCount() - 1);
			}
		});
		// Runs after the default cable is added, so that cable's type is left out of the choices.
		resetToShow();
		edtConduitid.setImeActionLabel("Enter", KeyEvent.KEYCODE_ENTER);

		edtConduitid.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					// Enter recalculates using the diameter the text watcher has already stored,
					// and the key event is consumed.
					engine.calculateAll();
					return true;
				}
				return false;
			}
		});
		// A zero diameter is shown as a hint rather than as text, so the field starts empty.
		if (AppsConstant.pulling.conduitInternalDiameter == 0)
			edtConduitid.setHint("" + AppsConstant.pulling.conduitInternalDiameter);
		else
			edtConduitid.setText("" + AppsConstant.pulling.conduitInternalDiameter);
		
		tvConduitFill.setText("" + AppsConstant.pulling.conduitFillPercentage);
		// The pulling keeps pounds per foot; Kgs mode shows kilograms.
		if (AppsConstant.trackUnit.equals("Kgs"))
			tvCalculatedWeight.setText("" + String.format("%.3f", AppsConstant.pulling.totalWeightPerFoot / 2.20462));
		else
			tvCalculatedWeight.setText(""+ AppsConstant.pulling.totalWeightPerFoot);

		edtConduitid.addTextChangedListener(new TextWatcher() {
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
				try {
					// Stored on every edit without recalculating. Text that is not a float, such
					// as an empty field or ".", stores 0.
					AppsConstant.pulling.conduitInternalDiameter = Float.parseFloat(s.toString());
				} catch (NumberFormatException e) {
					AppsConstant.pulling.conduitInternalDiameter = 0;
				}
			}
		});
	}

	/**
	 * Copies the map keys in insertion order, so toShow starts out as every type.
	 */
	private void setCableArray() {
		toShow = new ArrayList<String>();
		for (String k : hashCables.keySet()) 
		{
			toShow.add(k);
		}
	}

	/**
	 * Removes from the full list each wire size already in the pulling. For example, with types A,
	 * B and C and cables A and C, toShow becomes [B].
	 */
	private void resetToShow() {
		setCableArray();
		int len = AppsConstant.pulling.vecCables.size();

		for (int i = 0; i < len; i++) 
		{
			String wire_size = AppsConstant.pulling.vecCables.get(i).wire_size;

			if (toShow.contains(wire_size)) 
			{
				toShow.remove(toShow.indexOf(wire_size));
			}
		}
	}

	@Override
	public void onBackPressed()
	{
        showQuitMessage(R.string.quit_mesage);
	}

	private void getCableValuesFromDb() {
		hashCables = DBEngine.getDBInstance().getCableList();
	}

	@Override
	public void onClick(View v) 
	{
		if (v == tvNext) 
		{
			// Calculates first so the pulling, shared through AppsConstant, holds current results
			// before FrictionCalculation opens.
			engine.calculateAll();
			Intent i = new Intent(CableWeightCalculatorActivity.this,FrictionCalculation.class);
			startActivity(i);
		} 
		else if (v == ivAddNewCable) {
			// Adds the first unused type. When every type is already in use, the button does
			// nothing.
			if (toShow.size() > 0) {
				String s = toShow.get(0);

				cable c = hashCables.get(s).clone();
				AppsConstant.pulling.vecCables.add(c.clone());
				cableAdapter.notifyDataSetChanged();
				resetToShow();
				engine.calculateAll();
			}
		} else if (v == ivHeader) {
			showQuitMessage(R.string.quit_mesage);
		}
	}

	@Override
	public void onCalculationComplete() 
	{
		
		// The engine value is in pounds and is divided in Kgs mode only, for the text alone. For
		// example, 11.0231 lbs shows as 5.000 kg while the pulling keeps the pound figure.
		float weight = AppsConstant.pulling.totalWeightPerFoot;
		if(AppsConstant.trackUnit.equals("Kgs")){
			weight=(float) (weight / 2.20462);
		}
		
        tvCalculatedWeight.setText("" + String.format("%.3f",weight));

		if (AppsConstant.pulling.isJammed) {
			showMessage(R.string.jamming_possible);
		}
		// The limit depends on how many entries the list holds, not on number_used. Fill above 53
		// % with one entry, 31 % with two, or 40 % with three or more turns the figure red. For
		// example, two entries at 35 % show red and three at 35 % show black.
		if (AppsConstant.pulling.vecCables.size() == 1
				&& AppsConstant.pulling.conduitFillPercentage > 53) 
		{
			tvConduitFill.setTextColor(Color.RED);
		} else if (AppsConstant.pulling.vecCables.size() == 2
				&& AppsConstant.pulling.conduitFillPercentage > 31) {
			tvConduitFill.setTextColor(Color.RED);
		} else if (AppsConstant.pulling.vecCables.size() > 2
				&& AppsConstant.pulling.conduitFillPercentage > 40) {
			tvConduitFill.setTextColor(Color.RED);
		} else {
			tvConduitFill.setTextColor(Color.BLACK);
		}

		tvConduitFill.setText(String.format("%.3f",AppsConstant.pulling.conduitFillPercentage) + " %");

		// Both warnings go through showMessage, so if the jamming dialog is still open this
		// message is dropped.
		if (AppsConstant.pulling.moron == 1)
			showMessage(R.string.to_large_to_fit);
	}

	/**
	 * Shows one dialog at a time. While the builder is non-null, further messages are dropped, and
	 * closing the dialog, with OK or Back, resets it.
	 */
	private void showMessage(int message) 
	{
		if (alertMessage == null) 
		{
			alertMessage = new AlertDialog.Builder(
					CableWeightCalculatorActivity.this);
			alertMessage.setMessage(message);
			alertMessage.setNeutralButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							dialog.dismiss();
							if (alertMessage != null)
								alertMessage = null;
						}
					});
			alertMessage.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					alertMessage = null;
				}
			});
			alertMessage.create().show();
		}
	}

	/**
	 * Rows bind to AppsConstant.pulling.vecCables by position. Listeners are attached once per
	 * inflated row and read the current position from tags that are set on every bind.
	 */
	private class CableAdaptor extends BaseAdapter {

		@Override
		public int getCount() {
			return AppsConstant.pulling.vecCables.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			LinearLayout ll = (LinearLayout) convertView;
			if (ll == null) {
				ll = (LinearLayout) inflator.inflate(
						R.layout.cable_list_strip, null);
				holder = new ViewHolder();
				holder.tvCableName = (TextView) ll.findViewById(R.id.spnCables);

				holder.spnCount = (Spinner) ll.findViewById(R.id.spnNoOfUse);
				holder.ivRemove = (ImageView) ll.findViewById(R.id.ivRemoveCable);

				holder.ivRemove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AppsConstant.pulling.vecCables.size() > 0) 
						{
							final int pos = ((Integer) v.getTag()).intValue();
							// Removes the entry at the tagged position, then refreshes the rows,
							// returns that type to toShow and recalculates.
							AppsConstant.pulling.vecCables.remove(pos);

							cableAdapter.notifyDataSetChanged();
							resetToShow();
							engine.calculateAll();
						}
					}
				});
				holder.tvCableName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cablePosition = ((Integer) v.getTag()).intValue();
						showDropDown(v);
					}
				});
				holder.spnCount
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
						{
							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) 
							{
								final int ind = (Integer) parent.getTag();
								// The selected entry of the count array becomes number_used. The
								// spinner's tag identifies which cable row it belongs to.
								AppsConstant.pulling.vecCables.get(ind).number_used = Integer.parseInt(getResources().getStringArray(R.array.count)[position]);
								engine.calculateAll();
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) 
							{
							}
						});
				ll.setTag(holder);
			} else {
				holder = (ViewHolder) ll.getTag();
			}

			holder.ivRemove.setTag(position);
			holder.tvCableName.setTag(position);
			holder.spnCount.setTag(position);

			holder.tvCableName.setText(""+ AppsConstant.pulling.vecCables.get(position).wire_size);
			// The remove button is hidden while only one cable is left, so the list cannot be
			// emptied from this screen.
			if (AppsConstant.pulling.vecCables.size() == 1) 
			{
				holder.ivRemove.setVisibility(View.INVISIBLE);
			} else {
				holder.ivRemove.setVisibility(View.VISIBLE);
			}

			int numberUsed = AppsConstant.pulling.vecCables.get(position).number_used;

			// Maps number_used to a spinner index: 0 and 1 select the first entry, and 2 to 4
			// select the next three. Any other value leaves the spinner's selection as it was.
			switch (numberUsed) {
			case 0:
			case 1:
				holder.spnCount.setSelection(0);
				break;
			case 2:
				holder.spnCount.setSelection(1);
				break;
			case 3:
				holder.spnCount.setSelection(2);
				break;
			case 4:
				holder.spnCount.setSelection(3);
				break;
			default:
				break;
			}

			return ll;
		}
	}

	private static class ViewHolder {
		TextView tvCableName;
		ImageView ivRemove;
		Spinner spnCount;
	}

	/**
	 * Asks before leaving. OK goes to PullingMenu in a new task, clearing the current one; Cancel
	 * only closes the dialog.
	 */
	private void showQuitMessage(int msg) 
	{
		AlertDialog.Builder alertQuit = new AlertDialog.Builder(CableWeightCalculatorActivity.this);
		alertQuit.setMessage(msg);
		alertQuit.setNegativeButton("Cancel",new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertQuit.setPositiveButton("OK",new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(CableWeightCalculatorActivity.this,
						PullingMenu.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
			}
		});
		alertQuit.create().show();
	}

	private void showDropDown(View v) {
		// Only one drop-down is shown at a time; a tap on another name while it is open is
		// ignored.
		if (dropdown != null && dropdown.isShowing())
			return;

		View popupView = inflator.inflate(R.layout.dropdown, null);
		ListView lv = (ListView) popupView.findViewById(R.id.lvDropDown);
		lv.setAdapter(new DropDownAdapter());

		dropdown = new PopupWindow(popupView, v.getWidth(),ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// A background drawable, together with outside touches enabled, lets a tap outside the
		// popup close it.
		dropdown.setBackgroundDrawable(new BitmapDrawable());
		dropdown.setOutsideTouchable(true);

		dropdown.showAsDropDown(v);

	}

	private class DropDownAdapter extends BaseAdapter 
	{
		@Override
		public int getCount() {
			// Lists only unused types, so the chosen type cannot duplicate another row's type.
			return toShow.size();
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
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LinearLayout ll = (LinearLayout) convertView;
			if (ll == null) {
				ll = (LinearLayout) inflator.inflate(R.layout.dropdown_strip,null);
			}
			TextView tvDropDown = (TextView) ll.findViewById(R.id.tvDropDown);
			tvDropDown.setText(toShow.get(position));
			tvDropDown.setTag(position);

			tvDropDown.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) 
				{
					final int ind = (Integer) v.getTag();
					// Replaces the cable at cablePosition in place and keeps its count: the old
					// entry is removed and a clone of the chosen type is inserted at the same
					// index. toShow is read here, before resetToShow rebuilds it at the end.
					int cableUsed = AppsConstant.pulling.vecCables.get(cablePosition).number_used;
					AppsConstant.pulling.vecCables.remove(cablePosition);
					cable c = hashCables.get(toShow.get(ind)).clone();
					c.number_used = cableUsed;
					AppsConstant.pulling.vecCables.add(cablePosition, c);

					if (dropdown != null && dropdown.isShowing())
						dropdown.dismiss();

					cableAdapter.notifyDataSetChanged();
					engine.calculateAll();

					resetToShow();
				}
			});

			return ll;
		}
	}
}
