/*
 * Reads framed bytes from a circular buffer on a background thread, decodes live readings and
 * pull-file packets, and saves finished pull files to SQLite. The constructor starts ParseEngine
 * at once. ParseEngine waits for a 0x7e start byte and a type byte, forwards live readings and
 * end-of-pull notices to the caller's handler, and posts each checksum-valid file payload to
 * dbhandler. dbhandler joins payloads until the count of valid packets equals the declared packet
 * count, then EntryDataBase splits the text into pull info and data rows and writes them in one
 * transaction. Progress, failure and completion are shown through UpdateActivity on the activity's
 * UI thread, and the device is sent a status byte through SmartPullFragmentActivity.bt.
 */
package com.renritec.parser;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.databaseaccess.DatabaseHelper;
import com.Ostermiller.util.CircularByteBuffer;
import com.renritec.engine.CalculationEngine;
import com.renritec.objects.CollectData;
import com.renritec.objects.PullData;
import com.renritec.objects.PullInfo;
import com.renritec.objects.UpdateActivity;
import com.renritec.pullingcalculator.R;
import com.renritec.smartpull.SmartPullFragmentActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The parse thread, the handler and the database tasks all read and write these fields, which hold
 * the state of the file transfer in progress.
 */
public class CoreBluetoothDataParser {
	CircularByteBuffer parseCBBuffer;
	Handler handler;
	/**
	 * Holds the id generated for the last parsed pull and is reset to 0 by packet index 1 of a new
	 * transfer. The failure paths use it to delete that pull's tbl_pull_info row. Being static, it
	 * is shared by every parser instance.
	 */
	public static int pullID;
	int mode;
	/**
	 * Opened when the parser is built. The failure paths use it on the parse thread, and
	 * EntryDataBase uses it in its background save.
	 */
	SQLiteDatabase db = DatabaseHelper.openDataBase();
	/**
	 * The five placeholders are bound in column order by insertValueIndatabase: pull id, time,
	 * force, distance and average speed.
	 */
	String tbl_pull_data = "insert into tbl_pull_data (pull_id, time, force, distance,avspeed) values (?, ?, ?, ?, ?);";
	String tbl_pull_info = "insert into tbl_pull_info (pull_id, pull_name, foreman_name, location,date,start_time,end_time,maxForce,unit,validate) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";

