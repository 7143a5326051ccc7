/*
 * Runs the Smart Pull screen. It connects to a paired Bluetooth force gauge and shows each parsed
 * reading as force, distance, speed and battery level, with colour, sound and vibration alerts.
 * BtInterface and CoreBluetoothDataParser both get the static dataCBBuffer. Connection changes
 * come back through handlerStatus, and parsed strings come back through handler. Many views and
 * flags are public static so the menu and reading fragments can reach them. onCreate must assign
 * those views, the media player and the vibrator before any message arrives, because both handlers
 * use them without null checks.
 */
package com.renritec.smartpull;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.databaseaccess.DatabaseHelper;
import com.renritec.Interface.BtInterface;
import com.Ostermiller.util.CircularByteBuffer;
import com.renritec.objects.Deviceinfo;
import com.renritec.objects.UpdateActivity;
import com.renritec.parser.CoreBluetoothDataParser;
import com.renritec.pullingcalculator.HomeMenu;
import com.renritec.pullingcalculator.R;
import com.renritec.utils.WindowInsetsHelper;

import java.util.ArrayList;

public class SmartPullFragmentActivity extends FragmentActivity {

	private CoreBluetoothDataParser btDataParser;
	/**
	 * Passed to both BtInterface and CoreBluetoothDataParser in onCreate and onResume, so the link
	 * and the parser share one buffer; it is static, so it outlives this activity instance and is
	 * cleared on exit.
	 */
	public static CircularByteBuffer dataCBBuffer = new CircularByteBuffer(65350);
	public static BtInterface bt = null;
	private ArrayList<Deviceinfo> availabledevice;
	ArrayAdapter<String> devicesAdapter;
	private ArrayList<String> deviceNames;
	BluetoothDevice[] availablePairedDevice;
	public static ProgressDialog pd;
	public static boolean isbackpressed = false;
	public static ImageView imageBluetooth, imageDataState;
	/**
	 * Holds "1" after handlerStatus sees status 1 and "0" after status 0 or on exit; the reading
	 * handler draws only while it is "1".
	 */
	public static volatile String isBluetoothConnected = "0";
	public static TextView entry, filepercentage;
	public static ImageView ivBattery, ivBatteryback;
	public static TextView tvBattery, txtForce, txtinstruction;
	public static RelativeLayout rlBattery;
	Vibrator vibrator;
	public static MediaPlayer mediaPlayer;
	public static LinearLayout llstatus, llsavedpulllist;
	AnimationDrawable forceAnimation;
	final Handler handlerred = new Handler();
	final Handler handlerorange = new Handler();
	/**
	 * isView "1" lets handler draw readings and is reset to "0" on EndPull; isViewSaved "1" lets a
	 * SavedList message refresh the saved-pulls fragment.
	 */
	public static String isView = "0", isViewSaved = "0";
	/**
	 * Message kind set by handler just before its UI runnable reads it: 0 reading, 1 EndPull, 2
	 * SavedList; ConnectionLost leaves the previous value.
	 */
	int flag = 0;
	/**
	 * Instance copy of the connection state, changed only by handlerStatus; the Bluetooth icon
	 * click uses it to choose between connect and disconnect.
	 */
	private String isDeviceConnected = "0";
	ForceGaugePairingValue pairValue;
	private BroadcastReceiver mReceiver;
	/**
	 * Set to 1 in onPause and onStop and back to 0 in onResume; while it is 1, handler shows no
	 * dialog and draws nothing.
	 */
	public static int isAppBackground = 0;
	/**
	 * Receives connection status in msg.arg1 from the BtInterface built with it; 1 means connected
	 * and 0 disconnected, and any other value is ignored.
	 */
	final Handler handlerStatus = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int status = msg.arg1;

