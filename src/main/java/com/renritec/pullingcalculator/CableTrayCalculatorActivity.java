/*
 * Lets the user build the list of cables for a cable tray pull, enter the initial tension and the
 * tray's maximum load, and then hands them on to the force calculation screen. All data lives in
 * the shared static pulling object: list rows edit pulling.vecCables, the text fields write the
 * tension and the maximum load, and each change calls calculateAll on the CalculationEngine
 * singleton. The engine reports back through onCalculationComplete, which refreshes the
 * weight-per-length text and shows any warnings. Cable sizes come from two database maps, Cu and
 * Al. resetToShow narrows their key lists to sizes not yet used by any row, so new and replaced
 * rows only take free sizes. The static onLoad flag separates user edits from selection callbacks
 * that fire when a row is rebound.
 */
package com.renritec.pullingcalculator;

import static com.renritec.objects.AppsConstant.checkweight;
import static com.renritec.objects.AppsConstant.onLoad;
import static com.renritec.objects.AppsConstant.pulling;
import static com.renritec.objects.AppsConstant.trackUnit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.renritec.objects.Legs;
import com.renritec.objects.cable;
import com.renritec.utils.WindowInsetsHelper;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class CableTrayCalculatorActivity extends Activity implements
		OnClickListener, OnCalculationCompleteListener {
	/**
	 * Cu cables from the database, keyed by wire size and kept in the map's insertion order. Rows
	 * receive clone() results, not the map's own entries.
	 */
	LinkedHashMap<String, cable> hashCables = new LinkedHashMap<String, cable>();
	/**
	 * Free Cu sizes: after resetToShow, every key of hashCables minus the sizes of Cu rows.
	 * Example: keys A, B, C with one Cu row of size B leave A, C.
	 */
	ArrayList<String> toShow = new ArrayList<String>();

	/**
	 * Al counterpart of hashCables, also keyed by wire size.
	 */
	LinkedHashMap<String, cable> hashAlCables = new LinkedHashMap<String, cable>();
	/**
	 * Free Al sizes, built the same way as toShow from hashAlCables and the Al rows.
	 */
	ArrayList<String> toShowAl = new ArrayList<String>();
	/**
	 * Type last chosen on a row's type spinner; only that listener reads it.
	 */
	String cableType;

	LayoutInflater inflator;
	ListView lvCables;
	TextView tvNext, tvCalculatedWeight, tvTotalForceUnit, tvCableTension, tvCableLoad;
	ImageView ivAddNewCable;
	private ImageView ivHeader;
	CableAdaptor cableAdapter;
	PopupWindow dropdown;
	/**
	 * Row whose size drop down is open. DropDownAdapter reads it to pick the Cu or Al list and to
	 * know which row to replace.
	 */
	int cablePosition;
	EditText edtCableTension, cabletraymaxload;
	/**
	 * Weight per length restored from pulling when checkweight is set. onCalculationComplete shows
	 * it once instead of the computed value.
	 */
	Float TotalWeight;
	/**
	 * Non-null while a dialog from showMessage is open, which stops a second one from stacking.
	 */
	AlertDialog.Builder alertMessage;
	CalculationEngine engine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cable_tray_calculator);
		WindowInsetsHelper.configureSystemBars(this, true);
		// Nothing here works without the shared pulling state, so the user goes back to the menu
		// in a fresh task and setup stops.
		if (pulling == null) {
			Intent intent = new Intent(this, CableTrayMenu.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			return;
		}
		// Points DatabaseHelper at the app's internal files directory, with a trailing slash,
		// before the cable lists are read below.
		DatabaseHelper.DB_PATH = getFilesDir().toString()+"/";

		inflator = getLayoutInflater();

		lvCables = (ListView) findViewById(R.id.lvSelectedCables);
		tvNext = (TextView) findViewById(R.id.tvNext);
		tvCalculatedWeight = (TextView) findViewById(R.id.tvTotalCalcilatedWeight);
		ivAddNewCable = (ImageView) findViewById(R.id.ivAddCable);
		ivHeader = (ImageView) findViewById(R.id.ivHeader);
		edtCableTension = (EditText) findViewById(R.id.edtCableTrayEnterInitialTension);
		cabletraymaxload = (EditText) findViewById(R.id.edtCableTrayMaxLoad);
		tvTotalForceUnit = (TextView) findViewById(R.id.tv_total_force_unit);
		tvCableTension = (TextView) findViewById(R.id.c_tension);
		tvCableLoad = (TextView) findViewById(R.id.ct_Load);

		// Any unit other than exactly "lbs" gets the metric labels.
		if (trackUnit.equals("lbs")) {
			tvTotalForceUnit.setText("Total Weight per Foot (lbs)");
			tvCableTension.setText("Initial Cable Tension (lbs)");
			tvCableLoad.setText("Cable Tray Max Load (lbs)");
		} else {
			tvTotalForceUnit.setText("Total Weight per meter (Kgs)");
			tvCableTension.setText("Initial Cable Tension (Kgs)");
			tvCableLoad.setText("Cable Tray Max Load (Kgs)");
		}

		ivHeader.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		tvCalculatedWeight.setOnClickListener(this);
		edtCableTension.setOnClickListener(this);
		cabletraymaxload.setOnClickListener(this);
		ivAddNewCable.setOnClickListener(this);

		// checkweight marks a return with an earlier weight and maximum load. Both are restored
		// here, and the first onCalculationComplete clears the flag.
		if (checkweight) {
			TotalWeight = pulling.totalWeightPerFoot;
			cabletraymaxload.setText(pulling.ctml + "");
		}
		// Registering as listener routes the results of every calculateAll call below to
		// onCalculationComplete.
		engine = CalculationEngine.getInstance();
		engine.setListener(this);
		// Both maps must be loaded before the key lists are built from them.
		getCableValuesFromDb();
		getAlCableValuesFromDb();
		setCableArray();
		setAlCableArray();
		// A new session starts with one row: the first Cu size in map order. This needs at least
		// one Cu cable in the database.
		if (pulling.vecCables.size() == 0) {
			cable temp = hashCables.get(toShow.get(0)).clone();
			pulling.vecCables.add(temp);

		}

		cableAdapter = new CableAdaptor();
		lvCables.setAdapter(cableAdapter);
		// Every data change, such as adding a row, scrolls the list to its last row.
		cableAdapter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				super.onChanged();
				lvCables.setSelection(cableAdapter.getCount() - 1);
			}

		});
		// Removes sizes already in use from both free lists before any row or drop down reads
		// them.
		resetToShow();
		// A zero tension is left as a hint, so the field stays empty for typing.
		if (pulling.initialCableTension == 0) {
			edtCableTension.setHint(pulling.initialCableTension + "");
		} else {
			edtCableTension.setText(pulling.initialCableTension + "");
		}

		// The watcher is added after the initial setText, so restoring the value does not start a
		// calculation. Unparsable text, including an empty field, counts as zero tension.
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
				try {
					pulling.initialCableTension = Float.parseFloat(s
							.toString());
				} catch (NumberFormatException e) {
					pulling.initialCableTension = 0;
				}
				engine.calculateAll();

			}
		});
	}

	/**
	 * Refills toShow with every Cu size, undoing earlier removals; resetToShow then takes out the
	 * used ones.
	 */
	private void setCableArray() {
		toShow = new ArrayList<String>();
		for (String size : hashCables.keySet()) {

			toShow.add(size);

		}
	}

	private void setAlCableArray() {
		toShowAl = new ArrayList<String>();
		for (String size : hashAlCables.keySet()) {

			toShowAl.add(size);

		}
	}

	/**
	 * Refills both free lists, then removes each row's size from the list of that row's type. A
	 * row whose type is neither Cu nor Al removes nothing.
	 */
	private void resetToShow() {
		setCableArray();
		setAlCableArray();
		int size = pulling.vecCables.size();
		for (int i = 0; i < size; i++) {
			String wire_size = pulling.vecCables.get(i).wire_size;
			String cable_type = pulling.vecCables.get(i).cable_type;

			if (cable_type.equals("Cu")
					&& toShow.contains(wire_size)) {
				toShow.remove(toShow.indexOf(wire_size));
			}
			if (cable_type.equals("Al")
					&& toShowAl.contains(wire_size)) {
				toShowAl.remove(toShowAl.indexOf(wire_size));
			}

		}
	}

	/**
	 * Back asks for confirmation instead of finishing the Activity.
	 */
	@Override
	public void onBackPressed() {
		showQuitMessage(R.string.quit_mesage);
	}

	/**
	 * gets list of available Cu cables from the database
	 */
	private void getCableValuesFromDb() {
		hashCables = DBEngine.getDBInstance().getCableList();

	}

	/**
	 * gets list of available AL cables from the database
	 */
	private void getAlCableValuesFromDb() {
		hashAlCables = DBEngine.getDBInstance().getAlCableList();

	}

	@Override
	public void onClick(View v) {
		// Next Button
		if (v == tvNext) {
			// The force screen needs at least one leg, so an empty route gets a default one.
			if (pulling.vecLegs.size() == 0) {
				pulling.vecLegs.add(new Legs());
			}
			// Maximum load is parsed as a whole number; any other text, empty included, stores 0.
			try {
				pulling.ctml = Integer.parseInt(cabletraymaxload.getText()
						.toString());
			} catch (NumberFormatException e) {
				pulling.ctml = 0;
			}
			// A negative load keeps the user on this screen with no message.
			if (pulling.ctml >= 0) {
				Intent intent = new Intent(this,
						CableTrayForceCalculation.class);
				// The weight text was written by String.format in the default locale, so parsing
				// with the same locale reads it back. If parsing fails, the weight stays 0.
				NumberFormat nf = NumberFormat.getInstance(Locale
						.getDefault());
				float totalWeight = 0;
				try {
					totalWeight = nf
							.parse(tvCalculatedWeight.getText().toString())
							.floatValue();

				} catch (ParseException e) {

				}
				pulling.totalWeightPerFoot = totalWeight;
				intent.putExtra("EditTotalWeight", totalWeight);
				// An empty field sends 0 as the load; otherwise the text is sent as a float.
				if (cabletraymaxload.getText().toString().equals("")) {
					pulling.ctml = 0;
					intent.putExtra("ICheckLoad", 0.0f);
				} else {
					intent.putExtra(
							"ICheckLoad",
							Float.parseFloat(cabletraymaxload.getText()
									.toString()));
				}
				// The force screen starts at leg index 0, passed as a string.
				intent.putExtra("leg", "0");
				startActivity(intent);
			}
		} else if (v == ivAddNewCable) { // Add new Cable
			// A new row takes the type of the last row and the first free size of that type in map
			// order; with no free size the click does nothing. Example: last row Al, free Al sizes
			// X and Y, so the new row is a clone of X.
			onLoad = true;
			String cable_type = pulling.vecCables
					.get(pulling.vecCables.size() - 1).cable_type;
			// Reset cable list
			resetToShow();
			if (cable_type.equals("Al")) {
				if (toShowAl.size() > 0) {
					String wire_size = toShowAl.get(0);
					cable temp = hashAlCables.get(wire_size).clone();
					pulling.vecCables.add(temp.clone());
					resetToShow();
					// notifyDataSetChanged also fires the observer, which scrolls to the new last
					// row.
					cableAdapter.notifyDataSetChanged();
					engine.calculateAll();
				}
			} else {
				if (toShow.size() > 0) {
					String wire_size = toShow.get(0);
					cable temp = hashCables.get(wire_size).clone();
					pulling.vecCables.add(temp.clone());
					resetToShow();
					cableAdapter.notifyDataSetChanged();
					engine.calculateAll();
				}
			}
		} else if (v == ivHeader) {
			showQuitMessage(R.string.quit_mesage);
		}
	}

	@Override
	public void onCalculationComplete() {
		// The first result after a return shows the restored weight rather than the engine's
		// value; later results show computed values.
		if (checkweight) {
			tvCalculatedWeight.setText("" + String.format("%.3f", TotalWeight));
			checkweight = false;
		} else {
			// Only the exact unit "Kgs" converts. The result overwrites
			// pulling.totalWeightPerFoot, e.g. 2.20462 becomes 1.000, and the Next button later
			// reads it back through this text.
			if (trackUnit.equals("Kgs")) {
				pulling.totalWeightPerFoot = (float) (pulling.totalWeightPerFoot/ 2.20462);
			}
			tvCalculatedWeight.setText(""+ String.format("%.3f", pulling.totalWeightPerFoot));
		}

		// Both warnings come from flags that the engine leaves on pulling.
		if (pulling.isJammed) {
			showMessage(R.string.jamming_possible);
		}
		if (pulling.moron == 1) {
			showMessage(R.string.to_large_to_fit);

		}

	}

	/**
	 * shows a message with OK button
	 * 
	 * @param messageId
	 *            resource id for message
	 */
	private void showMessage(int messageId) {
		// Only one message dialog exists at a time; the builder stays non-null until the dialog is
		// dismissed, by OK, Back or a touch outside. If jamming and too-large are both flagged, only the jamming message is shown.
		if (alertMessage == null) {
			alertMessage = new AlertDialog.Builder(this);
			alertMessage.setMessage(messageId);
			alertMessage.setNeutralButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (alertMessage != null) {
								alertMessage = null;
							}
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

	// Alert Message
	/**
	 * shows a message with OK and Cancel buttons. OK return to GUI menus.
	 * Cancel dismisses the dialog.
	 *
	 * @param messageId
	 *            resource id for message
	 */
	private void showQuitMessage(int messageId) {
		// Each call builds a new dialog. OK clears the task and reopens the menu; Cancel only
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(messageId);
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// To Show Menu Layout
				Intent intent = new Intent(
						CableTrayCalculatorActivity.this, CableTrayMenu.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});
		builder.create().show();
	}

	/**
	 * Shows a drop down to choose cable size
	 * 
	 * @param view
	 *            view to anchor drop down to
	 */
	private void showDropDown(View view) {
		// Only one drop down at a time; taps on a name while one is open are ignored.
		if (dropdown != null && dropdown.isShowing()) {
			return;
		}
		View layout = getLayoutInflater().inflate(R.layout.dropdown, null);
		ListView ddList = (ListView) layout.findViewById(R.id.lvDropDown);
		ddList.setAdapter(new DropDownAdapter());
		// The popup's width matches its anchor, and the popup is not focusable.
		dropdown = new PopupWindow(layout, view.getWidth(),
				LinearLayout.LayoutParams.WRAP_CONTENT, false);
		// Setting a background lets setOutsideTouchable dismiss the popup on a touch outside it.
		dropdown.setBackgroundDrawable(new BitmapDrawable());
		dropdown.setOutsideTouchable(true);
		dropdown.showAsDropDown(view);
	}

	/**
	 * Shows one row per entry of pulling.vecCables and writes row edits straight into that list.
	 */
	private class CableAdaptor extends BaseAdapter {

		@Override
		public int getCount() {
			return pulling.vecCables.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read pulling.vecCables by position directly, so no items or ids are exposed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Listeners are attached only when a view is inflated. They find their row through
			// tags set on every bind below, because a recycled view serves other positions.
			if (convertView == null) {
				convertView = inflator.inflate(
						R.layout.cable_tray_list_strip, null);
				holder = new ViewHolder();
				holder.tvCableTrayName = (TextView) convertView
						.findViewById(R.id.spnTrayCables);
				holder.spnCableTrayCount = (Spinner) convertView
						.findViewById(R.id.spinnerCableTrayNoOfUse);
				holder.ivCableTrayRemove = (ImageView) convertView
						.findViewById(R.id.ivCableTrayRemoveCable);
				holder.spnTypeOfCableTray = (Spinner) convertView
						.findViewById(R.id.llCableTrayspinnerTypeOf);
				holder.ivCableTrayRemove
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View view) {
								// Removing a row shifts later rows up, so the whole list is
								// redrawn to refresh every tag; the removed size goes back into
								// its type's free list.
								if (pulling.vecCables.size() > 0) {
									onLoad = true;
									// Row index of a recycled view comes from its tag
									int pos = (Integer) view.getTag();
									pulling.vecCables
											.remove(pos);
									// Reset cable list

									resetToShow();
									notifyDataSetChanged();
									engine.calculateAll();
								}
							}
						});

				// Tapping the size name opens this row's drop down, refreshing the free lists
				// first.
				holder.tvCableTrayName
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View view) {
								onLoad = true;
								cablePosition = (Integer) view.getTag();
								resetToShow();
								showDropDown(view);

							}
						});

				// A touch marks the next selection as made by the user; returning false lets the
				// spinner handle the touch as usual.
				holder.spnCableTrayCount
						.setOnTouchListener(new OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								onLoad = true;
								return false;
							}
						});
				// This listener has no onLoad check, so it writes number_used and recalculates on
				// any selection, including ones set by getView.
				holder.spnCableTrayCount
						.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									AdapterView<?> parent, View view,
									int position1, long id) {
								int pos = (Integer) parent.getTag();
								// The chosen entry is parsed as an integer, so every entry of
								// R.array.count has to be numeric.
								String[] arr = getResources()
										.getStringArray(
												R.array.count);
								// No Of Use
								pulling.vecCables
										.get(pos).number_used =
												Integer.parseInt(arr[position1]);
								engine.calculateAll();
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});

				holder.spnTypeOfCableTray
						.setOnTouchListener(new OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								onLoad = true;
								return false;
							}
						});

				final ViewHolder rowHolder = holder;
				holder.spnTypeOfCableTray
						.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(
									AdapterView<?> parent, View view,
									int position1, long id) {
								// Selection callbacks also follow getView's setSelection, which
								// clears onLoad first, so the row's cable is only replaced when a
								// touch has set onLoad since.
								if (onLoad) {

									int pos = (Integer) parent.getTag();
									// Cable Type
									String[] arr = getResources()
											.getStringArray(R.array.typecount);
									// With every size of the new type in use the row keeps its
									// cable, and the rebind shows its type again.
									resetToShow();
									if ((arr[position1].equals("Al") ? toShowAl : toShow).size() == 0) {
										notifyDataSetChanged();
										return;
									}
									// The type is written first, then the row is replaced by a
									// clone from the new type's map. The new row carries the
									// clone's own number_used, not the old row's.
									pulling.vecCables
											.get(pos).cable_type =
													arr[position1];
									cableType = pulling.vecCables
											.get(pos).cable_type;
									if (cableType.equals("Al")) {

										setAlCableArray();
										if (pulling.vecCables
												.size() == 0) {
											String size = toShowAl.get(0);
											cable temp = hashAlCables.get(
													size).clone();
											pulling.vecCables
													.add(temp);

										} else {
											// Removing the row and calling resetToShow frees the
											// old size before the first free size of the new type
											// is taken; the clone goes back at the same index.
											// Example: row 2 switched to Al with free Al sizes X
											// and Y becomes a clone of X at row 2.
											pulling.vecCables
													.remove(pos);
											resetToShow();

											String size = toShowAl
													.get(0);
											cable temp = hashAlCables.get(
													size).clone();
											pulling.vecCables
													.add(pos,
															temp);
										}

										// No notifyDataSetChanged is called on this path, so the
										// name is set directly on this row's views.
										rowHolder.tvCableTrayName.setText(""
												+ pulling.vecCables
														.get(pos).wire_size);
									} else {
										// The same steps for Cu, used for any type other than Al.
										setCableArray();
										if (pulling.vecCables
												.size() == 0) {
											String size = toShow
													.get(0);
											cable temp = hashCables.get(
													size).clone();
											pulling.vecCables
													.add(temp);

										} else {
											pulling.vecCables
													.remove(pos);
											resetToShow();
											String size = toShow
													.get(0);
											cable temp = hashCables.get(
													size).clone();
											pulling.vecCables
													.add(pos,
															temp);
										}
										rowHolder.tvCableTrayName.setText(""
												+ pulling.vecCables
														.get(pos).wire_size);
									}
									engine.calculateAll();
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Tags carry the current position to the listeners attached at inflation.
			holder.ivCableTrayRemove.setTag(position);
			holder.tvCableTrayName.setTag(position);
			holder.spnCableTrayCount.setTag(position);
			holder.spnTypeOfCableTray.setTag(position);
			holder.tvCableTrayName.setText(""
					+ pulling.vecCables.get(position).wire_size);
			// Cleared before setSelection so that the type listener ignores the selection made by
			// this bind; a touch sets it again.
			onLoad = false;
			if (pulling.vecCables.get(position).cable_type
					.equals("Al")) {
				// Spinner index 1 stands for Al and index 0 for any other type.
				holder.spnTypeOfCableTray.setSelection(1);
			} else {
				holder.spnTypeOfCableTray.setSelection(0);
			}
			// Hiding the remove button on a lone row keeps vecCables from becoming empty, which
			// the add button and the drop down rely on.
			if (pulling.vecCables.size() == 1) {
				holder.ivCableTrayRemove.setVisibility(View.INVISIBLE);
			} else {
				holder.ivCableTrayRemove.setVisibility(View.VISIBLE);
			}
			int noUsed = pulling.vecCables
					.get(position).number_used;
			// Maps the count to a spinner index: 0 and 1 give index 0, 2 gives 1, 3 gives 2, 4
			// gives 3. Any other count leaves the current selection, which on a recycled view
			// belongs to an earlier row.
			switch (noUsed) {
			case 0:
				holder.spnCableTrayCount.setSelection(0);
				break;
			case 1:
				holder.spnCableTrayCount.setSelection(0);
				break;
			case 2:
				holder.spnCableTrayCount.setSelection(1);
				break;
			case 3:
				holder.spnCableTrayCount.setSelection(2);
				break;
			case 4:
				holder.spnCableTrayCount.setSelection(3);
				break;
			}
			return convertView;
		}
	}

	/**
	 * Holds reusable view elements
	 * 
	 */
	private static class ViewHolder {
		TextView tvCableTrayName;
		Spinner spnCableTrayCount, spnTypeOfCableTray;
		ImageView ivCableTrayRemove;
	}

	/**
	 * Adapter for the cable size drop down. The Drop down will display
	 * a list of cable sizes for Cu or Al depending on the current selection.
	 */
	private class DropDownAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Lists the free sizes of the type of row cablePosition; that row's own size is in
			// use, so it never appears. Any type other than Cu uses the Al list.
			if (pulling.vecCables
					.get(cablePosition).cable_type
					.equals("Cu")) {
				return toShow.size();
			}
			return toShowAl.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflator.inflate(
						R.layout.dropdown_strip, null);
			}
			TextView tvStripMeasurement = (TextView) convertView
					.findViewById(R.id.tvDropDown);
			if (pulling.vecCables
					.get(cablePosition).cable_type
					.equals("Cu")) {
				// The free lists are rebuilt before each strip reads its entry, so the position
				// matches the list getCount measured.
				resetToShow();
				String size = toShow.get(position);
				tvStripMeasurement.setText(size);
				tvStripMeasurement.setTag(position);
				tvStripMeasurement.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The row keeps its number_used: the row at cablePosition is removed and a
						// clone of the chosen size is put back at the same index. Example: row 1
						// with count 3 picking size A becomes a clone of A with count 3.
						int index = (Integer) v.getTag();

						// No of Use
						int noUse = pulling.vecCables
								.get(cablePosition)
								.number_used;
						pulling.vecCables
								.remove(cablePosition);
						String wire_size = toShow.get(index);
						cable temp = hashCables.get(wire_size).clone();
						temp.number_used = noUse;
						pulling.vecCables.add(
								cablePosition, temp);
						if (dropdown != null && dropdown.isShowing()) {
							dropdown.dismiss();
						}

						cableAdapter.notifyDataSetChanged();
						engine.calculateAll();
						// Free lists are recomputed after the swap, so the old size is offered
						// again and the new one is not.
						resetToShow();
					}
				});
			} else {
				resetToShow();
				String size = toShowAl.get(position);
				tvStripMeasurement.setText(size);
				tvStripMeasurement.setTag(position);
				tvStripMeasurement.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The same replacement, using the Al map and the Al free list.
						int index = (Integer) v.getTag();

						// No of Use
						int noUse = pulling.vecCables
								.get(cablePosition)
								.number_used;
						pulling.vecCables
								.remove(cablePosition);
						String wire_size = toShowAl.get(index);
						cable temp = hashAlCables.get(wire_size).clone();
						temp.number_used = noUse;
						pulling.vecCables.add(
								cablePosition, temp);
						if (dropdown != null && dropdown.isShowing()) {
							dropdown.dismiss();
						}

						cableAdapter.notifyDataSetChanged();
						engine.calculateAll();
						resetToShow();
					}
				});
			}
			return convertView;
		}

	}
}