	/**
	 * Taken from bytes 0 and 1 of each PULLDATA header. Index 1 starts a transfer, and index
	 * divided by size is the progress fraction. They are floats so that division keeps its
	 * fraction.
	 */
	private float packetSize = 0;
	private float packetIndex = 0;
	/**
	 * Counts payloads whose byte sum matched since the last packet index 1. dbhandler compares it
	 * with packetSize to decide when the file is complete.
	 */
	private int packetCounter = 0;
	/**
	 * The last progress value shown; the failure messages reuse it as their text.
	 */
	private int filePercentage = 0;
	/**
	 * The unit byte from the latest PULLDATA header, stored in each saved pull info row.
	 */
	private String Savedunit = "0";
	/**
	 * Holds "1" while the transfer has had no failure. A rejected header, a rejected or late
	 * payload, or a failed save sets it to "0", which stops progress updates and makes the final
	 * task report failure.
	 */
	private String fileFailed = "1";
	/**
	 * Holds "1" until the completion byte 0x01 has been sent, so that byte goes out at most once
	 * until packet index 1 resets this flag.
	 */
	private String fileTransfer = "1";
	private String isFirstPacketchecked = "0";
	/**
	 * Holds the ASCII payloads of valid packets, appended in arrival order; packet index 1
	 * replaces it.
	 */
	private StringBuilder packetData = new StringBuilder();
	// Instantiate DataCapture
	private ArrayList<CollectData> dataCapture = new ArrayList<CollectData>();
	/**
	 * Built with the no-argument Handler constructor, so its messages run on the Looper of the
	 * thread that constructs the parser, not on the parse thread.
	 */
	final Handler dbhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String received = bundle.getString("receivedData");
			packetData.append(received);
			// Each payload message carries packetCounter as the parse thread had it when sending,
			// which may run ahead of this handler. When the message whose count of checksum-valid
			// packets reaches the declared size arrives, all earlier payloads are appended, so the
			// joined text is split into CRLF lines and handed to the database tasks once.
			if (bundle.getInt("packetCounter") == packetSize) {
				// Splitting only after all payloads are joined means a CRLF divided between two
				// packets still ends a line. Example: "a,1\r" followed by "\nb,2" yields the lines
				// "a,1" and "b,2".
				String[] packets = packetData.toString().split("\r\n");
				// dataCapture is cleared only at packet index 1, so it holds the captures added
				// since then.
				CollectData packetCapture = new CollectData(0, packets);
				dataCapture.add(packetCapture);
				InsertValuetodatabase(dataCapture);
			}

		}

		// Starts one EntryDataBase per capture, passing its index, the capture count, an empty
		// pull id and basic_info 0. Only the task for index 0 parses lines. Only the task whose
		// index is count minus 1 writes to the database and reports the outcome, and with one
		// capture a single task does both.
		private void InsertValuetodatabase(ArrayList<CollectData> dataCapture) {
			try {
				Log.e("CallDatabase", "Check");
				for (int index = 0; index < dataCapture.size(); index++) {
					new EntryDataBase()
							.execute(String.valueOf(index),
									String.valueOf(dataCapture.size()), "",
									String.valueOf(0));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	ParseEngine parseEngine;
	/**
	 * These rows are buffered by EntryDataBase and written by insertValueIndatabase. The parse
	 * thread clears them at packet index 1.
	 */
	private ArrayList<PullData> pulldata = new ArrayList<PullData>();
	private ArrayList<PullInfo> pullinfo = new ArrayList<PullInfo>();
	private UpdateActivity updateUi = null;
	private Activity acti;

	public void close() {
		synchronized (this) {

		}
	}

	/**
	 * The interrupt ends the loop at its next isInterrupted check. A sleep in either polling
	 * helper is cut short, and the helper restores the flag and returns 0.
	 */
	public void stopParse() {
		parseEngine.interrupt();
	}

	/**
	 * The thread starts before the constructor returns, so the handlers, activity and UI callback
	 * are assigned first. The mode argument is stored in the thread, but run sets engineMode to
	 * 0x01 before reading.
	 */
	public CoreBluetoothDataParser(CircularByteBuffer buffer, Handler h,
			int mode, Activity acti, UpdateActivity updateUi) {
		this.updateUi = updateUi;
		this.parseCBBuffer = buffer;
		this.handler = h;
		this.acti = acti;
		this.parseEngine = new ParseEngine(handler, dbhandler, parseCBBuffer,
				mode);
		parseEngine.start();

	}

	/**
	 * Only buffers one row in pulldata; nothing reaches the database until insertValueIndatabase.
	 * A value containing TIME, FORCE, DISTANCE or SPEED becomes "0", so a heading line such as
	 * TIME,FORCE,DISTANCE,SPEED is stored as zeros. Other text, including an empty string, is kept
	 * unchanged.
	 */
	private void insertTablepullData(String pullID, String time, String force,
			String distance, String avspeed) {
		try {
			String Time = time.contains("TIME") || time.contains("FORCE")
					|| time.contains("DISTANCE") || time.contains("SPEED") ? "0"
					: time;
			String Force = force.contains("FORCE") || force.contains("DISTANCE")
					|| force.contains("SPEED") || force.contains("TIME") ? "0"
					: force;
			String Distance = distance.contains("DISTANCE")
					|| distance.contains("FORCE") || distance.contains("SPEED")
					|| distance.contains("TIME") ? "0" : distance;
			String Avspeed = avspeed.contains("SPEED")
					|| avspeed.contains("DISTANCE") || avspeed.contains("FORCE")
					|| avspeed.contains("TIME") ? "0" : avspeed;
			PullData data = new PullData(pullID, Time, Force,
					Distance, Avspeed);
			pulldata.add(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each frame is 0x7e, a type byte and a body that depends on the type. Bytes before 0x7e are
	 * dropped one at a time. An unknown type byte is dropped together with its start byte.
	 */
	private class ParseEngine extends Thread {
		Handler peHandler;
		CircularByteBuffer parseCBBuffer;
		int engineMode;
		Handler pedbHandler;

		ParseEngine(Handler h, Handler dbh, CircularByteBuffer buffer, int mode) {
			this.peHandler = h;
			this.pedbHandler = dbh;
			this.parseCBBuffer = buffer;
			this.engineMode = mode;
		}

		@Override
		public void run() {

			engineMode = 0x01;
			byte[] calParseArray;
			byte[] parseArray;
			InputStream is;
			int available = 0;
			int bytesRead = 0;
			is = parseCBBuffer.getInputStream();
			// Live values persist between frames
			int force = 0;
			int distance = 0;
			int speed = 0;
			int battery = 0;
			int maxForce = 0;
			int unit = 0;
			int mapLength = 0;
			long calculatePayloadSum = 0;
			long realPayloadSum = 0;
			int calculateChecksum = 0;
			int realChecksum = 0;
			// Type byte values that follow 0x7e: 0x05 is a pull-file packet, 0x06 is end of pull
			// and 0x0A is live readings.
			final int PULLDATA = 0x05;
			final int ENDPULL = 0x06;
			final int UNITSETTINGS = 0x0A;
			// Size of the scratch array allocated for each start-byte attempt. The header, payload
			// and sum reads all reuse it from offset 0.
			final int MAXBUFFERSIZE = 65350;
			while (!isInterrupted()) {

				try {

					// Bytes are read only while the activity reports a Bluetooth connection;
					// otherwise the loop goes round again without reading.
					if (SmartPullFragmentActivity.isBluetoothConnected
							.equalsIgnoreCase("1")) {
						if (engineMode == 0x01) {
							available = checkBytesAvailableShort(
									parseCBBuffer, 1);
							if (available >= 1) {
								parseArray = new byte[MAXBUFFERSIZE];
								bytesRead = is.read(parseArray, 0, 1);
								if (bytesRead == 1) {
									// Any byte other than 0x7e is discarded, so parsing
									// resynchronises on the next start byte.
									if (parseArray[0] == 0x7e) {
										available = checkBytesAvailableShort(
												parseCBBuffer, 1);
										if (available > 0) {
											bytesRead = is.read(parseArray, 0,
													1);
											// The type byte is switched as a signed byte. The
											// three handled values are below 0x80, so they match
											// their int constants.
											switch (parseArray[0]) {
											case PULLDATA:
												// The 9-byte header holds index, size, payload
												// length high and low, unit, and then a big-endian
												// header checksum.
												available = checkBytesAvailableShort(
														parseCBBuffer, 9);
												if (available > 0) {
													bytesRead = is.read(
															parseArray, 0, 9);
													if (bytesRead == 9) {
														packetIndex = parseArray[0] & 0xFF;
														packetSize = parseArray[1] & 0xFF;
														Log.e("PacketIndex",
																""
																		+ packetIndex);
														Log.e("packetSize", ""
																+ packetSize);
														// Index 1 starts a new transfer and resets progress,
														// flags, the counter, pullID, the joined text and
														// all buffered captures and rows. Packets of a
														// transfer that never sends index 1 add to the
														// previous state.
														if (packetIndex == 1) {
															filePercentage = 0;
															isFirstPacketchecked = "0";
															fileFailed = "1";
															fileTransfer = "1";
															packetCounter = 0;
															pullID = 0;
															packetData = new StringBuilder();
															dataCapture.clear();
															pulldata.clear();
															pullinfo.clear();

														}
														// The length is big-endian, and masking drops the
														// sign bits of the high byte. Example: bytes 0x01
														// and 0x2C give 300.
														mapLength = parseArray[2] << 8;
														mapLength = mapLength & 0xFF00;
														mapLength = mapLength
																| parseArray[3]
																& 0xFF;
														int realHeaderChecksum = (parseArray[5] & 0xFF) << 24
																| (parseArray[6] & 0xFF) << 16
																| (parseArray[7] & 0xFF) << 8
																| parseArray[8] & 0xFF;
														// The unit byte is not summed. Example: bytes 1, 4,
														// 0x01 and 0x2C sum to 50, and adding 0x83 gives
														// 181, so the header is accepted when its checksum
														// field holds 180.
														int calculateHeaderChecksum = (parseArray[0] & 0xFF)
																+ (parseArray[1] & 0xFF)
																+ (parseArray[2] & 0xFF)
																+ (parseArray[3] & 0xFF)
																+ 0x83;
														int pullUnit = parseArray[4] & 0xFF;
														// The unit is saved before the checksum test, so
														// even a rejected header changes Savedunit.
														Savedunit = String
																.valueOf(pullUnit);
														if ((realHeaderChecksum + 1) == calculateHeaderChecksum) {
															// A valid header with a length of 5 or less reads no
															// payload and reports nothing. Its following bytes
															// go to the start-byte search.
															if (mapLength > 5) {
																// The runnable reads fileFailed and filePercentage
																// when it runs on the UI thread, so it shows the
																// state at that moment, not when it was posted.
																acti.runOnUiThread(new Runnable() {

																	@Override
																	public void run() {
																		if (fileFailed
																				.equalsIgnoreCase("1")) {
																			updateUi.updateUi(
																					acti,
																					"1",
																					String.valueOf(filePercentage)
																							+ " %",
																					R.drawable.data_downloading);
																		}
																	}
																});
																// The payload wait uses the long poll of about 10 s;
																// the sum and the other fields use the short poll.
																available = checkBytesAvailable(
																		parseCBBuffer,
																		mapLength);
																if (available > 0) {
																	bytesRead = is.read(
																			parseArray,
																			0,
																			mapLength);
																	// The payload is copied out so that the 4-byte sum
																	// read, which reuses parseArray from offset 0,
																	// cannot overwrite it.
																	calParseArray = new byte[mapLength];
																	Log.e("DataSize",
																			""
																					+ mapLength);
																	// A short read skips the rest of this frame and
																	// reports no failure.
																	if (bytesRead == mapLength) {
																		calculatePayloadSum = 0;
																		for (int index = 0; index < mapLength; index++) {
																			// Unsigned sum of the payload bytes. Example: for
																			// "12,3" the codes 49 + 50 + 44 + 51 give 194.
																			calculatePayloadSum = calculatePayloadSum
																					+ (parseArray[index] & 0xFF);
																			calParseArray[index] = parseArray[index];
																		}
																		// If the 4 sum bytes do not arrive, realPayloadSum stays
																		// 0, and the payload then passes only if its own
																		// byte sum is also 0.
																		realPayloadSum = 0;
																		available = checkBytesAvailableShort(
																				parseCBBuffer,
																				4);
																		if (available > 0) {
																			bytesRead = is
																					.read(parseArray,
																							0,
																							4);
																			if (bytesRead == 4) {
																				realPayloadSum = (parseArray[0] & 0xFF) << 24;
																				realPayloadSum |= (parseArray[1] & 0xFF) << 16;
																				realPayloadSum |= (parseArray[2] & 0xFF) << 8;
																				realPayloadSum |= parseArray[3] & 0xFF;
																			}
																		}
																		Log.e("CalculateDataSize",
																				""
																						+ calculatePayloadSum);
																		Log.e("DataChecksum",
																				""
																						+ realPayloadSum);
																		if (calculatePayloadSum == realPayloadSum) {
																			Log.e("Call",
																					"view");
																			// A match counts the packet, updates progress, and
																			// posts the text with the new count to dbhandler.
																			packetCounter++;
																			acti.runOnUiThread(new Runnable() {

																				@Override
																				public void run() {
																					Log.e("packet",
																							""
																									+ packetIndex);
																					Log.e("packet",
																							""
																									+ packetSize);

																					if (fileFailed
																							.equalsIgnoreCase("1")) {
																						// Example: index 3 of size 4 gives 0.75, shown as 75
																						// %. packetIndex is read when this runs, so it may
																						// already belong to a later packet.
																						double packetpercentage = ((double) packetIndex / packetSize);
																						Log.e("packetpercentage",
																								""
																										+ packetpercentage);
																						filePercentage = (int) (packetpercentage * 100);
																						Log.e("filePercentage",
																								""
																										+ filePercentage);
																						updateUi.updateUi(
																								acti,
																								"1",
																								String.valueOf(filePercentage)
																										+ " %",
																								R.drawable.data_downloading);
																					}
																				}
																			});
																			// Decoded as US-ASCII because the joined text is
																			// later split on CRLF and commas.
																			final String data = new String(
																					calParseArray,
																					"US-ASCII");
																			Message msg = pedbHandler
																					.obtainMessage();
																			final Bundle bundle = new Bundle();
																			bundle.putString(
																					"receivedData",
																					data);
																			// The count sent is the value after this packet's
																			// increment, which dbhandler compares with
																			// packetSize.
																			bundle.putInt(
																					"packetCounter",
																					packetCounter);
																			msg.setData(bundle);
																			pedbHandler
																					.sendMessage(msg);

																		} else {
																			// A sum mismatch marks the transfer failed. Later
																			// packets are still parsed and counted, but progress
																			// stops updating while fileFailed is "0".
																			acti.runOnUiThread(new Runnable() {

																				@Override
																				public void run() {
																					updateUi.updateUi(
																							acti,
																							"2",
																							String.valueOf(filePercentage)
																									+ " %",
																							R.drawable.data_failed);
																				}
																			});
																			// The device is sent 0x03 for a payload failure or
																			// timeout and 0x00 for a header failure. The static
																			// pullID, whose tbl_pull_info row is also deleted, is
																			// cleared at index 1, so it names no saved pull here.
																			SmartPullFragmentActivity.bt
																					.sendData(0x03);
																			// The delete runs only when tbl_pull_info has at
																			// least one row; the cursor is used for that count
																			// alone and is closed right after.
																			if (pullID > 0) {
																				Cursor count = db.rawQuery(
																						"Select * from tbl_pull_info",
																						null);
																				if (count.getCount() > 0) {
																					db.delete(
																							"tbl_pull_info",
																							"pull_id= ?",
																							new String[] { String
																									.valueOf(pullID) });
																				}
																				count.close();
																			}
																			fileFailed = "0";
																		}
																	}
																} else {
																	// Reached when the payload did not arrive within the
																	// long wait. It shows the same failure, reply and
																	// flag change as a sum mismatch.
																	acti.runOnUiThread(new Runnable() {

																		@Override
																		public void run() {
																			updateUi.updateUi(
																					acti,
																					"2",
																					String.valueOf(filePercentage)
																							+ " %",
																					R.drawable.data_failed);
																		}
																	});
																	SmartPullFragmentActivity.bt
																			.sendData(0x03);

																	if (pullID > 0) {
																		Cursor count = db.rawQuery(
																				"Select * from tbl_pull_info",
																				null);
																		if (count.getCount() > 0) {
																			db.delete(
																					"tbl_pull_info",
																					"pull_id= ?",
																					new String[] { String
																							.valueOf(pullID) });
																		}
																		count.close();
																	}
																	fileFailed = "0";
																}
															}
														} else {
															// Reached when the header checksum test fails. The
															// payload length is not trusted, so the frame's
															// remaining bytes are left for the next 0x7e search.
															acti.runOnUiThread(new Runnable() {

																@Override
																public void run() {
																	updateUi.updateUi(
																			acti,
																			"2",
																			String.valueOf(filePercentage)
																					+ " %",
																			R.drawable.data_failed);
																}
															});
															SmartPullFragmentActivity.bt
																	.sendData(0x00);

															if (pullID > 0) {
																Cursor count = db.rawQuery(
																		"Select * from tbl_pull_info",
																		null);
																if (count.getCount() > 0) {
																	db.delete(
																			"tbl_pull_info",
																			"pull_id= ?",
																			new String[] { String
																					.valueOf(pullID) });
																}
																count.close();
															}
															fileFailed = "0";
														}
													}

												}

												break;
											case UNITSETTINGS:
												// Live readings use the short wait for all 14 bytes.
												available = checkBytesAvailableShort(
														parseCBBuffer, 14);
												if (available > 0) {
													bytesRead = is.read(
															parseArray, 0, 14);

													if (bytesRead == 14) {
														// A unit settings frame is 14 bytes: force 0-1,
														// distance 2-3, speed 4-5, unit 6, battery 7, max force 8-9,
														// then a big-endian checksum in 10-13.
														force = (parseArray[0] & 0xFF) << 8;
														force = force & 0xFF00; // Get rid of
																						// upper
																						// bits
														force = force
																| parseArray[1]
																& 0xFF;
														distance = (parseArray[2] & 0xFF) << 8;
														distance = distance & 0xFF00; // Get rid of
																					// upper bits
														distance = distance
																| parseArray[3]
																& 0xFF;
														speed = (parseArray[4] & 0xFF) << 8;
														speed = speed & 0xFF00; // Get rid of upper
																				// bits
														speed = speed
																| parseArray[5]
																& 0xFF;
														// Battery and unit are single unsigned bytes, from 0
														// to 255.
														battery = parseArray[7] & 0xFF;
														unit = parseArray[6] & 0xFF;
														maxForce = (parseArray[8] & 0xFF) << 8;
														maxForce = maxForce & 0xFF00;
														maxForce = maxForce
																| parseArray[9]
																& 0xFF;

														// With unit 0 the unit byte adds nothing, so both
														// formulas give the same sum; for any other unit the
														// unit byte is left out. Example: all value bytes 0
														// with unit 2 give 0x88, which is 136.
														if (unit == 0) {
															calculateChecksum = (parseArray[0] & 0xFF)
																	+ (parseArray[1] & 0xFF)
																	+ (parseArray[2] & 0xFF)
																	+ (parseArray[3] & 0xFF)
																	+ (parseArray[4] & 0xFF)
																	+ (parseArray[5] & 0xFF)
																	+ (parseArray[6] & 0xFF)
																	+ (parseArray[7] & 0xFF)
																	+ (parseArray[8] & 0xFF)
																	+ (parseArray[9] & 0xFF)
																	+ 0x88;
														} else {
															calculateChecksum = (parseArray[0] & 0xFF)
																	+ (parseArray[1] & 0xFF)
																	+ (parseArray[2] & 0xFF)
																	+ (parseArray[3] & 0xFF)
																	+ (parseArray[4] & 0xFF)
																	+ (parseArray[5] & 0xFF)
																	+ (parseArray[7] & 0xFF)
																	+ (parseArray[8] & 0xFF)
																	+ (parseArray[9] & 0xFF)
																	+ 0x88;
														}
														realChecksum = (parseArray[10] & 0xFF) << 24
																| (parseArray[11] & 0xFF) << 16
																| (parseArray[12] & 0xFF) << 8
																| parseArray[13] & 0xFF;

													}
													if (peHandler != null) {
														// An exact match passes, and so does a stored
														// checksum one higher than the computed sum.
														// Example: readings summing to 100 plus 0x88 give
														// 236, so 236 or 237 passes.
														if ((calculateChecksum == realChecksum)
																|| (calculateChecksum + 1 == realChecksum)) {
															// The UI handler receives
															// "force,distance,speed,battery,maxForce,unit" as
															// decimal text.
															StringBuilder sb = new StringBuilder();
															sb.append(Integer.toString(force));
															sb.append(",");
															sb.append(Integer.toString(distance));
															sb.append(",");
															sb.append(Integer.toString(speed));
															sb.append(",");
															sb.append(Integer.toString(battery));
															sb.append(",");
															sb.append(Integer.toString(maxForce));
															sb.append(",");
															sb.append(Integer.toString(unit));
															Message msg = peHandler
																	.obtainMessage();
															final Bundle bundle = new Bundle();
															bundle.putString(
																	"receivedData",
																	sb.toString());
															msg.setData(bundle);
															peHandler.sendMessage(msg);

														}
													}
												}

												break;
											case ENDPULL:
												// End of pull has no body or checksum; only the text
												// EndPull is sent to the UI handler.
												if (peHandler != null) {
													Message msg = peHandler
															.obtainMessage();
													final Bundle bundle = new Bundle();
													bundle.putString(
															"receivedData",
															"EndPull");
													msg.setData(bundle);
													peHandler.sendMessage(msg);
												}

												break;
											}
										}
									}
								}
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		/**
		 * This method use to check whether data is available in buffer or not
		 */

		final int wait = 100;

		/**
		 * Polls every 100 ms for up to about 101 sleeps (roughly 10 s). It returns 0 when the
		 * count reached 100, even if the bytes arrived on that last poll. An interrupted sleep
		 * (stopParse) returns 0 and keeps the interrupt, so the parse loop ends.
		 */
		private int checkBytesAvailable(CircularByteBuffer parseCBBuffer,
				int bytesNeeded) {
			int polls = 0;
			while (parseCBBuffer.getAvailable() < bytesNeeded) {
				if (polls > 100) {
					break;
				}
				try {
					Thread.sleep(wait);
					polls++;
				} catch (InterruptedException e) {
					interrupt();
					return 0;
				}
			}

			if (polls >= 100) {
				return 0;
			}

			else {
				return 1;
			}
		}

		/**
		 * Polls the same way as checkBytesAvailable, with a limit of 10: up to 11 sleeps of 100
		 * ms, about 1.1 s. It returns 0 once ten or more sleeps were needed, even if the bytes
		 * came on the tenth or eleventh, and returns 1 otherwise. An interrupted sleep returns 0
		 * and keeps the interrupt.
		 */
		private int checkBytesAvailableShort(CircularByteBuffer parseCBBuffer,
				int bytesNeeded) {
			int polls = 0;
			while (parseCBBuffer.getAvailable() < bytesNeeded) {
				if (polls > 10) {
					break;
				}
				try {

					Thread.sleep(wait);
					polls++;
				} catch (InterruptedException e) {
					interrupt();
					return 0;
				}
			}

			if (polls >= 10) {
				return 0;
			}

			else {
				return 1;
			}
		}

	}

	/**
	 * The parameters arrive as strings: capture index, capture count, starting pull id and the
	 * basic_info flag. doInBackground turns the lines into pullinfo and pulldata and, for the last
	 * capture, saves them.
	 */
	private class EntryDataBase extends AsyncTask<String, String, String> {
		private int packet;
		private int packetlastindex;
		private String pull_id;
		private int basic_info;
		String maxForce;
		String pullName;
		String foreman;
		String location;
		String file_Name;
		String start_time;
		String end_time = "";

		/**
		 * Runs on the UI thread before the background work. Each task shows the single dialog held
		 * in the activity's static field.
		 */
		protected void onPreExecute() {

			SmartPullFragmentActivity.pd.setMessage("Inserting data..");
			SmartPullFragmentActivity.pd.show();
			// The dialog cannot be cancelled and is dismissed in onPostExecute after the save.
			SmartPullFragmentActivity.pd.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			packet = Integer.parseInt(params[0]);
			packetlastindex = Integer.parseInt(params[1]);
			basic_info = Integer.parseInt(params[3]);
			pull_id = params[2];
			// Only the first capture is parsed, and the index > 0 test skips element 0 of its
			// lines.
			if (packet == 0) {
				// pullID is cleared before parsing, so it names a pull only after this capture's
				// header has been read.
				pullID = 0;
				for (int index = 0; index < dataCapture.get(packet)
						.getDataPacket().length; index++) {
					String[] packetItem = dataCapture.get(packet)
							.getDataPacket()[index].split(",");
					if (index > 0) {
						if (basic_info == 0) {
							// The first line after element 0 needs at least 6 comma fields and six
							// more lines after it; otherwise the loop ends and this capture adds
							// no rows. Example: with 8 lines and the header at element 1, 1 + 6 =
							// 7 is below 8, so it is accepted.
							if (index + 6 >= dataCapture.get(packet)
									.getDataPacket().length
									|| packetItem.length < 6) {
								break;
							}
							basic_info = 1;
							// The seven header lines, in order, hold pull name, foreman, location,
							// max force, start, end and file name. The last comma field of each is
							// used.
							String[] PullNamePacket = dataCapture.get(packet)
									.getDataPacket()[index].split(",");
							String[] ForemanPacket = dataCapture.get(packet)
									.getDataPacket()[index + 1].split(",");
							String[] LocationPacket = dataCapture.get(packet)
									.getDataPacket()[index + 2].split(",");
							String[] MaxforcePacket = dataCapture.get(packet)
									.getDataPacket()[index + 3].split(",");
							String[] startPacket = dataCapture.get(packet)
									.getDataPacket()[index + 4].split(",");
							String[] endPacket = dataCapture.get(packet)
									.getDataPacket()[index + 5].split(",");
							String[] filePacket = dataCapture.get(packet)
									.getDataPacket()[index + 6].split(",");
							maxForce = MaxforcePacket[MaxforcePacket.length - 1];
							pullName = PullNamePacket[PullNamePacket.length - 1];
							foreman = ForemanPacket[ForemanPacket.length - 1];
							location = LocationPacket[LocationPacket.length - 1];
							file_Name = filePacket[filePacket.length - 1];
							// The generated id goes into the static pullID, which packet index 1 of the next
							// transfer clears, so a later failed transfer keeps this pull's info row.
							pull_id = CalculationEngine.generateRandomNumber();
							pullID = Integer.parseInt(pull_id);
							isFirstPacketchecked = "1";
							start_time = startPacket[startPacket.length - 1];
							end_time = endPacket[endPacket.length - 1];
							// The stored pull name is the pull name and the file name joined by a
							// comma. insertValueIndatabase matches that combined text when it
							// replaces an earlier row.
							PullInfo data = new PullInfo(pull_id, pullName
									+ "," + file_Name, foreman, location,
									maxForce, start_time, end_time, Savedunit);
							pullinfo.add(data);
							// The header line also carries the first sample. Counting from its
							// end, fields 6, 5, 4 and 3 are time, force, distance and speed, and
							// the last two fields are unused. Example: "a,b,1,2,3,4,x,y" gives
							// time 1, force 2, distance 3, speed 4.
							String Avspeed = packetItem[packetItem.length - 3];
							String Distance = packetItem[packetItem.length - 4];
							String Force = packetItem[packetItem.length - 5];
							String Time = packetItem[packetItem.length - 6];
							insertTablepullData(pull_id, Time, Force, Distance,
									Avspeed);
						} else {
							// A line with no comma clears pull_id, so every row added after it in
							// this capture carries an empty pull id.
							if (packetItem.length == 1) {
								pull_id = "";
							} else {
								if (index > 0) {
									String Time = "";
									String Force = "";
									String Distance = "";
									String Avspeed = "";
									// Lines beyond element 7 take their last four fields as time,
									// force, distance and speed, with empty strings for missing
									// ones. Example: "10,20,30,40" gives 10, 20, 30, 40. Lines up
									// to element 7 use the header layout when they have six or
									// more fields; any other line still adds a row with all four
									// values empty.
									if (index > 7) {
										Avspeed = packetItem.length > 0 ? packetItem[packetItem.length - 1]
												: "";
										Distance = packetItem.length > 1 ? packetItem[packetItem.length - 2]
												: "";
										Force = packetItem.length > 2 ? packetItem[packetItem.length - 3]
												: "";
										Time = packetItem.length > 3 ? packetItem[packetItem.length - 4]
												: "";
									} else if (packetItem.length >= 6) {
										Avspeed = packetItem[packetItem.length - 3];
										Distance = packetItem[packetItem.length - 4];
										Force = packetItem[packetItem.length - 5];
										Time = packetItem[packetItem.length - 6];

									}
									insertTablepullData(pull_id, Time, Force,
											Distance, Avspeed);
								}
							}
						}
					}
				}
			}
			// When there is a single capture, this same background call saves right after parsing.
			if (packet + 1 == packetlastindex) {
				insertValueIndatabase();

			}
			return "1";

		}

		private void insertValueIndatabase() {
			try {
				// All info and data rows are inserted in one transaction. A failed insert rolls it
				// back and flags the transfer failed, so no completion is reported.
				db.beginTransaction();
				SQLiteStatement insertData = db
						.compileStatement(tbl_pull_data);
				SQLiteStatement insertInfo = db.compileStatement(tbl_pull_info);
				for (int index = 0; index < pullinfo.size(); index++) {
					// Any earlier info row with the same combined pull name is deleted first, so
					// saving the same pull again replaces its info row.
					Cursor count = db.rawQuery("Select * from tbl_pull_info", null);
					if (count.getCount() > 0) {
						db.delete("tbl_pull_info", "pull_name= ?",
								new String[] { pullinfo.get(index)
										.getPull_name() });
					}
					count.close();
					insertInfo.bindString(1, pullinfo.get(index).getPull_id());
					insertInfo.bindString(2, pullinfo.get(index).getPull_name());
					insertInfo.bindString(3, pullinfo.get(index)
							.getForeman_name());
					insertInfo.bindString(4, pullinfo.get(index).getLocation());
					// The date column is left empty, and validate is bound to "1".
					insertInfo.bindString(5, "");
					insertInfo.bindString(6, pullinfo.get(index).getStart_time());
					insertInfo.bindString(7, pullinfo.get(index).getEnd_time());
					insertInfo.bindString(8, pullinfo.get(index).getDate());
					insertInfo.bindString(9, pullinfo.get(index).getUnit());
					insertInfo.bindString(10, "1");
					insertInfo.executeInsert();
					insertInfo.clearBindings();
				}
				for (int index = 0; index < pulldata.size(); index++) {
					insertData.bindString(1, pulldata.get(index).getPull_id());
					insertData.bindString(2, pulldata.get(index).getTime());
					insertData.bindString(3, pulldata.get(index).getForce());
					insertData.bindString(4, pulldata.get(index).getDistance());
					insertData.bindString(5, pulldata.get(index).getAvspeed());
					insertData.executeInsert();
					insertData.clearBindings();
				}
				// Marking success before endTransaction commits the info and data rows together.
				db.setTransactionSuccessful();
				db.endTransaction();
				insertData.close();
				insertInfo.close();

			} catch (Exception e) {
				e.printStackTrace();
				if (db.inTransaction()) {
					db.endTransaction();
				}
				fileFailed = "0";
			}

		}

		@Override
		protected void onPostExecute(String result) {

			// Completion runs only for the last task and only when no failure was flagged; a
			// flagged failure shows the failed icon and closes the dialog instead.
			if (packet + 1 == packetlastindex) {
				Log.e("SizeInfo", "" + pullinfo.size());
				Log.e("SizeData", "" + pulldata.size());
				if (fileFailed.equalsIgnoreCase("1")) {
					// Progress is recomputed from packetIndex as the parse thread last set it.
					// When that is the last packet, index equals size and this shows 100 %.
					double packetpercentage = (packetIndex / packetSize);
					filePercentage = (int) (packetpercentage * 100);
					updateUi.updateUi(acti, "1",
							String.valueOf(filePercentage) + " %",
							R.drawable.data_complete);
					SmartPullFragmentActivity.pd.dismiss();
					// The 0x01 completion byte is sent to the device only while fileTransfer still
					// holds "1".
					if (fileTransfer.equalsIgnoreCase("1")) {
						fileTransfer = "0";
						SmartPullFragmentActivity.bt.sendData(0x01);
					}
					// After a successful save, the caller's handler receives the text SavedList.
					if (handler != null) {
						Message msg = handler.obtainMessage();
						final Bundle bundle = new Bundle();
						bundle.putString("receivedData", "SavedList");
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				} else {
					updateUi.updateUi(acti, "2",
							String.valueOf(filePercentage) + " %",
							R.drawable.data_failed);
					SmartPullFragmentActivity.pd.dismiss();
				}
			}
		}

	}
}