			if (status == 1) {
				imageBluetooth.setImageResource(R.drawable.bluetooth_connected);
				ForceGaugeMenuActivity.tvDeviceStatus.setText(" ");
				ForceGaugeMenuActivity.tvDeviceStatus.setTextColor(Color.parseColor("#669933"));
				// Closes the "Connecting..." dialog that connectDevice shows.
				pd.dismiss();
				ForceGaugeMenuActivity.tvDeviceStatus.setText("SMART PULL CONNECTED\n");

				isBluetoothConnected = "1";
				isDeviceConnected = "1";
			} else if (status == 0) {
				imageBluetooth.setImageResource(R.drawable.bluetooth_disconnected);
				ForceGaugeMenuActivity.tvDeviceStatus.setText(" ");
				ForceGaugeMenuActivity.tvDeviceStatus.setTextColor(Color.parseColor("#CC6633"));
				ForceGaugeMenuActivity.tvDeviceStatus.setText("SMART PULL NOT CONNECTED\n");

				isBluetoothConnected = "0";
				isDeviceConnected = "0";
			}
		}
	};

	/**
	 * maxForce and currentForce keep fields 4 and 0 of the latest reading for the percentage
	 * check.
	 */
	private String force = "", distance = "", speed = "", maxForce = "0", currentForce = "0";
	private String[] textData = null;
	/**
	 * Each message carries a "receivedData" string: one of the keywords EndPull, SavedList or
	 * ConnectionLost, or else a comma-separated reading.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();

			String receivedData = bundle.getString("receivedData");
			if (receivedData.equalsIgnoreCase("EndPull")) {
				flag = 1;
			} else if (receivedData.equalsIgnoreCase("SavedList")) {
				flag = 2;

				if (isViewSaved.equalsIgnoreCase("1")) {
					try {
						// If frame_container holds another fragment type or none, the cast or call
						// throws, and the catch below only logs it.
						ForceGaugeSavedPulls mainPull = (ForceGaugeSavedPulls) getSupportFragmentManager().findFragmentById(R.id.frame_container);
						mainPull.listupdated();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (receivedData.equalsIgnoreCase("ConnectionLost")) {
				// The out-of-range alert is shown only while the activity is in the foreground.
				if (isAppBackground == 0) {
					try {
						new AlertDialog.Builder(SmartPullFragmentActivity.this).setTitle("Alert").setMessage("Smart Pull out of range or disconnected").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						}).setIcon(android.R.drawable.ic_dialog_alert).show();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else {
				flag = 0;
				// reading: force, distance, speed, battery %, max force, unit flag ("1" = metric)
				textData = receivedData.split(",");
			}
			Log.e("Value", "recieve");

			// Drawing happens only when the reading screen is marked visible and the app is in the
			// foreground; flag and textData are read when the runnable runs.
			if (isView.equalsIgnoreCase("1") && isAppBackground == 0) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// EndPull leaves the reading screen: it pops the back stack, restores the
						// header views, clears isView and stops any alert sound.
						if (flag == 1) {

							FragmentManager manager = getSupportFragmentManager();
							FragmentTransaction ft = manager.beginTransaction();
							ft.remove(new ForceGaugePairingValue());
							ft.commit();
							manager.popBackStack();

							txtForce.setVisibility(View.VISIBLE);
							rlBattery.setVisibility(View.GONE);
							llstatus.setVisibility(View.GONE);
							txtinstruction.setVisibility(View.GONE);
							llsavedpulllist.setVisibility(View.GONE);
							isView = "0";
							try {
								if (mediaPlayer.isPlaying()) {
									mediaPlayer.stop();
									mediaPlayer.release();

								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else if (flag == 0 && isBluetoothConnected.equalsIgnoreCase("1")) {

							// Only a reading (flag 0) is drawn; other messages leave the screen as it is.
							rlBattery.setVisibility(View.VISIBLE);
							ivBatteryback.setVisibility(View.VISIBLE);
							Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.battery);
							// Maps battery percent to four width steps of the battery bitmap, e.g.
							// 60 falls in 51–75, so with a 200 px bitmap the fill is 200*65/100 =
							// 130 px; values outside 0–100 leave the width unchanged.
							if (Integer.parseInt(textData[3]) >= 0 && Integer.parseInt(textData[3]) <= 25) {
								ivBatteryback.getLayoutParams().width = bmp.getWidth() * 15 / 100;
							} else if (Integer.parseInt(textData[3]) > 25 && Integer.parseInt(textData[3]) <= 50) {

								ivBatteryback.getLayoutParams().width = bmp.getWidth() * 40 / 100;
							} else if (Integer.parseInt(textData[3]) > 50 && Integer.parseInt(textData[3]) <= 75) {

								ivBatteryback.getLayoutParams().width = bmp.getWidth() * 65 / 100;
							} else if (Integer.parseInt(textData[3]) > 75 && Integer.parseInt(textData[3]) <= 100) {

								ivBatteryback.getLayoutParams().width = bmp.getWidth() * 90 / 100;
							}
							tvBattery.setText(textData[3] + " %");

							maxForce = textData[4];
							currentForce = textData[0];
							Log.e("valueforec", "" + textData[0]);
							Log.e("valuedistance", "" + textData[1]);

							// Field 5 equal to "1" switches the labels to metric units; any other
							// value shows imperial labels.
							if (textData[5].equalsIgnoreCase("1")) {
								ForceGaugePairingValue.tvForceValuelbl.setText("Force (N)");
								ForceGaugePairingValue.tvDistancePulllbl.setText("Distance of Pull (M)");
								ForceGaugePairingValue.tvSpeedlbl.setText("Speed (M/min)");

							} else {
								ForceGaugePairingValue.tvForceValuelbl.setText("Force (lbs)");
								ForceGaugePairingValue.tvDistancePulllbl.setText("Distance of Pull (ft)");
								ForceGaugePairingValue.tvSpeedlbl.setText("Speed (ft/min)");
							}
							ForceGaugePairingValue.tvDistancePull.setText(textData[1]);
							ForceGaugePairingValue.tvSpeed.setText(textData[2]);
							ForceGaugePairingValue.tvForceValue.setText(textData[0]);

							// Current force as a percentage of max, e.g. 45 of 50 gives 90, which
							// is the orange band. With max 0 a positive force gives Infinity,
							// which goes to red, while 0/0 gives NaN, which fails both tests and
							// goes to green.
							float p = Float.parseFloat(currentForce) / Float.parseFloat(maxForce) * 100;

							// Orange band, strictly between 80 and 100; exactly 80 stays green.
							// Every reading in this band restarts the flash, the 500 ms vibration
							// and the sound.
							if (p > 80 && p < 100) {

								// The previous player is released before a new one is created
								// below, so only the latest alert sound plays.
								try {
									if (mediaPlayer.isPlaying()) {
										mediaPlayer.stop();
									}
									mediaPlayer.release();
								} catch (Exception e) {
									e.printStackTrace();
								}

								// Two 400 ms frames looping between orange and white; start is
								// posted 100 ms after the drawable is set as the background.
								forceAnimation = new AnimationDrawable();
								forceAnimation.addFrame(new ColorDrawable(Color.parseColor("#eea326")), 400);
								forceAnimation.addFrame(new ColorDrawable(Color.parseColor("#FFFFFF")), 400);
								forceAnimation.setOneShot(false);
								ForceGaugePairingValue.rlforceview.setBackgroundDrawable(forceAnimation);
								ForceGaugePairingValue.tvForceValue.setTextColor(Color.parseColor("#FFFFFF"));
								ForceGaugePairingValue.tvDistancePull.setTextColor(Color.parseColor("#FFFFFF"));
								ForceGaugePairingValue.tvSpeed.setTextColor(Color.parseColor("#FFFFFF"));
								handlerorange.postDelayed(new Runnable() {

									@Override
									public void run() {
										forceAnimation.start();

									}
								}, 100);
								vibrator.vibrate(500);
								mediaPlayer = MediaPlayer.create(SmartPullFragmentActivity.this, R.raw.yellowstate);
								mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
								mediaPlayer.start();

							} else if (p >= 100) {
								try {
									if (mediaPlayer.isPlaying()) {
										mediaPlayer.stop();
									}
									mediaPlayer.release();
								} catch (Exception e) {
									e.printStackTrace();
								}

								forceAnimation = new AnimationDrawable();
								forceAnimation.addFrame(new ColorDrawable(Color.parseColor("#f71414")), 400);
								forceAnimation.addFrame(new ColorDrawable(Color.parseColor("#FFFFFF")), 400);
								forceAnimation.setOneShot(false);
								ForceGaugePairingValue.rlforceview.setBackgroundDrawable(forceAnimation);
								ForceGaugePairingValue.tvForceValue.setTextColor(Color.parseColor("#FFFFFF"));
								ForceGaugePairingValue.tvDistancePull.setTextColor(Color.parseColor("#FFFFFF"));
								ForceGaugePairingValue.tvSpeed.setTextColor(Color.parseColor("#FFFFFF"));
								handlerred.postDelayed(new Runnable() {

									@Override
									public void run() {
										forceAnimation.start();

									}
								}, 100);

								vibrator.vibrate(500);
								mediaPlayer = MediaPlayer.create(SmartPullFragmentActivity.this, R.raw.redstate);
								mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
								mediaPlayer.start();
							} else {
								try {
									if (mediaPlayer != null && mediaPlayer.isPlaying()) {
										mediaPlayer.stop();
										mediaPlayer.release();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								ForceGaugePairingValue.tvForceValue.setTextColor(Color.parseColor("#64CC00"));
								ForceGaugePairingValue.tvDistancePull.setTextColor(Color.parseColor("#64CC00"));
								ForceGaugePairingValue.tvSpeed.setTextColor(Color.parseColor("#64CC00"));
								ForceGaugePairingValue.rlforceview.setBackgroundColor(Color.parseColor("#FFFFFF"));
							}
						}
					}
				});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.force_gauge_main);
		WindowInsetsHelper.configureSystemBars(this, true);

		pd = new ProgressDialog(this);
		DatabaseHelper myDbHelper = new DatabaseHelper(this);

		// Creates and opens the database before any fragment is shown; a failure is only logged
		// and startup continues.
		try {
			myDbHelper.createDataBase();
			DatabaseHelper.openDataBase();

		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
		// The menu fragment is shown first; the reading and saved-pull fragments replace it later.
		switchContent(new ForceGaugeMenuActivity(), "ForceGaugeMenuActivity");
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Gives mediaPlayer an instance before the first reading, since the alert branches call
		// isPlaying and release on it.
		mediaPlayer = MediaPlayer.create(this, R.raw.beep);

		// The parser posts parsed strings to handler. Its callback shows transfer state: type "1"
		// shows the status image and percentage text, type "2" shows only the image, and status is
		// a drawable resource id.
		btDataParser = new CoreBluetoothDataParser(dataCBBuffer, handler, 1, this, new UpdateActivity() {

			@Override
			public void updateUi(Context context, String type, String percentage, int status) {
				if (type.equalsIgnoreCase("1")) {
					imageDataState.setVisibility(View.VISIBLE);
					filepercentage.setVisibility(View.VISIBLE);
					filepercentage.setText(percentage);
					imageDataState.setImageResource(status);
				} else if (type.equalsIgnoreCase("2")) {
					imageDataState.setVisibility(View.VISIBLE);
					filepercentage.setVisibility(View.GONE);
					filepercentage.setText(percentage);
					imageDataState.setImageResource(status);
				}
			}
		});

		// handlerStatus goes to the link here, so connect and disconnect events update the icon
		// and both flags.
		bt = new BtInterface(dataCBBuffer, handlerStatus, 1, 1, this);

		bt.setMode(1);
		pairValue = new ForceGaugePairingValue();
		txtForce = (TextView) findViewById(R.id.txtForcegauze);
		txtinstruction = (TextView) findViewById(R.id.txtinstruction);
		rlBattery = (RelativeLayout) findViewById(R.id.rlbattery);
		llstatus = (LinearLayout) findViewById(R.id.llsavedpull);
		llsavedpulllist = (LinearLayout) findViewById(R.id.llsavedpull);

		tvBattery = (TextView) findViewById(R.id.txtBattery);

		entry = (TextView) findViewById(R.id.entry);
		imageDataState = (ImageView) findViewById(R.id.dataState);

		ivBattery = (ImageView) findViewById(R.id.ivBattery);
		ivBatteryback = (ImageView) findViewById(R.id.ivBatteryback);

		imageBluetooth = (ImageView) findViewById(R.id.bluetooth);
		filepercentage = (TextView) findViewById(R.id.filepercentage);
		imageBluetooth.setImageResource(R.drawable.bluetooth_disconnected);

		availabledevice = new ArrayList<Deviceinfo>();
		deviceNames = new ArrayList<String>();
		availablePairedDevice = bt.getpairedDevice();
		imageDataState.setVisibility(View.GONE);
		filepercentage.setVisibility(View.GONE);

		// Builds the device chooser from the Bluetooth devices that are already paired; nothing is
		// discovered here.
		if (availablePairedDevice != null) {
			for (int i = 0; i < availablePairedDevice.length; i++) {
				if (availablePairedDevice[i] != null) {

					if (availablePairedDevice[i].getName() != null) {
						// Only paired devices whose name contains "GN" are offered. deviceNames
						// and availabledevice are filled together, so a dialog index is also an
						// index into availabledevice.
						if (availablePairedDevice[i].getName().contains("GN")) {
							Deviceinfo deviceinfo = new Deviceinfo(availablePairedDevice[i].getName(), "0");
							deviceNames.add(availablePairedDevice[i].getName());
							availabledevice.add(deviceinfo);
						}

					}

				}

				Log.e("Paired device", "" + availablePairedDevice[i].getName());

			}
		}
		// The adapter is built only when at least one device matched; the click handler checks the
		// size before using it.
		if (availabledevice != null) {
			if (availabledevice.size() > 0) {
				devicesAdapter = new ArrayAdapter<String>(SmartPullFragmentActivity.this, android.R.layout.simple_spinner_dropdown_item, deviceNames);

			}
		}
		// A tap disconnects the last connected index when connected. Otherwise it connects at once
		// if only one device matched, or opens a chooser when there are several.
		imageBluetooth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (availabledevice != null) {
					if (availabledevice.size() > 0) {
						if (isDeviceConnected.equalsIgnoreCase("1")) {
							disconnectDevice(devicePositionConnected);
						} else {
							if (availabledevice.size() > 1) {
								new AlertDialog.Builder(SmartPullFragmentActivity.this).setTitle("Available Devices").setAdapter(devicesAdapter, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										connectDevice(which);
										dialog.dismiss();
									}
								}).create().show();
							} else {
								connectDevice(0);
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), "No devices available", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "No devices available", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Index into availabledevice recorded by the last connectDevice; it defaults to 0 and is used
	 * by disconnectDevice.
	 */
	private int devicePositionConnected = 0;

	/**
	 * Connects to the corresponding Bluetooth Device in the available devices
	 * list based on the position value passed
	 *
	 */
	private void connectDevice(int position) {
		try {
			// An index that is out of range throws here, and the catch only logs it, so no dialog
			// is shown. The progress dialog stays up until handlerStatus gets status 1.
			devicePositionConnected = position;
			ForceGaugeMenuActivity.tvDeviceName.setText(availabledevice.get(position).getName());
			availabledevice.get(position).setIsConnected("1");
			pd.setMessage("Connecting...");
			pd.show();
			bt.connectDevice(SmartPullFragmentActivity.this, availabledevice.get(position).getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Disconnects to the corresponding Bluetooth Device in the available
	 * devices list based on the position value passed
	 *
	 */
	private void disconnectDevice(int position) {
		try {
			// Resets the name label and icon and closes the link; isDeviceConnected is left to
			// handlerStatus.
			ForceGaugeMenuActivity.tvDeviceName.setText("No Device Connected");
			availabledevice.get(position).setIsConnected("0");
			imageBluetooth.setImageResource(R.drawable.bluetooth_disconnected);
			bt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are passed on to whichever fragment is in frame_container, if any.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
		if (fragment != null)
			fragment.onActivityResult(requestCode, resultCode, data);
	}

	/***
	 * It will switch and display your fragment;
	 *
	 * @param fragment
	 * @param tag      means tag of the fragment
	 */
	public void switchContent(Fragment fragment, String tag) {
		try {
			// Replaces the current content of frame_container; the transaction is not added to the
			// back stack.
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.frame_container, fragment);
			fragmentTransaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("Onresume", "Onresume");
		// Runs only when returning from the background. If no gauge was found earlier, it rebuilds
		// the parser and link and scans paired devices again, appending to the same lists.
		if (isAppBackground == 1) {

			if (availabledevice.size() == 0) {

				// This parser's callback is empty, so transfer progress is not shown for a link
				// rebuilt here.
				btDataParser = new CoreBluetoothDataParser(dataCBBuffer, handler, 1, this, new UpdateActivity() {
					@Override
					public void updateUi(Context context, String type, String percentage, int status) {
					}
				});

				bt = new BtInterface(dataCBBuffer, handlerStatus, 1, 1, this);

				bt.setMode(1);
				availablePairedDevice = bt.getpairedDevice();

				if (availablePairedDevice != null) {
					for (int i = 0; i < availablePairedDevice.length; i++) {
						if (availablePairedDevice[i].getName() != null) {
							if (availablePairedDevice[i].getName().contains("GN")) {
								Deviceinfo deviceinfo = new Deviceinfo(availablePairedDevice[i].getName(), "0");
								deviceNames.add(availablePairedDevice[i].getName());
								availabledevice.add(deviceinfo);
							}
							Log.e("Paired device", "" + availablePairedDevice[i].getName());
						}

					}
				}
				if (availabledevice != null) {
					if (availabledevice.size() > 0) {
						devicesAdapter = new ArrayAdapter<String>(SmartPullFragmentActivity.this, android.R.layout.simple_spinner_dropdown_item, deviceNames);
					}
				}
			}

			// Marks the activity as foreground again so handler resumes drawing and alerts.
			isAppBackground = 0;
		}
		// Registered on every resume and unregistered in onPause, so exactly one receiver is
		// active while in the foreground; an ACL disconnect of any device triggers connectionLoss.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				intent.getAction();
				connectionLoss(context);

			}
		};
		registerReceiver(mReceiver, filter);
	}

	/**
	 * Handles a dropped link. It closes the link, and if the data icon shows the downloading image
	 * it deletes the pull rows for CoreBluetoothDataParser.pullID and shows the failed image. Then
	 * it posts ConnectionLost so handler can alert the user.
	 */
	public void connectionLoss(Context c) {
		try {
			Log.i("InchooTutorial", "Co");
			bt.close();
			// Compares drawable constant states to tell whether the downloading image is currently
			// shown.
			if (imageDataState.getDrawable().getConstantState().equals(c.getResources().getDrawable(R.drawable.data_downloading).getConstantState())) {

				SQLiteDatabase dataBase = DatabaseHelper.openDataBase();
				// The delete runs only when pullID is above 0 and tbl_pull_info has at least one
				// row.
				if (CoreBluetoothDataParser.pullID > 0) {
					Cursor query = dataBase.rawQuery("Select * from tbl_pull_info", null);
					if (query.getCount() > 0) {
						dataBase.delete("tbl_pull_info", "pull_id= ?", new String[] { String.valueOf(CoreBluetoothDataParser.pullID) });
					}
					query.close();
				}
				imageDataState.setImageResource(R.drawable.data_failed);
			}
			if (handler != null) {
				Message msg = handler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("receivedData", "ConnectionLost");
				msg.setData(data);
				// Goes through handler rather than showing the dialog here, so the background
				// check in handler applies.
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Set here as well as in onPause, so handler stays silent after the activity is hidden.
		isAppBackground = 1;
		Log.i("OnStop", "Onstop");
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pairs with the registerReceiver in onResume.
		unregisterReceiver(mReceiver);
		isAppBackground = 1;
		Log.i("Onpause", "Onpause");
	}

	@Override
	public void onBackPressed() {
		// While connected, exit needs confirmation. Yes clears the shared buffer and ends the
		// process with System.exit(0), and No only closes the dialog. When not connected, the same
		// exit steps run at once.
		if (isBluetoothConnected.equalsIgnoreCase("1")) {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						isBluetoothConnected = "0";
						dataCBBuffer.clear();
						System.exit(0);
						HomeMenu.isForceGaugeScreen = 0;
						bt.close();
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						// No button clicked
						dialog.dismiss();
						break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(SmartPullFragmentActivity.this);
			builder.setMessage("Are you sure you want to exit Smart Pull. The bluetooth will be disconnected.").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();

		} else {
			super.onBackPressed();
			isBluetoothConnected = "0";
			dataCBBuffer.clear();
			System.exit(0);
			HomeMenu.isForceGaugeScreen = 0;
			bt.close();
		}
	}

}
