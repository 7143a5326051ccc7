/*
 * Shows a cable tray pulling summary read from the shared AppsConstant.pulling object: header
 * values converted to the unit the layout shows, and one list row per leg with a running force
 * total. onCreate either sends the user back to CableTrayMenu when no pulling is loaded or binds
 * every view, and in summary mode lets a swipe on a row edit or delete that leg. SummaryAdapter
 * fills csvList as rows are drawn, and generateCSV later writes that list to a file and offers it
 * through a chooser. Five seconds after creation a scaled snapshot of llview goes into
 * bitmapRelative, which the share methods write as a PNG before sending. Saving goes through
 * DBEngine and then clears the task back to CableTrayMenu.
 */
package com.renritec.pullingcalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.renritec.common.FilesUtils;
import com.renritec.common.ScreenSizeUtils;
import com.renritec.engine.DBEngine;
import com.renritec.objects.AppsConstant;
import com.renritec.objects.SummaryCsv;
import com.renritec.swipeListView.SwipeMenu;
import com.renritec.swipeListView.SwipeMenuCreator;
import com.renritec.swipeListView.SwipeMenuItem;
import com.renritec.swipeListView.SwipeMenuListView;
import com.renritec.utils.WindowInsetsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Serves as the one click listener for the header, edit, save, exit and share views wired in
 * onCreate; onClick tells them apart by comparing references.
 */
