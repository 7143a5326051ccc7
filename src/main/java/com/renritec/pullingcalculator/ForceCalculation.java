/*
 * Edits one leg of the pulling held in AppsConstant.pulling, chosen by the intent extra "leg" and
 * kept in the static legNumber. Typed fields, the seek arc, touch positions on the drag panel and
 * repeating step timers each write length, angle or vertical rise into that shared Legs entry and
 * then call engine.legCalculation. The listener callback onCalculationComplete repaints the force.
 * Legs keep feet and pounds, while Kgs mode shows metres and kilograms, converting at 3.28 and
 * 2.204. Moving to another leg, adding one or deleting one starts a new instance of this activity
 * and finishes the current one.
 */
package com.renritec.pullingcalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.databaseaccess.DatabaseHelper;
import com.renritec.Interface.OnCalculationCompleteListener;
import com.renritec.engine.CalculationEngine;
import com.renritec.engine.DBEngine;
import com.renritec.objects.AppsConstant;
import com.renritec.objects.Legs;
import com.renritec.utils.WindowInsetsHelper;
import com.triggertrap.seekarc.SeekArc;

import java.util.Timer;
import java.util.TimerTask;

public class ForceCalculation extends Activity implements OnCalculationCompleteListener, View.OnClickListener {

	TextView tv1;
	TextView tv2;
	TextView tv3;
	TextView tv4;
	TextView tvCalculatedForce;
	TextView tvForce;
	EditText tvAngle;
	EditText tvVerticalRise;
	EditText tvLength;
	TextView tvForceStringheader;
	TextView tvForceString;
	TextView tvLengthString;
	TextView tvCalculatedLength;
	TextView tvLegNumber;
	TextView tvPrevious;
	TextView tvNext;
	TextView tvDelete;
	TextView tvSummary;
	/**
	 * Fraction of a unit picked by the four strips tv1 to tv4: 0, 0.25, 0.5 or 0.75. It is added
	 * to firstpart for a length or rise and subtracted for a drop.
	 */
	float secondpart;
	/**
	 * Whole units of the value being dragged or stepped. It comes from the touch position in
	 * calculateLength and calculateVertical, and the step timers move it by 5, 10 or 100.
	 */
	int firstpart;
	RelativeLayout.LayoutParams paramsSelected;
	ImageView ivSelected;
	LinearLayout llLength;
	LinearLayout llAngle;
	LinearLayout llVertical;
	RelativeLayout rlAngle;
	RelativeLayout rlLength;
	TextView tvVerticalLabel;
	RelativeLayout rlDragMain;
	private ImageView ivHeader;
	private TextView tvDone;
	CalculationEngine engine;
	private SeekArc mSeekArc;
	int margin;
	ImageView iv5, iv10, iv100, ivMinus10, ivMinus5, ivMinus100;
	/**
	 * Which step button the last touch landed on. The repeating timer tasks read these flags on
	 * each tick, so at most one positive and one negative flag of a size is acted on.
	 */
	boolean is5 = false, is10 = false, is100 = false, isMinus5 = false,
			isMinus10 = false, isMinus100 = false;
	Timer timer5;
	Timer timer10;
	Timer timer100;
	DBEngine dbEngine;
	TextView lengthUnit, riseUnit;
	MediaPlayer mp;
	AlertDialog angleDialog;
	/**
	 * Index into AppsConstant.pulling.vecLegs. It is static, so every instance of this screen
	 * shares it. The delete handler lowers it before opening the next screen.
	 */
	public static int legNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leg_calculation);
		WindowInsetsHelper.configureSystemBars(this, true);
		// Sets the database location before any database work that depends on it.
		DatabaseHelper.DB_PATH = getFilesDir().toString() + "/";
		// With no pulling loaded, the screen hands over to PullingMenu in a fresh task and returns
		// before any view lookup, because everything below reads AppsConstant.pulling.
		if (AppsConstant.pulling == null) {
			Intent myIntent = new Intent(this, PullingMenu.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(myIntent);
			finish();
			return;
		}

		ivHeader = (ImageView) findViewById(R.id.ivHeader);
		ivHeader.setOnClickListener(this);

		// Bundle.getInt gives 0 when the key is absent, so a missing "leg" opens the first leg.
		// The intent must still carry a Bundle of extras.
		legNumber = getIntent().getExtras().getInt("leg");

		rlLength = (RelativeLayout) findViewById(R.id.rlLength);
		rlAngle = (RelativeLayout) findViewById(R.id.rlAngle);
		rlDragMain = (RelativeLayout) findViewById(R.id.rlDrag);
		llLength = (LinearLayout) findViewById(R.id.llLength);
		llAngle = (LinearLayout) findViewById(R.id.llBendAngle);
		llVertical = (LinearLayout) findViewById(R.id.llVerticalRise);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tvLength = (EditText) findViewById(R.id.tvLength);
		tvForce = (TextView) findViewById(R.id.tvCalculatedForce);
		tvLegNumber = (TextView) findViewById(R.id.legNumber);
		tvVerticalLabel = (TextView) findViewById(R.id.verticalLabel);
		tvCalculatedForce = (TextView) findViewById(R.id.tvCalculatedForc);
		tvForceString = (TextView) findViewById(R.id.tvfouceString);
		tvForceStringheader = (TextView) findViewById(R.id.tvForceStringHeader);
		tvNext = (TextView) findViewById(R.id.tvNext);
		tvDelete = (TextView) findViewById(R.id.tvDelete);
		tvPrevious = (TextView) findViewById(R.id.tvPrevious);
		tvSummary = (TextView) findViewById(R.id.tvSummary);
		tvAngle = (EditText) findViewById(R.id.tvBendAngle);
		tvDone = (TextView) findViewById(R.id.tvDone);
		tvVerticalRise = (EditText) findViewById(R.id.tvVerticalRise);
		tvCalculatedLength = (TextView) findViewById(R.id.tvCalculatedLength);
		tvLengthString = (TextView) findViewById(R.id.tvLenghtString);
		mSeekArc = (SeekArc) findViewById(R.id.seekArc);
		margin = getResources().getDimensionPixelSize(R.dimen.margin);

		ivSelected = (ImageView) findViewById(R.id.ivSelectedPart);
		iv5 = (ImageView) findViewById(R.id.iv5);
		iv10 = (ImageView) findViewById(R.id.iv10);
		iv100 = (ImageView) findViewById(R.id.iv100);
		ivMinus5 = (ImageView) findViewById(R.id.ivminus5);
		ivMinus10 = (ImageView) findViewById(R.id.ivMinus10);
		ivMinus100 = (ImageView) findViewById(R.id.ivMinus100);

		lengthUnit = (TextView) findViewById(R.id.lengthUnit);
		riseUnit = (TextView) findViewById(R.id.riseUnit);

		// Length and rise fields take metres in Kgs mode. Any other unit keeps the layout's own
		// labels.
		if (AppsConstant.trackUnit.equals("Kgs")) {
			lengthUnit.setText("m");
			riseUnit.setText("m");
		}

		engine = CalculationEngine.getInstance();
		// Registers this activity as the engine's listener so its results arrive through
		// onCalculationComplete.
		engine.setListener(this);

		tvNext.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		tvPrevious.setOnClickListener(this);
		tvSummary.setOnClickListener(this);
		llAngle.setOnClickListener(this);

		tvAngle.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						// An empty field is written back as "0" so the parse below has a number.
						// That setText also fires the TextWatcher further down, which stores and
						// recalculates once already.
						if (tvAngle.getText().toString().length() <= 0) {
							tvAngle.setText("0");

						}
						float angle = Float.parseFloat(tvAngle.getText()
								.toString());
						// A value over 360 only shows a toast, and the leg keeps its old angle.
						if (angle > 360)
							Toast.makeText(ForceCalculation.this,
									"Please fill an angle between 0 to 360",
									Toast.LENGTH_SHORT).show();
						else {
							// The total is taken over the angles stored before this edit,
							// including this leg's old value. For example, with legs at 200 and
							// 150 and the first changed to 220, the sum is 350, so no warning
							// appears, and 220 is stored either way. A warning does not stop the
							// store.
							float angleAdd = 0;
							for (int i = 0; i < AppsConstant.pulling.vecLegs
									.size(); i++) {
								angleAdd = angleAdd
										+ AppsConstant.pulling.vecLegs.get(i).angle;
							}
							if (angleAdd > 360)
								showAngleMessage(R.string.angle_mesage);

							AppsConstant.pulling.vecLegs.get(legNumber).angle = angle;
							engine.legCalculation(legNumber);
						}
						return true;
					default:
						break;
					}
				}
				return false;
			}
		});

		tvAngle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Setting "0" inside onTextChanged fires this watcher again with the new text
				// before this call goes on to parse it. Calls to tvAngle.setText from the seek arc
				// also come through here.
				if (tvAngle.getText().toString().length() <= 0) {
					tvAngle.setText("0");
				}
				float angle = Float.parseFloat(tvAngle.getText().toString());
				if (angle > 360) {
					Toast.makeText(ForceCalculation.this,
							"Please fill an angle between 0 to 360",
							Toast.LENGTH_SHORT).show();
				} else {
					// Same check as the Enter key path. The sum uses stored angles, so the new
					// value counts only on the next edit.
					float angleAdd = 0;
					for (int j = 0; j < AppsConstant.pulling.vecLegs.size(); j++) {
						angleAdd = angleAdd
								+ AppsConstant.pulling.vecLegs.get(j).angle;
					}
					if (angleAdd > 360)
						showAngleMessage(R.string.angle_mesage);

					AppsConstant.pulling.vecLegs.get(legNumber).angle = angle;
					engine.legCalculation(legNumber);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The filter judges each edit by the whole text it would leave. Text above 360, below 0 or
		// not a number is refused by inserting nothing. A deletion has no inserted text, so the
		// field can still become empty, which the listeners above handle.
		tvAngle.setFilters(new InputFilter[] { new InputFilterMinMax("0", "360") });

		tvLength.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						String length;
						// The empty case uses a local "0.0" and leaves the field itself empty.
						// feet converts metres to feet in Kgs mode.
						if (tvLength.getText().toString().length() <= 0) {
							length = "0.0";
						} else {
							length = tvLength.getText().toString();
						}
						AppsConstant.pulling.vecLegs.get(legNumber).length = feet(length);
						engine.legCalculation(legNumber);
						return true;
					default:
						break;
					}
				}
				return false;
			}
		});

		tvLength.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty field is written back as "0.0", which fires this watcher again with
				// that text. Text that does not parse yet, such as a lone ".", stores 0.
				if (tvLength.getText().toString().length() <= 0) {
					tvLength.setText("0.0");
				}
				AppsConstant.pulling.vecLegs.get(legNumber).length = feet(tvLength.getText().toString());
				engine.legCalculation(legNumber);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		tvVerticalRise.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						// Unlike the length handler, this writes "0.0" into the field. That fires
						// the TextWatcher below before the store on the next line.
						if (tvVerticalRise.getText().toString().length() <= 0) {
							tvVerticalRise.setText("0.0");
						}

						AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = feet(tvVerticalRise.getText().toString());
						engine.legCalculation(legNumber);
						return true;
					default:
						break;
					}
				}
				return false;
			}
		});

		tvVerticalRise.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (tvVerticalRise.getText().toString().length() <= 0) {
					tvVerticalRise.setText("0.0");
				}
				// A drop being typed, such as a lone "-", stores 0 until it parses.
				AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = feet(tvVerticalRise.getText().toString());
				engine.legCalculation(legNumber);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mSeekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekArc seekArc) {
				try {
					// Parsing as int means typed text such as "12.5" throws and is ignored by the
					// empty catch, leaving the angle as it was. Otherwise the angle snaps up to
					// the next multiple of 15: for example, 37 becomes 45.
					int angle = getRoundOff(Integer.parseInt(tvAngle.getText()
							.toString()));
					tvCalculatedLength.setText(String.valueOf(angle) + "\u00b0");
					// setText fires tvAngle's TextWatcher, which stores and recalculates, so the
					// next two steps repeat that with the snapped value.
					tvAngle.setText("" + String.valueOf(angle));
					AppsConstant.pulling.vecLegs.get(legNumber).angle = angle;
					seekArc.setProgress(angle);
					engine.legCalculation(legNumber);
				} catch (NumberFormatException e) {

				}
			}

			@Override
			public void onStartTrackingTouch(SeekArc seekArc) {

			}

			@Override
			public void onProgressChanged(SeekArc seekArc, int progress,
					boolean fromUser) {
				// The field's TextWatcher runs inside setText on the next line and already stores
				// this angle and recalculates. The two lines after it do the same again.
				tvCalculatedLength.setText(String.valueOf(progress) + "\u00b0");
				tvAngle.setText("" + String.valueOf(progress));
				AppsConstant.pulling.vecLegs.get(legNumber).angle = progress;
				engine.legCalculation(legNumber);
			}
		});

		// The same LayoutParams object is changed and set again on every touch to stretch
		// ivSelected to the finger.
		paramsSelected = (RelativeLayout.LayoutParams) ivSelected
				.getLayoutParams();
		// Leg indexes are shown one-based.
		tvLegNumber.setText("Leg " + (legNumber + 1));
		tvForceString.setText("Force for leg " + (legNumber + 1));
		tvForceStringheader.setText("Force for leg " + (legNumber + 1));
		tvLength.setHint("" + AppsConstant.pulling.vecLegs.get(legNumber).length);
		tvAngle.setHint("" + AppsConstant.pulling.vecLegs.get(legNumber).angle);
		tvVerticalRise.setHint(""
				+ AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise);
		// Legs keep feet, and the fields take metres in Kgs mode.
		if (AppsConstant.trackUnit.equals("Kgs")) {
			// Hints show the stored feet as metres. For example, a stored 32.8 shows as 10.0.
			tvLength.setHint("" + AppsConstant.pulling.vecLegs.get(legNumber).length / 3.28f);
			tvVerticalRise.setHint(""
					+ AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise / 3.28f);
		}

		// NaN keeps the red colouring, and String.format prints it as "NaN". onCalculationComplete
		// later writes "Not a Number" into tvForce in this case.
		if (Float.isNaN(AppsConstant.pulling.vecLegs.get(legNumber).force)) {
			tvForce.setTextColor(Color.RED);
			tvCalculatedForce.setTextColor(Color.RED);
			if (AppsConstant.trackUnit.equals("lbs")) {
				tvForce.setText(""
						+ String.format("%.2f",
								AppsConstant.pulling.vecLegs.get(legNumber).force));
			}
			if (AppsConstant.trackUnit.equals("Kgs")) {
				// In Kgs mode only the text shows kilograms, force / 2.204, and the shared leg keeps
				// pounds. For example, 220.4 lbs shows as 100.00.
				tvForce.setText(""
						+ String.format("%.2f",
								AppsConstant.pulling.vecLegs.get(legNumber).force / 2.204));
			}

			if (AppsConstant.trackUnit.equals("lbs")) {
				tvCalculatedForce.setText(""
						+ String.format("%.2f",
								AppsConstant.pulling.vecLegs.get(legNumber).force));
			}
			if (AppsConstant.trackUnit.equals("Kgs")) {
				tvCalculatedForce.setText(""
						+ String.format("%.2f",
								AppsConstant.pulling.vecLegs.get(legNumber).force / 2.204));
			}
		} else {
			tvForce.setTextColor(Color.BLACK);
			tvCalculatedForce.setTextColor(Color.WHITE);

			if (AppsConstant.trackUnit.equals("lbs")) {
				tvForce.setText(""
						+ String.format("%.2f",
								AppsConstant.pulling.vecLegs.get(legNumber).force));
			}
			if (AppsConstant.trackUnit.equals("Kgs")) {
				tvForce.setText(""
						+ String.format("%.2f",
								AppsConstant.pulling.vecLegs.get(legNumber).force / 2.204));
			}

			if (AppsConstant.trackUnit.equals("lbs")) {
				tvCalculatedForce.setText(""
						+ String.format("%.2f",
								AppsConstant.pulling.vecLegs.get(legNumber).force));
			}

			if (AppsConstant.trackUnit.equals("Kgs")) {
				tvCalculatedForce.setText(""
						+ String.format("%.2f",
								AppsConstant.pulling.vecLegs.get(legNumber).force / 2.204));
			}

		}
		if (AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise < 0)
			tvVerticalLabel.setText("Vertical Drop");
		else
			tvVerticalLabel.setText("Vertical Rise");

		// The previous button is only dimmed on the first leg. The click handler also checks
		// legNumber before moving.
		if (legNumber > 0) {
			tvPrevious.setAlpha(1);
		} else {
			tvPrevious.setAlpha(0.5f);
		}
		// On the last leg the next button becomes "add leg", and a press appends a blank Legs
		// entry.
		if (legNumber == (AppsConstant.pulling.vecLegs.size() - 1)) {
			tvNext.setText(R.string.add_leg);
			tvNext.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.add_leg, 0);
		} else {
			tvNext.setText(R.string.next_leg);
			tvNext.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.black_arrow, 0);
		}

		// Deleting is refused while only one leg remains, so vecLegs never becomes empty from this
		// screen.
		if (AppsConstant.pulling.vecLegs.size() <= 1) {
			tvDelete.setEnabled(false);
			tvDelete.setAlpha(0.5f);
		} else {
			tvDelete.setEnabled(true);
			tvDelete.setAlpha(1f);
		}

		tvDone.setOnClickListener(this);
		// Runs once with the loaded values so onCalculationComplete repaints the force and the
		// rise or drop label.
		engine.legCalculation(legNumber);
	}

	/**
	 * Turns a touch on the length drag panel into a length. Raw screen coordinates are tested
	 * against the step buttons and strips. The event's local y gives the whole part at 10 pixels
	 * per unit, clamped at 0. For example, y = 237 on strip tv3 gives 23 + 0.5 = 23.5, stored as
	 * 77.08 ft in Kgs mode. A touch on a step button only sets its flag and keeps the previous
	 * whole part.
	 */
	private void calculateLength(MotionEvent event) {
		if (inViewBounds(iv5, (int) event.getRawX(), (int) event.getRawY())) {
			Log.i("in IV5", "working");
			is5 = true;
			is10 = false;
			is100 = false;
		} else if (inViewBounds(iv10, (int) event.getRawX(),
				(int) event.getRawY())) {
			Log.i("in IV10", "working");
			is5 = false;
			is10 = true;
			is100 = false;
		} else if (inViewBounds(iv100, (int) event.getRawX(),
				(int) event.getRawY())) {
			Log.i("in IV100", "working");
			is5 = false;
			is10 = false;
			is100 = true;
		} else {
			is5 = false;
			is10 = false;
			is100 = false;
			firstpart = (int) event.getY() / 10;
			if (firstpart < 0) {
				firstpart = 0;
			}
		}

		// The four strips tv1 to tv4 select the fraction 0, 0.25, 0.5 or 0.75. stripIndex holds the
		// last strip entered, so the click sound, alpha change and new fraction happen only on
		// entering a different strip. A touch outside all four keeps the previous fraction.
		if (inViewBounds(tv1, (int) event.getRawX(), (int) event.getRawY())) {
			if (stripIndex != 0) {
				stripIndex = 0;
				playSound();
				tv1.setAlpha(1.0f);
				tv2.setAlpha(0.5f);
				tv3.setAlpha(0.5f);
				tv4.setAlpha(0.5f);
				secondpart = 0.0f;
			}
		} else if (inViewBounds(tv2, (int) event.getRawX(), (int) event.getRawY())) {
			if (stripIndex != 1) {
				stripIndex = 1;
				playSound();
				tv1.setAlpha(0.5f);
				tv2.setAlpha(1.0f);
				tv3.setAlpha(0.5f);
				tv4.setAlpha(0.5f);
				secondpart = 0.25f;
			}
		} else if (inViewBounds(tv3, (int) event.getRawX(), (int) event.getRawY())) {
			if (stripIndex != 2) {
				stripIndex = 2;
				playSound();
				tv1.setAlpha(0.5f);
				tv2.setAlpha(0.5f);
				tv3.setAlpha(1.0f);
				tv4.setAlpha(0.5f);
				secondpart = 0.50f;
			}
		} else if (inViewBounds(tv4, (int) event.getRawX(), (int) event.getRawY())) {
			if (stripIndex != 3) {
				stripIndex = 3;
				playSound();
				tv1.setAlpha(0.5f);
				tv2.setAlpha(0.5f);
				tv3.setAlpha(0.5f);
				tv4.setAlpha(1.0f);
				secondpart = 0.75f;
			}
		}

		// The highlight grows with the finger. The 20 dp offset is added in pixels converted by
		// dpToPx.
		paramsSelected.height = ((int) event.getY() + dpToPx(20));
		Log.i("event location is", "" + (int) event.getY());
		ivSelected.setLayoutParams(paramsSelected);

		tvCalculatedLength.setText(firstpart + secondpart + " ft");
		if (AppsConstant.trackUnit.equals("Kgs")) {
			tvCalculatedLength.setText(firstpart + secondpart + " m");
		}

		tvLength.setText("" + (firstpart + secondpart));

		// tvLength.setText above has already fired tvLength's TextWatcher, which stored the same
		// figure. Kgs mode stores feet at 3.28 per metre, so 10.25 m is stored as 33.62.
		if (AppsConstant.trackUnit.equals("Kgs")) {
			AppsConstant.pulling.vecLegs.get(legNumber).length = (float) ((firstpart + secondpart) * 3.28);
		} else {
			AppsConstant.pulling.vecLegs.get(legNumber).length = firstpart
					+ secondpart;
		}
		engine.legCalculation(legNumber);

	}

	/**
	 * Turns a touch on the vertical panel into a rise or drop. The zero line sits at local y =
	 * 250, and each 10 pixels from it is one unit, truncated toward zero. For example, y = 300
	 * gives 5, and y = 180 gives -7. Step buttons only set their flags and keep the previous whole
	 * part.
	 */
	private void calculateVertical(MotionEvent event) {
		if (inViewBounds(iv5, (int) event.getRawX(), (int) event.getRawY())) {
			is5 = true;
			is10 = false;
			is100 = false;
			isMinus10 = false;
			isMinus5 = false;
			isMinus100 = false;
		} else if (inViewBounds(iv10, (int) event.getRawX(),
				(int) event.getRawY())) {
			is5 = false;
			is10 = true;
			is100 = false;
			isMinus10 = false;
			isMinus5 = false;
			isMinus100 = false;

		} else if (inViewBounds(iv100, (int) event.getRawX(),
				(int) event.getRawY())) {
			is5 = false;
			is10 = false;
			is100 = true;
			isMinus10 = false;
			isMinus5 = false;
			isMinus100 = false;
		} else if (inViewBounds(ivMinus5, (int) event.getRawX(),
				(int) event.getRawY())) {
			is5 = false;
			is10 = false;
			is100 = false;
			isMinus10 = false;
			isMinus5 = true;
			isMinus100 = false;
		} else if (inViewBounds(ivMinus10, (int) event.getRawX(),
				(int) event.getRawY())) {
			is5 = false;
			is10 = false;
			is100 = false;
			isMinus10 = true;
			isMinus5 = false;
			isMinus100 = false;
		} else if (inViewBounds(ivMinus100, (int) event.getRawX(),
				(int) event.getRawY())) {
			is5 = false;
			is10 = false;
			is100 = false;
			isMinus10 = false;
			isMinus5 = false;
			isMinus100 = true;
		} else {
			is5 = false;
			is10 = false;
			is100 = false;
			isMinus10 = false;
			isMinus5 = false;
			isMinus100 = false;
			firstpart = (int) event.getY() / 10;
			// Between 245 and 255 exclusive the whole part is forced to 0. Nearby points such as y
			// = 243 also give 0, because (243 - 250) / 10 = -0.7 truncates to 0.
			if (event.getY() < 255 && event.getY() > 245) {
				firstpart = 0;
			} else {
				firstpart = (int) ((event.getY() - 250) / 10);
			}
		}

		if (inViewBounds(tv1, (int) event.getRawX(), (int) event.getRawY())) {
			if (stripIndex != 0) {
				stripIndex = 0;
				playSound();
				tv1.setAlpha(1.0f);
				tv2.setAlpha(0.5f);
				tv3.setAlpha(0.5f);
				tv4.setAlpha(0.5f);
				secondpart = 0.0f;
			}
		} else if (inViewBounds(tv2, (int) event.getRawX(), (int) event.getRawY())) {
			if (stripIndex != 1) {
				stripIndex = 1;
				playSound();
				tv1.setAlpha(0.5f);
				tv2.setAlpha(1.0f);
				tv3.setAlpha(0.5f);
				tv4.setAlpha(0.5f);
				secondpart = 0.25f;
			}
		} else if (inViewBounds(tv3, (int) event.getRawX(), (int) event.getRawY())) {
			if (stripIndex != 2) {
				stripIndex = 2;
				playSound();
				tv1.setAlpha(0.5f);
				tv2.setAlpha(0.5f);
				tv3.setAlpha(1.0f);
				tv4.setAlpha(0.5f);
				secondpart = 0.50f;
			}
		} else if (inViewBounds(tv4, (int) event.getRawX(), (int) event.getRawY())) {
			if (stripIndex != 3) {
				stripIndex = 3;
				playSound();
				tv1.setAlpha(0.5f);
				tv2.setAlpha(0.5f);
				tv3.setAlpha(0.5f);
				tv4.setAlpha(1.0f);
				secondpart = 0.75f;
			}
		}

		// Same highlight sizing as for length, with a 135 dp offset for this panel.
		paramsSelected.height = ((int) event.getY() + dpToPx(135));
		Log.i("event location is", "" + (int) event.getY());
		ivSelected.setLayoutParams(paramsSelected);

		// Only a negative whole part gives a drop, with the fraction pushing it further down. For
		// example, -7 with strip tv2 gives -7.25. A whole part of 0 with 0.25 gives a rise of
		// 0.25.
		if (firstpart < 0) {
			float heightVertical = firstpart - secondpart;
			if (AppsConstant.trackUnit.equals("lbs")) {
				AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = heightVertical;
				tvCalculatedLength.setText(heightVertical + " ft");
			}
			if (AppsConstant.trackUnit.equals("Kgs")) {
				AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = (float) (heightVertical * 3.28);
				tvCalculatedLength.setText(heightVertical + " m");
			}
			// setText fires tvVerticalRise's TextWatcher, which stores the same feet value through
			// feet before the next calculation.
			tvVerticalRise.setText("" + heightVertical);

			tvLengthString.setText(R.string.drop);
			engine.legCalculation(legNumber);
		} else {
			float heightVertical = firstpart + secondpart;
			if (AppsConstant.trackUnit.equals("lbs")) {
				AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = heightVertical;
				tvCalculatedLength.setText(heightVertical + " ft");
			}
			if (AppsConstant.trackUnit.equals("Kgs")) {
				AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = (float) (heightVertical * 3.28);
				tvCalculatedLength.setText(heightVertical + " m");
			}
			tvVerticalRise.setText("" + heightVertical);

			tvLengthString.setText(R.string.rise);
			engine.legCalculation(legNumber);
		}

	}

	/**
	 * Index of the strip last entered, shared by the length and vertical panels. It starts at 0,
	 * so a first touch on tv1 plays no sound and changes no alpha.
	 */
	int stripIndex = 0;
	/**
	 * Chooses whether the add-step methods change the vertical rise (true) or the length (false).
	 */
	boolean isVerticalRiseCalculation = false;
	/**
	 * Buffers reused by inViewBounds on every touch check instead of being created per event.
	 */
	Rect outRect = new Rect();
	int[] location = new int[2];

	// Whether the screen point (x, y) lies within the view's bounds
	private boolean inViewBounds(View view, int x, int y) {
		// getDrawingRect is in the view's own coordinates. Offsetting it by the on-screen position
		// makes it comparable with getRawX and getRawY.
		view.getDrawingRect(outRect);
		view.getLocationOnScreen(location);
		outRect.offset(location[0], location[1]);
		return outRect.contains(x, y);
	}

	private void playSound() {
		// Creates a new player for each strip change. The completion listener releases it once the
		// clip has played.
		mp = MediaPlayer.create(this, R.raw.aa);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});

		mp.start();
	}

	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Scales by the screen's horizontal dots per inch over the default density of 160. For
		// example, with an xdpi of 320, 20 dp gives 40 px.
		return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
	}

	/**
	 * Starts three timers whose tasks run at once and then every 1000 ms on each Timer's own
	 * thread. Each task checks its positive flag before its negative one. The calculate methods
	 * change firstpart on that thread and post the UI and leg updates with runOnUiThread.
	 */
	private void starttimer() {
		timer5 = new Timer();
		timer10 = new Timer();
		timer100 = new Timer();
		timer5.schedule(new TimerTask() {

			@Override
			public void run() {
				if (is5) {
					calculateAdd5();
				} else if (isMinus5) {
					calculateMinus5();
				}

			}
		}, 0, 1000);

		timer10.schedule(new TimerTask() {

			@Override
			public void run() {
				if (is10) {
					calculateAdd10();
				} else if (isMinus10) {
					calculateMinus10();
				}

			}
		}, 0, 1000);

		timer100.schedule(new TimerTask() {

			@Override
			public void run() {
				if (is100) {
					calculateAdd100();
				} else if (isMinus100) {
					calculateMinus100();
				}
			}
		}, 0, 1000);
	}

	/**
	 * Adds 5 whole units per tick, to the vertical rise or the length depending on
	 * isVerticalRiseCalculation. The fraction in secondpart is kept.
	 */
	private void calculateAdd5() {
		if (isVerticalRiseCalculation) {
			firstpart = firstpart + 5;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Same sign rule as calculateVertical. For example, firstpart -3 with
					// secondpart 0.5 goes to 2 after this step and is stored as a rise of 2.5.
					if (firstpart < 0) {
						float heightVertical = firstpart
								- secondpart;
						if (AppsConstant.trackUnit.equals("lbs")) {
							AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = heightVertical;
							tvCalculatedLength.setText(heightVertical + " ft");
						}
						if (AppsConstant.trackUnit.equals("Kgs")) {
							AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = (float) (heightVertical * 3.28);
							tvCalculatedLength.setText(heightVertical + " m");
						}
						tvVerticalRise.setText("" + heightVertical);

						tvLengthString.setText(R.string.drop);
						engine.legCalculation(legNumber);
					} else {
						float heightVertical = firstpart
								+ secondpart;
						if (AppsConstant.trackUnit.equals("lbs")) {
							AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = heightVertical;
							tvCalculatedLength.setText(heightVertical + " ft");
						}
						if (AppsConstant.trackUnit.equals("Kgs")) {
							AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = (float) (heightVertical * 3.28);
							tvCalculatedLength.setText(heightVertical + " m");
						}
						tvVerticalRise.setText("" + heightVertical);

						tvLengthString.setText(R.string.rise);
						engine.legCalculation(legNumber);
					}
				}
			});
		} else {
			firstpart = firstpart + 5;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// setText fires tvLength's TextWatcher, which stores the same value as the
					// unit-specific assignment below.
					tvLength.setText("" + (firstpart + secondpart));

					if (AppsConstant.trackUnit.equals("lbs")) {
						tvCalculatedLength.setText(firstpart + secondpart
								+ " ft");
						AppsConstant.pulling.vecLegs.get(legNumber).length = firstpart
								+ secondpart;
					}
					if (AppsConstant.trackUnit.equals("Kgs")) {
						tvCalculatedLength.setText(firstpart + secondpart
								+ " m");
						AppsConstant.pulling.vecLegs.get(legNumber).length = (float) ((firstpart + secondpart) * 3.28);
					}
					engine.legCalculation(legNumber);
				}
			});
		}
	}

	/**
	 * Subtracts 5 whole units per tick and changes only the vertical rise, whatever
	 * isVerticalRiseCalculation holds. For example, firstpart 2 with secondpart 0.25 goes to -3
	 * and becomes a drop of -3.25.
	 */
	private void calculateMinus5() {
		firstpart = firstpart - 5;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (firstpart < 0) {
					float heightVertical = firstpart
							- secondpart;
					if (AppsConstant.trackUnit.equals("lbs")) {
						AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = heightVertical;
						tvCalculatedLength.setText(heightVertical + " ft");
					}
					if (AppsConstant.trackUnit.equals("Kgs")) {
						AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = (float) (heightVertical * 3.28);
						tvCalculatedLength.setText(heightVertical + " m");
					}
					tvVerticalRise.setText("" + heightVertical);

					tvLengthString.setText(R.string.drop);
					engine.legCalculation(legNumber);
				} else {
					float heightVertical = firstpart
							+ secondpart;
					if (AppsConstant.trackUnit.equals("lbs")) {
						AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = heightVertical;
						tvCalculatedLength.setText(heightVertical + " ft");
					}
					if (AppsConstant.trackUnit.equals("Kgs")) {
						AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = (float) (heightVertical * 3.28);
						tvCalculatedLength.setText(heightVertical + " m");
					}
					tvVerticalRise.setText("" + heightVertical);

					tvLengthString.setText(R.string.rise);
					engine.legCalculation(legNumber);
				}
			}
		});
	}

	/**
	 * Adds 10 whole units per tick to the rise or the length, as isVerticalRiseCalculation
	 * selects, keeping the fraction. In the rise branch the recalculation follows either sign
	 * case.
	 */
	private void calculateAdd10() {
		if (isVerticalRiseCalculation) {
			firstpart = firstpart + 10;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (firstpart < 0) {
						float heightVertical = firstpart
								- secondpart;
						if (AppsConstant.trackUnit.equals("lbs")) {
							AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = heightVertical;
							tvCalculatedLength.setText(heightVertical + " ft");
						}
						if (AppsConstant.trackUnit.equals("Kgs")) {
							AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = (float) (heightVertical * 3.28);
							tvCalculatedLength.setText(heightVertical + " m");
						}
						tvVerticalRise.setText("" + heightVertical);

						tvLengthString.setText(R.string.drop);
					} else {
						float heightVertical = firstpart
								+ secondpart;
						if (AppsConstant.trackUnit.equals("lbs")) {
							AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = heightVertical;
							tvCalculatedLength.setText(heightVertical + " ft");
						}
						if (AppsConstant.trackUnit.equals("Kgs")) {
							AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = (float) (heightVertical * 3.28);
							tvCalculatedLength.setText(heightVertical + " m");
						}
						tvVerticalRise.setText("" + heightVertical);

						tvLengthString.setText(R.string.rise);
					}
					engine.legCalculation(legNumber);
				}
			});
		} else {
			firstpart = firstpart + 10;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// As in calculateAdd5, the TextWatcher that setText fires stores the same value
					// as the assignments below.
					tvLength.setText("" + (firstpart + secondpart));

					if (AppsConstant.trackUnit.equals("lbs")) {
						tvCalculatedLength.setText(firstpart + secondpart
								+ " ft");
						AppsConstant.pulling.vecLegs.get(legNumber).length = firstpart
								+ secondpart;
					}
					if (AppsConstant.trackUnit.equals("Kgs")) {
						tvCalculatedLength.setText(firstpart + secondpart
								+ " m");
						AppsConstant.pulling.vecLegs.get(legNumber).length = (float) ((firstpart + secondpart) * 3.28);
					}
					engine.legCalculation(legNumber);
				}
			});
		}
	}

	/**
	 * Subtracts 10 whole units per tick from the vertical rise only. For example, firstpart 4 with
	 * secondpart 0.5 goes to -6 and shows as a drop of -6.5.
	 */
	private void calculateMinus10() {
		firstpart = firstpart - 10;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (firstpart < 0) {
					float heightVertical = firstpart
							- secondpart;
					if (AppsConstant.trackUnit.equals("lbs")) {
						AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = heightVertical;
						tvCalculatedLength.setText(heightVertical + " ft");
					}
					if (AppsConstant.trackUnit.equals("Kgs")) {
						AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = (float) (heightVertical * 3.28);
						tvCalculatedLength.setText(heightVertical + " m");
					}
					tvVerticalRise.setText("" + heightVertical);

					tvLengthString.setText(R.string.drop);
					engine.legCalculation(legNumber);
				} else {
					float heightVertical = firstpart
							+ secondpart;
					if (AppsConstant.trackUnit.equals("lbs")) {
						AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = heightVertical;
						tvCalculatedLength.setText(heightVertical + " ft");
					}
					if (AppsConstant.trackUnit.equals("Kgs")) {
						AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = (float) (heightVertical * 3.28);
						tvCalculatedLength.setText(heightVertical + " m");
					}
					tvVerticalRise.setText("" + heightVertical);

					tvLengthString.setText(R.string.rise);
					engine.legCalculation(legNumber);
				}
			}
		});
	}

	/**
	 * Adds 100 whole units per tick to the rise or the length, as isVerticalRiseCalculation
	 * selects, keeping the fraction.
	 */
	private void calculateAdd100() {
		if (isVerticalRiseCalculation) {
			firstpart = firstpart + 100;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (firstpart < 0) {
						float heightVertical = firstpart
								- secondpart;
						if (AppsConstant.trackUnit.equals("lbs")) {
							AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = heightVertical;
							tvCalculatedLength.setText(heightVertical + " ft");
						}
						if (AppsConstant.trackUnit.equals("Kgs")) {
							AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = (float) (heightVertical * 3.28);
							tvCalculatedLength.setText(heightVertical + " m");
						}
						tvVerticalRise.setText("" + heightVertical);

						tvLengthString.setText(R.string.drop);
					} else {
						float heightVertical = firstpart
								+ secondpart;
						if (AppsConstant.trackUnit.equals("lbs")) {
							AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = heightVertical;
							tvCalculatedLength.setText(heightVertical + " ft");
						}
						if (AppsConstant.trackUnit.equals("Kgs")) {
							AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = (float) (heightVertical * 3.28);
							tvCalculatedLength.setText(heightVertical + " m");
						}
						tvVerticalRise.setText("" + heightVertical);

						tvLengthString.setText(R.string.rise);
					}
					engine.legCalculation(legNumber);
				}
			});
		} else {
			firstpart = firstpart + 100;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// As in calculateAdd5, the TextWatcher that setText fires stores the same value
					// as the assignments below.
					tvLength.setText("" + (firstpart + secondpart));

					if (AppsConstant.trackUnit.equals("lbs")) {
						tvCalculatedLength.setText(firstpart + secondpart
								+ " ft");
						AppsConstant.pulling.vecLegs.get(legNumber).length = firstpart
								+ secondpart;
					}
					if (AppsConstant.trackUnit.equals("Kgs")) {
						tvCalculatedLength.setText(firstpart + secondpart
								+ " m");
						AppsConstant.pulling.vecLegs.get(legNumber).length = (float) ((firstpart + secondpart) * 3.28);
					}
					engine.legCalculation(legNumber);
				}
			});
		}
	}

	/**
	 * Subtracts 100 whole units per tick from the vertical rise only. For example, 30.75 goes to
	 * -70.75, because the fraction is subtracted once the whole part is negative.
	 */
	private void calculateMinus100() {
		firstpart = firstpart - 100;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (firstpart < 0) {
					float heightVertical = firstpart
							- secondpart;
					if (AppsConstant.trackUnit.equals("lbs")) {
						AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = heightVertical;
						tvCalculatedLength.setText(heightVertical + " ft");
					}
					if (AppsConstant.trackUnit.equals("Kgs")) {
						AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = (float) (heightVertical * 3.28);
						tvCalculatedLength.setText(heightVertical + " m");
					}
					tvVerticalRise.setText("" + heightVertical);

					tvLengthString.setText(R.string.drop);
				} else {
					float heightVertical = firstpart
							+ secondpart;
					if (AppsConstant.trackUnit.equals("lbs")) {
						AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = heightVertical;
						tvCalculatedLength.setText(heightVertical + " ft");
					}
					if (AppsConstant.trackUnit.equals("Kgs")) {
						AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise = (float) (heightVertical * 3.28);
						tvCalculatedLength.setText(heightVertical + " m");
					}
					tvVerticalRise.setText("" + heightVertical);

					tvLengthString.setText(R.string.rise);
				}
				engine.legCalculation(legNumber);
			}
		});
	}

	/**
	 * A typed length or rise in feet: the fields take metres in Kgs mode, and the legs keep feet.
	 * Text that does not parse yet, such as a lone "." or "-", gives 0.
	 */
	private float feet(String text) {
		float value;
		try {
			value = Float.parseFloat(text);
		} catch (NumberFormatException e) {
			value = 0;
		}
		if (AppsConstant.trackUnit.equals("Kgs"))
			value *= 3.28;
		return value;
	}

	/**
	 * Repaints the force for the current leg, in kilograms in Kgs mode. NaN is shown in red with
	 * the text "Not a Number". Also refreshes the rise or drop label.
	 */
	@Override
	public void onCalculationComplete() {
		float force = AppsConstant.pulling.vecLegs.get(legNumber).force;
		// Kilograms are shown at 2.204 pounds each. For example, 441 lbs shows as 200.09.
		if (AppsConstant.trackUnit.equals("Kgs"))
			force = (float) (force / 2.204);
		// The test reads the stored force. Dividing NaN by 2.204 still gives NaN, and
		// tvCalculatedForce prints it through String.format as "NaN".
		if (Float.isNaN(AppsConstant.pulling.vecLegs.get(legNumber).force)) {
			tvForce.setTextColor(Color.RED);
			tvCalculatedForce.setTextColor(Color.RED);
			tvForce.setText("Not a Number");
			tvCalculatedForce.setText(""
					+ String.format("%.2f",
							AppsConstant.pulling.vecLegs.get(legNumber).force));
		} else {
			tvForce.setTextColor(Color.BLACK);
			tvCalculatedForce.setTextColor(Color.WHITE);
			tvForce.setText("" + String.format("%.2f", force));
			tvCalculatedForce.setText("" + String.format("%.2f", force));
		}

		if (AppsConstant.pulling.vecLegs.get(legNumber).vertical_rise < 0)
			tvVerticalLabel.setText("Vertical Drop");
		else
			tvVerticalLabel.setText("Vertical Rise");
	}

	@Override
	public void onClick(View v) {
		if (v == tvNext) {
			Legs leg = AppsConstant.pulling.vecLegs.get(legNumber);
			// A leg whose length, angle and rise are all zero asks first through showMessage
			// before moving on.
			if (leg.length == 0 && leg.angle == 0 && leg.vertical_rise == 0) {
				showMessage(R.string.leg_values_zero);
			} else {
				// On the last leg a blank Legs is appended. For example, with 3 legs on index 2, a
				// 4th leg is added and index 3 opens.
				if (AppsConstant.pulling.vecLegs.size() == (legNumber + 1))
					AppsConstant.pulling.vecLegs.add(new Legs());

				Intent myIntent = new Intent(ForceCalculation.this,
						ForceCalculation.class);
				myIntent.putExtra("leg", legNumber + 1);
				startActivity(myIntent);
				finish();
			}
		} else if (v == tvPrevious) {
			if (legNumber > 0) {
				Intent myIntent = new Intent(ForceCalculation.this,
						ForceCalculation.class);
				myIntent.putExtra("leg", legNumber - 1);
				startActivity(myIntent);
				finish();
			}
		} else if (v == tvDelete) {
			// The current leg is removed, and the screen reopens on the previous index, or on
			// index 0 when the first leg was deleted. Index 0 then holds what was the second leg.
			// For example, deleting index 1 of 3 opens index 0 with 2 legs left.
			if (AppsConstant.pulling.vecLegs.size() > 1) {
				AppsConstant.pulling.vecLegs.remove(legNumber);
				if (legNumber > 0) {
					legNumber = legNumber - 1;
				}
				Intent myIntent = new Intent(ForceCalculation.this,
						ForceCalculation.class);
				myIntent.putExtra("leg", legNumber);
				startActivity(myIntent);
				finish();
			}
		} else if (v == tvSummary) {
			Legs leg = AppsConstant.pulling.vecLegs.get(legNumber);
			if (leg.length == 0 && leg.angle == 0 && leg.vertical_rise == 0) {
				showSummaryMessage(R.string.leg_values_zero);
			} else {
				Intent myIntent = new Intent(ForceCalculation.this,
						SummaryActivity.class);
				myIntent.putExtra("isSummary", true);
				// This screen is not finished, so returning from the summary comes back to this
				// leg.
				startActivity(myIntent);
			}
		} else if (v == ivHeader) {
			// isShown also checks ancestors, so the quit prompt is offered only while the angle
			// panel is not on screen.
			if (!rlAngle.isShown()) {
				showQuitMessage(R.string.quit_mesage);
			}
		} else if (v == llAngle) {
			hide_keyboard(this);
			rlDragMain.setVisibility(View.VISIBLE);
			rlAngle.setVisibility(View.VISIBLE);
			rlLength.setVisibility(View.GONE);
			tvLengthString.setText(getResources().getString(R.string.angle));
			tvCalculatedLength.setText(AppsConstant.pulling.vecLegs
					.get(legNumber).angle + "\u00b0");
			// Opening the angle panel recalculates every leg rather than only this one.
			engine.calculateAll();
		} else if (v == tvDone) {
			// The drag panel closes only when the stored angles of all legs total 360 or less.
			// Otherwise the dialog asks first.
			float angleAdd = 0;
			for (int i = 0; i < AppsConstant.pulling.vecLegs.size(); i++) {
				angleAdd = angleAdd
						+ AppsConstant.pulling.vecLegs.get(i).angle;
			}
			if (angleAdd > 360)
				showAngleMessage(R.string.angle_mesage);
			else
				rlDragMain.setVisibility(View.GONE);
		}
	}

	public void hide_keyboard(Activity activity) {
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// check if no view has focus:
		View view = activity.getCurrentFocus();
		// Falls back to a fresh View so there is a View to take a window token from when nothing
		// has focus.
		if (view == null)
			view = new View(activity);

		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private void showQuitMessage(int message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// OK opens MenuActivity in a new, cleared task. Cancel only closes the
						// dialog.
						Intent intent = new Intent(ForceCalculation.this,
								MenuActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	private void showMessage(int message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		alertDialogBuilder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Yes moves on despite the all-zero values, adding a leg first when this
						// is the last one, as the next button does.
						if (AppsConstant.pulling.vecLegs.size() == (legNumber + 1))
							AppsConstant.pulling.vecLegs.add(new Legs());

						Intent myIntent = new Intent(ForceCalculation.this,
								ForceCalculation.class);
						myIntent.putExtra("leg", legNumber + 1);
						startActivity(myIntent);
						finish();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	private void showAngleMessage(int message) {
		// One angle dialog at a time, or each drag step or keystroke would open another.
		if (angleDialog != null && angleDialog.isShowing())
			return;
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		alertDialogBuilder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Yes closes the drag panel while the angle total is still over 360. No
						// leaves it open.
						rlDragMain.setVisibility(View.GONE);
					}
				});
		angleDialog = alertDialogBuilder.create();
		angleDialog.show();
	}

	private void showSummaryMessage(int message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		alertDialogBuilder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Yes opens the summary even though the current leg is all zeros.
						Intent myIntent = new Intent(ForceCalculation.this,
								SummaryActivity.class);
						myIntent.putExtra("isSummary", true);
						startActivity(myIntent);
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Rounds an angle up to the next multiple of 15 within 0 to 360. For example, 37 gives 45 and
	 * 135 gives 135, while anything above 345 up to 360 wraps to 0. Negative values and values
	 * above 360 are returned unchanged.
	 */
	private int getRoundOff(int valueArg) {
		int value;
		double i = valueArg;
		if (i == 0) {
			value = 0;
		} else if (i > 0 && i <= 15) {
			value = 15;
		} else if (i > 15 && i <= 30) {
			value = 30;
		} else if (i > 30 && i <= 45) {
			value = 45;
		} else if (i > 45 && i <= 60) {
			value = 60;
		} else if (i > 60 && i <= 75) {
			value = 75;
		} else if (i > 75 && i <= 90) {
			value = 90;
		} else if (i > 90 && i <= 105) {
			value = 105;
		} else if (i > 105 && i <= 120) {
			value = 120;
		} else if (i > 120 && i <= 135) {
			value = 135;
		} else if (i >= 135 && i <= 150) {
			value = 150;
		} else if (i > 150 && i <= 165) {
			value = 165;
		} else if (i > 165 && i <= 180) {
			value = 180;
		} else if (i > 180 && i <= 195) {
			value = 195;
		} else if (i > 195 && i <= 210) {
			value = 210;
		} else if (i > 210 && i <= 225) {
			value = 225;
		} else if (i > 225 && i <= 240) {
			value = 240;
		} else if (i > 240 && i <= 255) {
			value = 255;
		} else if (i > 255 && i <= 270) {
			value = 270;
		} else if (i > 270 && i <= 285) {
			value = 285;
		} else if (i > 285 && i <= 300) {
			value = 300;
		} else if (i > 300 && i <= 315) {
			value = 315;
		} else if (i > 315 && i <= 330) {
			value = 330;
		} else if (i > 330 && i <= 345) {
			value = 345;
		} else if (i > 345 && i <= 360) {
			value = 0;
		} else {
			value = valueArg;
		}
		return value;
	}

	/**
	 * Accepts an edit only if the resulting text parses as a float between the two bounds
	 * inclusive. The bounds may be given in either order.
	 */
	public class InputFilterMinMax implements InputFilter {

		private float min, max;

		public InputFilterMinMax(float min, float max) {
			this.min = min;
			this.max = max;
		}

		public InputFilterMinMax(String min, String max) {
			this.min = Float.parseFloat(min);
			this.max = Float.parseFloat(max);
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			try {
				// The text the field would hold: dest with dstart..dend replaced by the new part.
				float input = Float.parseFloat("" + dest.subSequence(0, dstart)
						+ source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
				if (isInRange(min, max, input))
					return null;
			} catch (NumberFormatException nfe) {
			}
			return "";
		}

		private boolean isInRange(float a, float b, float c) {
			// Whichever of a and b is larger acts as the upper bound. For example, with (0, 360)
			// and with (360, 0), 360 is in range and 360.5 is not.
			return b > a ? c >= a && c <= b : c >= b && c <= a;
		}
	}
}