public class CableTraySummaryActivity extends Activity implements
		View.OnClickListener {

	// ListView
	SwipeMenuListView lvSummary;
	/**
	 * Reads legs straight from AppsConstant.pulling.vecLegs and keeps no copy of its own, so the
	 * rows always reflect that shared list at bind time.
	 */
	SummaryAdapter summaryAdapter;

	/**
	 * Taken from the activity in onCreate and used by SummaryAdapter to inflate each row strip.
	 */
	LayoutInflater inflator;
	// Textview
	TextView tvMaxLoad, tvICT, tvtwf, tvSave, tvExit;
	/**
	 * The text of tvTotalUnit comes from the layout and decides every unit conversion here: the
	 * code checks whether it contains "(Kgs)" or "(lbs)".
	 */
	TextView tv_ctml, tv_ict, tvUnitForce, tvTotalUnit;
	TextView lengthUnit, riseUnit;

	/**
	 * ivEdit is shown only outside summary mode, and ivlinkin is always hidden in onCreate.
	 */
	ImageView ivEdit, ivEmail, ivfacebook, ivtwitter, ivlinkin;
	LinearLayout llBottom, llSocial;
	DBEngine dbEngine;

	/**
	 * Read from the "isSummary" extra; true shows the save and exit bar and installs the swipe
	 * menu, false shows the edit and share icons instead.
	 */
	boolean isSummary;
	/**
	 * Stays null until the delayed capture in onCreate runs; each share method checks it and asks
	 * the user to retry while it is still null.
	 */
	private Bitmap bitmapRelative;

	LinearLayout llview;
	private ImageView ivHeader;
	/**
	 * Scratch value for SummaryAdapter.getView, reset on every bind so it only holds the running
	 * total of the row being drawn.
	 */
	float totalforce = 0;

	// CSV file format
	private String FILE_HEADER = "Total_weight_per_foot(lbs),Initial_cable_tension(lbs),Cable_tray_max_load(lbs),Leg,Length(ft),Angle,V.Rise/Drop(ft),Force(lbs)";
	/**
	 * Joins the values of each row in the same order as the columns of FILE_HEADER.
	 */
	private String COMMA_DELIMITER = ",";
	private String NEW_LINE_SEPARATOR = "\n";
	/**
	 * Filled by getView by row position, so it holds only rows that have been drawn at least once;
	 * generateCSV writes whatever it holds when tapped.
	 */
	private ArrayList<SummaryCsv> csvList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cabletray_summary);

		WindowInsetsHelper.configureSystemBars(this, true);

		// With no pulling loaded there is nothing to show, so the task is cleared and restarted at
		// CableTrayMenu; the return skips every view lookup and listener setup below.
		if (AppsConstant.pulling == null) {
			Intent intent = new Intent(this, CableTrayMenu.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return;
		}
		Bundle extras = getIntent().getExtras();
		// A missing "isSummary" key reads as false, which gives the non-summary layout with edit
		// and share icons.
		isSummary = extras.getBoolean("isSummary");

		inflator = this.getLayoutInflater();

		lvSummary = (SwipeMenuListView) findViewById(R.id.lvSummary);
		tvMaxLoad = (TextView) findViewById(R.id.tvSummaryCoef);
		tvICT = (TextView) findViewById(R.id.tvSummaryInitialCable);
		tvtwf = (TextView) findViewById(R.id.tvSummaryTotalWeight);
		tvSave = (TextView) findViewById(R.id.tvSave);
		tvExit = (TextView) findViewById(R.id.tvExit);
		llBottom = (LinearLayout) findViewById(R.id.llBottom);
		llSocial = (LinearLayout) findViewById(R.id.llSocial);

		llview = (LinearLayout) findViewById(R.id.llview);
		ivEdit = (ImageView) findViewById(R.id.ivEdit);
		ivEmail = (ImageView) findViewById(R.id.ivEmail);
		ivfacebook = (ImageView) findViewById(R.id.ivfacebook);
		ivlinkin = (ImageView) findViewById(R.id.ivlinkin);
		ivtwitter = (ImageView) findViewById(R.id.ivtwitter);
		ivHeader = (ImageView) findViewById(R.id.ivHeader);
		tvUnitForce = (TextView) findViewById(R.id.tv_unit_force);
		tvTotalUnit = (TextView) findViewById(R.id.tv_total_unit);

		lengthUnit = (TextView) findViewById(R.id.lengthUnit);
		riseUnit = (TextView) findViewById(R.id.riseUnit);
		tv_ict = (TextView) findViewById(R.id.tv_ict);
		tv_ctml = (TextView) findViewById(R.id.tv_ctml);

		// Convert the shown values when the layout unit differs from the tracked unit
		float weight = AppsConstant.pulling.totalWeightPerFoot, tension = AppsConstant.pulling.initialCableTension;
		int ctml = AppsConstant.pulling.ctml;
		// The forward path multiplies by 2.204 when the tracked unit is lbs but the layout labels
		// Kgs; for example weight 1.5 becomes about 3.306 and ctml 100 becomes 220 after the int
		// cast.
		if (AppsConstant.trackUnit.equals("lbs")) {
			if (tvTotalUnit.getText().toString().contains("(Kgs)")) {
				weight = (float) (weight * 2.204);
				tension = (float) (tension * 2.204);
				ctml = (int) (ctml * 2.204);
			}
		} else {
			// This is the reverse path. It divides by 2.204, so ctml 100 becomes 45 because 45.37
			// is truncated by the int cast. Both paths leave the shared pulling object as it is,
			// so each creation converts its own values once.
			if (tvTotalUnit.getText().toString().contains("(lbs)")) {
				weight = (float) (weight / 2.204);
				tension = (float) (tension / 2.204);
				ctml = (int) (ctml / 2.204);
			}
		}

		// All eight views share this activity as their listener, so every tap ends up in onClick.
		ivEdit.setOnClickListener(this);
		ivHeader.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		tvExit.setOnClickListener(this);
		ivEmail.setOnClickListener(this);
		ivfacebook.setOnClickListener(this);
		ivtwitter.setOnClickListener(this);
		ivlinkin.setOnClickListener(this);

		// Initilize application objects
		dbEngine = DBEngine.getDBInstance();

		// set all
		tvMaxLoad.setText("" + ctml);
		tvICT.setText("" + tension);
		tvtwf.setText("" + weight);
		// The adapter is attached only after the header TextViews are filled, because each bound
		// row copies their text into its CSV entry.
		summaryAdapter = new SummaryAdapter();
		lvSummary.setAdapter(summaryAdapter);
		lvSummary.setSwipeDirection(1);
		// DefineSwipeView installs the menu creator only in summary mode, so rows carry a swipe
		// menu only there.
		DefineSwipeView();
		lvSummary
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Index 0 is the edit item and 1 is the delete item, matching the order in
						// which DefineSwipeView adds them. Edit opens CableTrayForceCalculation for
						// that leg and finishes this screen.
						switch (index) {
						case 0:

							Intent intent = new Intent(
									CableTraySummaryActivity.this,
									CableTrayForceCalculation.class);
							// The "leg" extra carries the zero-based row position, which is also
							// the index into vecLegs.
							intent.putExtra("leg", position);
							startActivity(intent);
							finish();

							break;
						case 1:
							// The last remaining leg can't be deleted
							if (AppsConstant.pulling.vecLegs.size() > 1) {
								// The list is rebuilt by starting CableTraySummaryActivity in summary mode,
								// not by refreshing this adapter, so this screen is finished.
								AppsConstant.pulling.vecLegs.remove(position);
								Intent intent2 = new Intent(CableTraySummaryActivity.this, CableTraySummaryActivity.class);
								intent2.putExtra("isSummary", true);
								startActivity(intent2);
								finish();
							}

							break;
						}
						Log.d("Swiper", "position =" + position + "  index = "
								+ index);
						return false;
					}
				});

		ivEdit.setImageResource(R.drawable.edit_button);

		if (isSummary) {
			ivEdit.setVisibility(View.GONE);
			llBottom.setVisibility(View.VISIBLE);
			llSocial.setVisibility(View.GONE);
		} else {
			llSocial.setVisibility(View.VISIBLE);
			ivEdit.setVisibility(View.VISIBLE);
			llBottom.setVisibility(View.GONE);
		}

		// Each lookup that throws NameNotFoundException hides the matching share icon, so an icon
		// stays visible only when its package is installed.
		PackageManager pm_twitter = getPackageManager();
		try {
			pm_twitter.getPackageInfo("com.twitter.android", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			ivtwitter.setVisibility(View.GONE);
		}

		PackageManager pm_facebook = getPackageManager();
		try {
			pm_facebook.getPackageInfo("com.facebook.katana", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			ivfacebook.setVisibility(View.GONE);
		}

		ivlinkin.setVisibility(View.GONE);

		// Capture the summary view as an image for sharing
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The capture runs 5000 ms after onCreate; a share tap before then finds
				// bitmapRelative still null.
				llview.setDrawingCacheEnabled(true);
				llview.buildDrawingCache(true);
				bitmapRelative = Bitmap.createBitmap(llview.getDrawingCache());
				// Scaled to a fixed 400 by 900 pixels whatever the size of llview, so the shared
				// image may be stretched relative to the screen.
				bitmapRelative = Bitmap.createScaledBitmap(bitmapRelative, 400,
						900, true);
			}
		}, 5000);

	}

	/**
	 * Writes bitmapRelative to Renritec/<title>.png under the app files directory and sends it
	 * with a fixed text through a chooser limited to one package, granting the receiver read
	 * access to the FileProvider URI.
	 */
	private void shareLinkin(String msg) {

		try {
			String path = getFilesDir() + "/Renritec/"
					+ AppsConstant.pulling.title + ".png";
			File imageFile = new File(path);
			FilesUtils.removeOldFiles(imageFile.getParentFile());
			// The directory is created only when the target file doesn't exist yet; sharing the
			// same title again overwrites the same file.
			if (!imageFile.exists()) {
				imageFile.getParentFile().mkdirs();
			}

			FileOutputStream fos;
			try {
				fos = new FileOutputStream(imageFile);
				// If the delayed capture has not run yet, the just-opened file is closed empty and
				// the method returns with a retry toast, sending nothing.
				if (bitmapRelative != null) {
					// PNG is lossless, so the quality argument 10 is ignored by compress.
					bitmapRelative.compress(Bitmap.CompressFormat.PNG, 10, fos);
					fos.flush();
					fos.close();

				} else {
					fos.close();
					Toast.makeText(this, "Please try again few seconds later.",
							Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			String share = "This cable tray pulling calculation was created using the Example Pulling App "
					+ " #TakeUsToWork http://share.example/app.";
			intent.putExtra(Intent.EXTRA_TEXT, share);
			intent.setType("image/jpeg");
			imageFile = new File(path);
			// The authority must match the provider declared for this app; getUriForFile throws
			// IllegalArgumentException for a file outside its configured paths, and the outer
			// catch only logs that.
			Uri uri = FileProvider.getUriForFile(this,
					"com.renritec.pullingcalculator.provider", imageFile);

			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// setPackage limits the chooser's targets to that single package.
			intent.setPackage("com.linkedin.android");
			startActivity(Intent.createChooser(intent, "Share using"));

		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(getApplicationContext(),
					"You don't seem to have LinkedIn installed on this device",
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same write-then-send path as shareLinkin, but uses type text/plain and builds
	 * the URI from a fresh File for the same path.
	 */
	private void shareTwitter(String msg) {

		try {

			File file = new File(getFilesDir() + "/Renritec/"
					+ AppsConstant.pulling.title + ".png");
			FilesUtils.removeOldFiles(file.getParentFile());
			if (!file.exists()) {
				file.getParentFile().mkdirs();
			}

			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
				if (bitmapRelative != null) {
					bitmapRelative.compress(Bitmap.CompressFormat.PNG, 10, fos);
					fos.flush();
					fos.close();

				} else {
					fos.close();
					Toast.makeText(this, "Please try again few seconds later.",
							Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);

			String share = "This cable tray pulling calculation was created using the Example Pulling App "
					+ " #TakeUsToWork http://share.example/app.";

			intent.putExtra(Intent.EXTRA_TEXT, share);
			intent.setType("text/plain");
			Uri uri = FileProvider.getUriForFile(this,
					"com.renritec.pullingcalculator.provider", new File(
							getFilesDir() + "/Renritec/"
									+ AppsConstant.pulling.title + ".png"));
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setPackage("com.twitter.android");
			startActivity(Intent.createChooser(intent, "Share using"));

		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(getApplicationContext(),
					"You don't seem to have twitter installed on this device",
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Follows the same write-then-send path again, with type image/gif and a shorter share text.
	 */
	private void shareFacebook(String msg) {

		try {

			File file = new File(getFilesDir() + "/Renritec/"
					+ AppsConstant.pulling.title + ".png");
			FilesUtils.removeOldFiles(file.getParentFile());
			if (!file.exists()) {
				file.getParentFile().mkdirs();
			}

			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
				if (bitmapRelative != null) {
					bitmapRelative.compress(Bitmap.CompressFormat.PNG, 10, fos);
					fos.flush();
					fos.close();

				} else {
					fos.close();
					Toast.makeText(this, "Please try again few seconds later.",
							Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);

			String share = "This cable tray pulling calculation was created using the Example Pulling App "
					+ " #TakeUsToWork.";
			intent.putExtra(Intent.EXTRA_TEXT, share);
			intent.setType("image/gif");
			Uri uri = FileProvider.getUriForFile(this,
					"com.renritec.pullingcalculator.provider", new File(
							getFilesDir() + "/Renritec/"
									+ AppsConstant.pulling.title + ".png"));
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setPackage("com.facebook.katana");
			startActivity(Intent.createChooser(intent, "Share using"));

		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(getApplicationContext(),
					"You don't seem to have Facebook installed on this device",
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a creator that gives each row an edit item and then a delete item; that order fixes
	 * the index 0 and 1 seen by the menu click listener in onCreate. The delete icon is drawn
	 * disabled when only one leg remains, matching the size check that blocks the delete there.
	 */
	private void DefineSwipeView() {
		try {
			SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					// create "edit" item
					SwipeMenuItem editItem = new SwipeMenuItem(
							getApplicationContext());

					editItem.setBackground(R.drawable.swiperseparator);
					// Each item takes a third of the screen width; on a 1080-pixel-wide screen
					// that is 360 pixels.
					editItem.setWidth((int) (ScreenSizeUtils
							.getScreenWidth(CableTraySummaryActivity.this) / 3.0F));
					editItem.setIcon(R.drawable.swiper_edit);
					menu.addMenuItem(editItem);

					// create "delete" item
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getApplicationContext());
					deleteItem.setBackground(new ColorDrawable(Color
							.parseColor("#cbe7b3")));
					deleteItem.setWidth((int) (ScreenSizeUtils
							.getScreenWidth(CableTraySummaryActivity.this) / 3.0F));
					if (AppsConstant.pulling.vecLegs.size() > 1)
						deleteItem.setIcon(R.drawable.swiper_delete);
					else

						deleteItem
								.setIcon(R.drawable.swiper_delete_disable);

					menu.addMenuItem(deleteItem);
				}
			};
			// set creator

			if (isSummary)
				lvSummary.setMenuCreator(creator);
		} catch (Exception e) {
		}
	}

	/**
	 * Rewrites Renritec/<title>.csv under the app files directory from csvList, header row first,
	 * then offers the file as EXTRA_STREAM through a chooser. A write error is logged and the
	 * share is still attempted with whatever the file holds.
	 */
	private void generateCSV() {

		try {
			File filesDir = getFilesDir();
			File path = new File(filesDir.getAbsolutePath() + "/" + "Renritec");
			FilesUtils.removeOldFiles(path);
			// Runs after removeOldFiles so the directory exists before FileWriter opens the file;
			// when it already exists mkdirs just returns false.
			path.mkdirs();

			File file = new File(path, AppsConstant.pulling.title + ".csv");

			FileWriter fileWriter = null;

			try {
				// FileWriter truncates any file of the same name, so each export replaces the
				// previous one for that title.
				fileWriter = new FileWriter(file);

				// Write the CSV file header
				fileWriter.append(FILE_HEADER);

				// Add a new line separator after the header
				fileWriter.append(NEW_LINE_SEPARATOR);

				// Write the summary rows to the CSV file
				for (int i = 0; i < csvList.size(); i++) {
					// Values go in unquoted, exactly as getView formatted them into the row
					// TextViews.
					fileWriter.append(csvList.get(i).getTotal_weight_per_foot());
					fileWriter.append(COMMA_DELIMITER);
					fileWriter.append(csvList.get(i).getInitial_cable_tension());
					fileWriter.append(COMMA_DELIMITER);
					fileWriter.append(csvList.get(i).getCable_tray_max_load());
					fileWriter.append(COMMA_DELIMITER);
					fileWriter.append(csvList.get(i).getLeg());
					fileWriter.append(COMMA_DELIMITER);
					fileWriter.append(csvList.get(i).getLength());
					fileWriter.append(COMMA_DELIMITER);
					fileWriter.append(csvList.get(i).getAngle());
					fileWriter.append(COMMA_DELIMITER);
					fileWriter.append(csvList.get(i).getRise_Drop());
					fileWriter.append(COMMA_DELIMITER);
					fileWriter.append(csvList.get(i).getForce());
					fileWriter.append(COMMA_DELIMITER);
					fileWriter.append(NEW_LINE_SEPARATOR);
				}

				System.out.println("CSV file was created successfully !!!");

			} catch (Exception e) {
				System.out.println("Error in CsvFileWriter !!!");
				e.printStackTrace();
			} finally {

				// The finally block flushes and closes the writer after both a completed and a
				// failed write.
				try {
					fileWriter.flush();
					fileWriter.close();
				} catch (IOException e) {
					System.out.println("Error while flushing/closing fileWriter !!!");
					e.printStackTrace();
				}

			}

			// Rebuilds the same path the writer used, so the URI points at the file just written.
			String name = filesDir.getAbsolutePath() + "/Renritec/"
					+ AppsConstant.pulling.title + ".csv";
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");

			try {
				Uri csvUri = FileProvider.getUriForFile(this,
						"com.renritec.pullingcalculator.provider", new File(name));
				send.putExtra(Intent.EXTRA_STREAM, csvUri);
				send.putExtra(Intent.EXTRA_SUBJECT, "Cable tray summary is attached.");
				send.putExtra(Intent.EXTRA_TEXT,
						"This cable tray pulling calculation was created using the Example Pulling App "
								+ " #TakeUsToWork.");
				// The chooser lists every app that accepts a text/plain send, not only mail apps.
				startActivity(Intent.createChooser(send, "E-mail"));
			} catch (Exception x) {
				x.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for a title; Save with non-blank text stores title, timestamp and type on the shared
	 * pulling, inserts it, and clears the task back to CableTrayMenu. Blank input only shows a
	 * toast, and the dialog closes in both cases as dialog buttons dismiss it by default.
	 */
	private void showSaveDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				CableTraySummaryActivity.this);
		// Set the dialog title
		builder.setTitle("Title");
		builder.setMessage("Add title to save pulling");

		// Add the content editing field
		final EditText input = new EditText(this);
		input.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		builder.setView(input);

		builder.setNeutralButton("Save", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Trimming makes a whitespace-only title count as empty, and the stored title is
				// the trimmed text.
				if (input.getText().toString().trim().length() > 0) {

					AppsConstant.pulling.title = input.getText().toString()
							.trim();
					AppsConstant.pulling.date = getTimeStamp();

					AppsConstant.pulling.type = "cabletray";

					// addPullingToDB works on the shared pulling object, so title, date and
					// type must be set before this call.
					dbEngine.addPullingToDB();

					Intent intent = new Intent(
							CableTraySummaryActivity.this,
							CableTrayMenu.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);

				} else {
					Toast.makeText(CableTraySummaryActivity.this,
							"Please fill Title", Toast.LENGTH_LONG).show();
				}

			}
		});

		// Show the dialog
		builder.show();
	}

	/**
	 * Milliseconds since the epoch as a decimal string, so a later save gets a larger number than
	 * an earlier one.
	 */
	private String getTimeStamp() {
		return ((Long) System.currentTimeMillis()).toString();
	}

	@Override
	public void onClick(View v) {

		// Resets onLoad, sets checkweight and opens CableTrayCalculatorActivity without finishing
		// this screen; isEdit set true makes a later Save here call editPullingToDB instead of
		// asking for a title.
		if (v == ivEdit) {
			if (AppsConstant.pulling.isManual) {
				AppsConstant.onLoad = false;
				AppsConstant.checkweight = true;
				startActivity(new Intent(CableTraySummaryActivity.this,
						CableTrayCalculatorActivity.class));
				AppsConstant.isEdit = true;
			}
			else {
				AppsConstant.onLoad = false;
				AppsConstant.checkweight = true;
				startActivity(new Intent(CableTraySummaryActivity.this,
						CableTrayCalculatorActivity.class));
				AppsConstant.isEdit = true;
			}

		} else if (v == ivEmail) {

			generateCSV();

		} else if (v == ivfacebook) {
			shareFacebook("");
		} else if (v == ivtwitter) {
			shareTwitter("");
		} else if (v == ivlinkin) {
			shareLinkin("");
		} else if (v == tvSave) {

			// With isEdit set the current title is kept and editPullingToDB runs at once with a
			// fresh date; otherwise showSaveDialog collects a title first.
			if (AppsConstant.isEdit) {
				AppsConstant.pulling.date = getTimeStamp();

				AppsConstant.pulling.type = "cabletray";

				dbEngine.editPullingToDB();

				Intent intent = new Intent(CableTraySummaryActivity.this,
						CableTrayMenu.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			} else {
				showSaveDialog();
			}

		} else if (v == ivHeader || v == tvExit) {

			// In summary mode the user must confirm before leaving; otherwise the tap goes
			// straight to MenuActivity with the task cleared.
			if (isSummary)
				showMessage(R.string.quit_mesage);
			else {

				Intent intent = new Intent(CableTraySummaryActivity.this,
						MenuActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}

		}

	}

	/**
	 * Cancel only dismisses the dialog; OK clears the task and opens MenuActivity, so nothing
	 * unsaved is written.
	 */
	private void showMessage(int messageId) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				CableTraySummaryActivity.this);

		// Setting Dialog Message
		alertDialog.setMessage(messageId);

		// Setting "Cancel" Button
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});

		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(
								CableTraySummaryActivity.this,
								MenuActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});

		alertDialog.create().show();
	}

	/**
	 * The row count follows vecLegs.size(); getItem and getItemId return constants, so the list
	 * works by position alone.
	 */
	private class SummaryAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			// Views are reused through convertView, so every field below must be set again on each
			// bind.
			if (view == null) {
				view = inflator.inflate(
						R.layout.cabletray_summary_strip, null);
			}

			TextView tvSummary1 = (TextView) view
					.findViewById(R.id.summary1);
			TextView tvSummary2 = (TextView) view
					.findViewById(R.id.summary2);
			TextView tvSummary3 = (TextView) view
					.findViewById(R.id.summary3);
			TextView tvSummary4 = (TextView) view
					.findViewById(R.id.summary4);
			TextView tvSummary5 = (TextView) view
					.findViewById(R.id.summary5);
			TextView tvSummary6 = (TextView) view
					.findViewById(R.id.summary6);

			// Row numbers are 1-based, so position 0 shows "1"; this text also becomes the Leg
			// column of the CSV.
			tvSummary1.setText(position + 1 + "");
			// One decimal place is kept, so a length of 12.36 shows as "12.4" and is exported the
			// same way.
			tvSummary2.setText(""
					+ String.format("%.1f",
							AppsConstant.pulling.vecLegs.get(position).length));
			tvSummary3.setText(AppsConstant.pulling.vecLegs.get(position).angle
					+ "\u00B0");
			tvSummary4
					.setText(""
							+ String.format(
									"%.1f",
									AppsConstant.pulling.vecLegs.get(position).vertical_rise));
			// Rows are bound again on scrolling and re-layout, so the running total is worked out
			// afresh from the first leg up to this row on every bind.
			totalforce = 0;
			// The loop is inclusive of position; with leg forces 10, 20 and 30, the row at
			// position 2 shows "60.0".
			for (int i = 0; i <= position; i++) {
				totalforce = totalforce
						+ AppsConstant.pulling.vecLegs.get(i).force;
			}
			tvSummary5.setText(""
					+ String.format("%.1f", totalforce));
			tvSummary6.setText(String
					.valueOf(AppsConstant.pulling.vecLegs.get(position).No_Of_Feeder));

			// Only the shown total force is converted, so the stored legs keep their values. Length
			// and rise stay as entered: the leg screen takes them in the tracked unit's distance.
			if (AppsConstant.trackUnit.equals("lbs")) {
				if (tvTotalUnit.getText().toString().contains("(Kgs)")) {
					// With that 60.0 total and a Kgs label, the shown value becomes 132.24 and is
					// displayed as "132.2".
					totalforce = (float) (totalforce * 2.204);
					tvSummary5
							.setText(""
									+ String.format("%.1f",
											totalforce));
				}
			} else {
				if (tvTotalUnit.getText().toString().contains("(lbs)")) {
					totalforce = (float) (totalforce / 2.204);
					tvSummary5
							.setText(""
									+ String.format("%.1f",
											totalforce));
				}
			}

			// Keep the row for the CSV export
			SummaryCsv csv = new SummaryCsv(tvtwf.getText()
					.toString(), tvICT.getText().toString(), tvMaxLoad
					.getText().toString(), tvSummary1.getText().toString(),
					tvSummary2.getText().toString(), tvSummary3.getText()
							.toString(), tvSummary4.getText().toString(),
					tvSummary5.getText().toString());
			// A row drawn again replaces its earlier entry.
			if (position < csvList.size()) {
				csvList.set(position, csv);
			} else {
				csvList.add(csv);
			}

			// Even positions, shown as rows 1, 3, 5 and so on, get the first shade and odd
			// positions the second.
			if (position % 2 == 0) {
				view.setBackgroundColor(Color.parseColor("#F0F5FA"));
			} else {
				view.setBackgroundColor(Color.parseColor("#E9EDF2"));
			}

			return view;

		}

	}

}
