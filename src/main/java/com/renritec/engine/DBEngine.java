/*
 * Reads and writes cable-pulling records and reference data in a SQLite database reached through
 * DatabaseHelper, using one shared instance handed out by getDBInstance. Each public method opens
 * the database into the _database field, runs its queries or changes, and closes it before
 * returning, so the field holds a live connection only during one call. Lookup methods read rows
 * by column position from raw_cable, tray_cable and raw_material. The pulling methods spread one
 * pulling across the pullings, cables and legs tables, linked by the pid column. Saving takes the
 * pulling to store from the static AppsConstant.pulling, not from a parameter.
 */
package com.renritec.engine;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.databaseaccess.DatabaseHelper;
import com.renritec.objects.AppsConstant;
import com.renritec.objects.Legs;
import com.renritec.objects.Pulling;
import com.renritec.objects.cable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

public class DBEngine {


	/**
	 * Connection for the call in progress. Each public method reassigns it from
	 * DatabaseHelper.openDataBase() and closes it at the end, so it is not valid between calls.
	 */
	SQLiteDatabase _database;


	public static DBEngine dbInstance;

	/* Singleton Class */
	public static DBEngine getDBInstance() {

		// Created on the first call; later calls return that same object, so all callers share the
		// _database field.
		if (dbInstance == null) {

			dbInstance = new DBEngine();
		}

		return dbInstance;

	}

	/* Escapes a value as a quoted SQL string literal; null becomes 'null' */
	private static String quote(String value) {
		// sqlEscapeString wraps the text in single quotes and doubles any embedded quote, so a'b
		// becomes 'a''b' and can be concatenated into a WHERE clause as one literal.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Loads every raw_cable row into a map keyed by wire size, reading columns by position: 0 wire
	 * size, 1 weight per foot, 2 diameter, 3 sheave value, 4 cable type. The map keeps the query's
	 * row order. A later row with the same wire size replaces the earlier value but keeps the
	 * first row's position.
	 */
	public LinkedHashMap<String, cable> getCableList() {

		_database = DatabaseHelper.openDataBase();

		Cursor cursor = DatabaseHelper.getData("select * from raw_cable");

		LinkedHashMap<String, cable> cables = new LinkedHashMap<String, cable>();

		if (cursor.moveToFirst()) {
			do {
				// If reading a column throws, the error is logged and the row is left out, because
				// put runs only after every column is read. The loop then goes on to the next row.
				try {
					cable cable= new cable();
					cable.wire_size = cursor.getString(0);
					cable.weightPerFoot = cursor.getFloat(1);
					cable.cableDiameter = cursor.getFloat(2);					
					cable.sheave_lb = cursor.getFloat(3);
					cable.cable_type = cursor.getString(4);
					cables.put(cable.wire_size, cable);
				} catch (Exception exc) {
					Log.i("Error in getCables() ", exc.toString());
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		_database.close();

		return cables;
	}
	/**
	 * Same as getCableList but reads tray_cable, with the same column layout and the same handling
	 * of duplicate keys and errors.
	 */
	public LinkedHashMap<String, cable> getAlCableList() {

		_database = DatabaseHelper.openDataBase();

		Cursor cursor = DatabaseHelper.getData("select * from tray_cable");

		LinkedHashMap<String, cable> cables = new LinkedHashMap<String, cable>();

		if (cursor.moveToFirst()) {
			do {
				try {
					cable cable= new cable();
					cable.wire_size = cursor.getString(0);
					cable.weightPerFoot = cursor.getFloat(1);
					cable.cableDiameter = cursor.getFloat(2);					
					cable.sheave_lb = cursor.getFloat(3);
					cable.cable_type = cursor.getString(4);
					cables.put(cable.wire_size, cable);
				} catch (Exception exc) {
					Log.i("Error in getAlumCables() ", exc.toString());
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		_database.close();

		return cables;
	}
	/**
	 * Lists each distinct duct material from raw_material once, in the order the query returns
	 * them. An empty table gives an empty list.
	 */
	public ArrayList<String> getDuctList() {

		_database = DatabaseHelper.openDataBase();

		Cursor cursor = DatabaseHelper.getData("select distinct  duct_material from raw_material");

		ArrayList<String> arrayList = new ArrayList<String>();

		if (cursor.moveToFirst()) {
			do {
				try {
					arrayList.add(cursor.getString(0));
				} catch (Exception exc) {
					Log.i("Error in getCables() ", exc.toString());
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		_database.close();

		return arrayList;
	}

	/**
	 * Returns the insulators paired with the given duct material, one entry per matching
	 * raw_material row, so repeated rows show up as repeated entries.
	 */
	public ArrayList<String> getCableInsulator(String ductMaterial) {

		_database = DatabaseHelper.openDataBase();

		Cursor cursor = DatabaseHelper.getData("select cable_insulator from raw_material where duct_material=" + quote(ductMaterial));

		ArrayList<String> arrayList = new ArrayList<String>();

		if (cursor.moveToFirst()) {
			do {
				try {
					arrayList.add(cursor.getString(0));
				} catch (Exception exc) {
					Log.i("Error in getCables() ", exc.toString());
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		_database.close();

		return arrayList;

	}

	public String[] getFrictionRange(String ductMaterial, String insulator) {

		_database = DatabaseHelper.openDataBase();

		Cursor cursor = DatabaseHelper.getData("select dd_rangeValues from raw_material where duct_material=" + quote(ductMaterial)
				+ " and cable_insulator=" + quote(insulator) + " ;");

		String[] ranges = null;
		// Only the first matching row is read; any further rows for the same pair are ignored.
		if (cursor.moveToFirst()) {
			try {
				// The comma-separated dd_rangeValues split into pieces. For example, "0.2,0.5"
				// gives {"0.2", "0.5"}.
				ranges = cursor.getString(0).split(",");
			} catch (Exception exc) {

				Log.i("Error in getCables() ", exc.toString());
			}
		}
		cursor.close();

		_database.close();
		// null when no row matches the duct and insulator pair, or when reading the row throws.
		return ranges;

	}

	/**
	 * Removes a pulling of either type, together with its legs and cables. The same pid clause is
	 * reused on all three tables, so each table must have a pid column.
	 */
	public void deletePulling(String id) {

		_database = DatabaseHelper.openDataBase();

		String whereClause = "pid=" + id;

		_database.delete("pullings", whereClause, null);
		_database.delete("legs", whereClause, null);
		_database.delete("cables", whereClause, null);
		_database.close();

	}
	/**
	 * Rebuilds a conduit pulling. Its pullings row is read by column position, then its cables and
	 * legs come from getCables and getLegs, which run here before _database is closed.
	 */
	public Pulling getPulling(String pid) {
		_database = DatabaseHelper.openDataBase();

		Cursor cursor = DatabaseHelper.getData("select *  from pullings where pid=" + quote(pid) + " and type='conduit'");
		Pulling pulling = new Pulling();		
		// Set up front so that when no conduit row matches, the returned object still carries the
		// requested pid and the child lookups still run with it.
		pulling.pid=pid;
		// If several rows match, each one overwrites the fields, so the last row wins.
		if (cursor.moveToFirst()) {
			do {
				try {
					

					pulling.date = cursor.getString(0);
					pulling.title = cursor.getString(1);
					pulling.pid = cursor.getString(2);
					pulling.conduitInternalDiameter = cursor.getFloat(3);
					pulling.conduitFillPercentage = cursor.getFloat(4);
					String isSkip = cursor.getString(5);
					// isSkip may hold 1 or a boolean word. "1", or "true" in any case, gives true;
					// anything else, such as "0", gives false. A null value throws here, and the
					// catch leaves this field and every later field of the row at its default.
					if (isSkip.equalsIgnoreCase("1"))
						pulling.isManual = true;
					else
						pulling.isManual = Boolean.parseBoolean(isSkip);
					pulling.totalWeightPerFoot = cursor.getFloat(6);
					// Only the integer 1 counts as jammed; 0 or any other value gives false.
					pulling.isJammed = cursor.getInt(7) == 1;
					pulling.wedgingFactor = cursor.getFloat(8);
					pulling.moron = cursor.getFloat(9);
					pulling.coefficient_friction = cursor.getFloat(10);
					pulling.initialCableTension = cursor.getFloat(11);
					pulling.ductMaterial = cursor.getString(12);
					pulling.cableInsulation = cursor.getString(13);				

				} catch (Exception exc) {
					Log.i("Error in get Pyulouiings", exc.toString());
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Uses pulling.pid, which the row may have replaced with the pid text as stored.
		pulling.vecCables = getCables(pulling.pid);
		pulling.vecLegs = getLegs(pulling.pid);	

		_database.close();

		return pulling;
	}
	/**
	 * Same as getPulling but for rows of type cabletray. It also reads type (column 14) and ctml
	 * (column 15), which the conduit version leaves unset.
	 */
	public Pulling getCableTrayPulling(String pid) {
		_database = DatabaseHelper.openDataBase();

		Cursor cursor = DatabaseHelper.getData("select *  from pullings where pid=" + quote(pid) + " and type='cabletray'");
		Pulling pulling = new Pulling();		
		pulling.pid=pid;
		if (cursor.moveToFirst()) {
			do {
				try {
					

					pulling.date = cursor.getString(0);
					pulling.title = cursor.getString(1);
					pulling.pid = cursor.getString(2);
					pulling.conduitInternalDiameter = cursor.getFloat(3);
					pulling.conduitFillPercentage = cursor.getFloat(4);
					String isSkip = cursor.getString(5);
					if (isSkip.equalsIgnoreCase("1"))
						pulling.isManual = true;
					else
						pulling.isManual = Boolean.parseBoolean(isSkip);
					pulling.totalWeightPerFoot = cursor.getFloat(6);
					pulling.isJammed = cursor.getInt(7) == 1;
					pulling.wedgingFactor = cursor.getFloat(8);
					pulling.moron = cursor.getFloat(9);
					pulling.coefficient_friction = cursor.getFloat(10);
					pulling.initialCableTension = cursor.getFloat(11);
					pulling.ductMaterial = cursor.getString(12);
					pulling.cableInsulation = cursor.getString(13);	
					pulling.type = cursor.getString(14);	
					pulling.ctml = cursor.getInt(15);	
					
				} catch (Exception exc) {
					Log.i("Error in get Pyulouiings", exc.toString());
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		pulling.vecCables = getCables(pulling.pid);
		pulling.vecLegs = getLegs(pulling.pid);	

		_database.close();

		return pulling;
	}
	/**
	 * Reads the cables saved for a pulling by column position. It neither opens nor closes the
	 * database. Its only callers, getPulling and getCableTrayPulling, call it between their
	 * openDataBase and close.
	 */
	private Vector<cable> getCables(String id) {

		Cursor cursor = DatabaseHelper.getData("select * from cables where pid=" + quote(id));

		Vector<cable> arrayList = new Vector<cable>();

		if (cursor.moveToFirst()) {
			do {
				try {
					
					cable Cable = new cable();
					Cable.wire_size = cursor.getString(0);
					Cable.pid = cursor.getString(1);
					Cable.weightPerFoot = cursor.getFloat(2);
					Cable.number_used = cursor.getInt(3);
					Cable.cableDiameter = cursor.getFloat(4);
					Cable.sheave_lb = cursor.getFloat(5);
					Cable.cable_type = cursor.getString(6);
					
					// A stored type of "0" is shown as "Al"; other values pass through unchanged.
					// A null type throws here, so that cable is logged and skipped.
					if(Cable.cable_type.equals("0"))
						Cable.cable_type="Al";
										
					arrayList.add(Cable);
				} catch (Exception exc) {

					Log.i("Error in getCables() ", exc.toString());
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		return arrayList;
	}

	/**
	 * Reads the legs of a pulling the same way as getCables and depends on the same open
	 * connection. Column 1 is skipped, and length is read from column 2.
	 */
	private Vector<Legs> getLegs(String id) {

		Cursor cursor = DatabaseHelper.getData("select * from legs where pid=" + quote(id));

		Vector<Legs> arrayList = new Vector<Legs>();

		if (cursor.moveToFirst()) {
			do {
				try {
					Legs leg = new Legs();
					leg.lid = cursor.getString(0);
					leg.length = cursor.getFloat(2);
					leg.vertical_rise = cursor.getFloat(3);
					leg.angle = cursor.getFloat(4);
					leg.force = cursor.getFloat(5);
					leg.checkAngle = cursor.getString(6);
					leg.bendlength = cursor.getFloat(7);
					arrayList.add(leg);
				} catch (Exception exc) {

					Log.i("Error in getLegs ", exc.toString());
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		return arrayList;
	}

	/**
	 * Lists conduit pullings with only pid, title and modified date filled in. Other fields keep
	 * their defaults and no cables or legs are loaded; getPulling returns the full record.
	 */
	public Vector<Pulling> getPullingList() {
		_database = DatabaseHelper.openDataBase();

		Cursor cursor = DatabaseHelper.getData("select pid, title, modifiedDate  from pullings where type='conduit'");


		Vector<Pulling> arrayList = new Vector<Pulling>();

		if (cursor.moveToFirst()) {
			do {
				try {
					Pulling pulling = new Pulling();		
					pulling.pid = cursor.getString(0);
					pulling.title = cursor.getString(1);
					pulling.date = cursor.getString(2);				
					arrayList.add(pulling);
				} catch (Exception exc) {

					Log.i("Error in get Pyulouiings", exc.toString());
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		_database.close();

		return arrayList;
	}
	/**
	 * Same summary list, but for pullings of type cabletray.
	 */
	public Vector<Pulling> getCableTrayPullingList() {
		_database = DatabaseHelper.openDataBase();

		Cursor cursor = DatabaseHelper.getData("select pid, title, modifiedDate  from pullings where type='cabletray'");


		Vector<Pulling> arrayList = new Vector<Pulling>();

		if (cursor.moveToFirst()) {
			do {
				try {
					Pulling pulling = new Pulling();		
					pulling.pid = cursor.getString(0);
					pulling.title = cursor.getString(1);
					pulling.date = cursor.getString(2);			
					arrayList.add(pulling);
				} catch (Exception exc) {

					Log.i("Error in get Pyulouiings", exc.toString());
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		_database.close();

		return arrayList;
	}

	/**
	 * Stores AppsConstant.pulling as a new record. The cable and leg rows go in first, each tagged
	 * with the pulling's pid, then the pullings row. The inserts run one by one with no
	 * transaction. Each returned row id is logged; insert returns -1 on failure, and the remaining
	 * inserts still run.
	 */
	public void addPullingToDB() {

		_database = DatabaseHelper.openDataBase();

		ContentValues PullingContent = new ContentValues();		
		PullingContent.put("pid", AppsConstant.pulling.pid);
		PullingContent.put("conduitID", AppsConstant.pulling.conduitInternalDiameter);
		PullingContent.put("conduitFill", AppsConstant.pulling.conduitFillPercentage);
		PullingContent.put("title", AppsConstant.pulling.title);
		PullingContent.put("modifiedDate", AppsConstant.pulling.date);
		// ContentValues booleans are stored by SQLite as 1 or 0, which getPulling reads back as
		// "1" for true.
		PullingContent.put("isSkip", AppsConstant.pulling.isManual);
		PullingContent.put("weightperfoot", AppsConstant.pulling.totalWeightPerFoot);
		PullingContent.put("isjammed", AppsConstant.pulling.isJammed);
		PullingContent.put("wedging_factor", AppsConstant.pulling.wedgingFactor);
		PullingContent.put("moron", AppsConstant.pulling.moron);
		PullingContent.put("coefficient_friction", AppsConstant.pulling.coefficient_friction);
		PullingContent.put("initial_cable_tension", AppsConstant.pulling.initialCableTension);
		PullingContent.put("duct_material", AppsConstant.pulling.ductMaterial);		
		PullingContent.put("cable_insulation", AppsConstant.pulling.cableInsulation);		
		PullingContent.put("ctml",  AppsConstant.pulling.ctml);
		PullingContent.put("type",  AppsConstant.pulling.type);

		ContentValues cableContent;
		// vecCables and vecLegs are dereferenced directly and must not be null. An empty vector
		// simply writes no child rows.
		for (int i = 0; i < AppsConstant.pulling.vecCables.size(); i++) {
			long val;
			cableContent = new ContentValues();
			cableContent.put("wire_size", AppsConstant.pulling.vecCables.get(i).wire_size);
			cableContent.put("pid", AppsConstant.pulling.pid);
			cableContent.put("weightperfoot", AppsConstant.pulling.vecCables.get(i).weightPerFoot);
			cableContent.put("number_used", AppsConstant.pulling.vecCables.get(i).number_used);
			cableContent.put("cable_type", (AppsConstant.pulling.vecCables.get(i).cable_type));
			cableContent.put("sheave_lb ", AppsConstant.pulling.vecCables.get(i).sheave_lb);
			cableContent.put("cable_diameter", AppsConstant.pulling.vecCables.get(i).cableDiameter);
			val = _database.insert("cables", null, cableContent);
			Log.i("Cable Inserted", "" + val);
		}

		ContentValues legContent;
		for (int j = 0; j < AppsConstant.pulling.vecLegs.size(); j++) {
			long val;
			legContent = new ContentValues();
			legContent.put("lid", AppsConstant.pulling.vecLegs.get(j).lid);
			legContent.put("pid", AppsConstant.pulling.pid);
			legContent.put("length_of_next_bend", AppsConstant.pulling.vecLegs.get(j).length);
			legContent.put("vertical_rise", AppsConstant.pulling.vecLegs.get(j).vertical_rise);
			legContent.put("bend_angle", AppsConstant.pulling.vecLegs.get(j).angle);
			legContent.put("force", AppsConstant.pulling.vecLegs.get(j).force);
			legContent.put("check_angle", AppsConstant.pulling.vecLegs.get(j).checkAngle);
			legContent.put("bend_length", AppsConstant.pulling.vecLegs.get(j).bendlength);

			val = _database.insert("legs", null, legContent);
			Log.i("Leg Inserted", "" + val);
		}		

		// The parent row is inserted last, after its children.
		long val = _database.insert("pullings", null, PullingContent);
		Log.i("Database result", "" + val);
		_database.close();

	}

	/**
	 * Saves changes to AppsConstant.pulling in place. It deletes all legs and cables for its pid,
	 * reinserts the current ones, then updates the pullings row with that pid. pid is not among
	 * the updated values, so the stored key stays the same.
	 */
	public void editPullingToDB() {

		_database = DatabaseHelper.openDataBase();

		ContentValues PullingContent = new ContentValues();		
		PullingContent.put("conduitID", AppsConstant.pulling.conduitInternalDiameter);
		PullingContent.put("conduitFill", AppsConstant.pulling.conduitFillPercentage);
		PullingContent.put("title", AppsConstant.pulling.title);
		PullingContent.put("modifiedDate", AppsConstant.pulling.date);
		PullingContent.put("isSkip", AppsConstant.pulling.isManual);
		PullingContent.put("weightperfoot", AppsConstant.pulling.totalWeightPerFoot);
		PullingContent.put("isjammed", AppsConstant.pulling.isJammed);
		PullingContent.put("wedging_factor", AppsConstant.pulling.wedgingFactor);
		PullingContent.put("moron", AppsConstant.pulling.moron);
		PullingContent.put("coefficient_friction", AppsConstant.pulling.coefficient_friction);
		PullingContent.put("initial_cable_tension", AppsConstant.pulling.initialCableTension);
		PullingContent.put("duct_material", AppsConstant.pulling.ductMaterial);		
		PullingContent.put("cable_insulation", AppsConstant.pulling.cableInsulation);
		PullingContent.put("ctml",  AppsConstant.pulling.ctml);
		PullingContent.put("type",  AppsConstant.pulling.type);

		ContentValues cableContent;
		ContentValues legContent;			

		// Deleting first makes the reinsert a full replacement. Legs or cables removed in memory
		// disappear from the database instead of being left next to the new rows.
		this._database.delete("legs", "pid =" + AppsConstant.pulling.pid, null);
		this._database.delete("cables", "pid =" + AppsConstant.pulling.pid, null);

		for (int i = 0; i < AppsConstant.pulling.vecCables.size(); i++) {
			cableContent = new ContentValues();
			cableContent.put("wire_size", AppsConstant.pulling.vecCables.get(i).wire_size);
			cableContent.put("pid", AppsConstant.pulling.pid);
			cableContent.put("weightperfoot", AppsConstant.pulling.vecCables.get(i).weightPerFoot);
			cableContent.put("number_used", AppsConstant.pulling.vecCables.get(i).number_used);
			cableContent.put("cable_type", (AppsConstant.pulling.vecCables.get(i).cable_type));
			cableContent.put("sheave_lb ", AppsConstant.pulling.vecCables.get(i).sheave_lb);
			cableContent.put("cable_diameter", AppsConstant.pulling.vecCables.get(i).cableDiameter);
			long val = _database.insert("cables", null, cableContent);
			Log.i("Cable Inserted", "" + val);
		}

		for (int j = 0; j < AppsConstant.pulling.vecLegs.size(); j++) {
			
			legContent = new ContentValues();
			legContent.put("lid", AppsConstant.pulling.vecLegs.get(j).lid);
			legContent.put("pid", AppsConstant.pulling.pid);
			legContent.put("length_of_next_bend", AppsConstant.pulling.vecLegs.get(j).length);
			legContent.put("vertical_rise", AppsConstant.pulling.vecLegs.get(j).vertical_rise);
			legContent.put("bend_angle", AppsConstant.pulling.vecLegs.get(j).angle);
			legContent.put("force", AppsConstant.pulling.vecLegs.get(j).force);
			legContent.put("check_angle", AppsConstant.pulling.vecLegs.get(j).checkAngle);
			legContent.put("bend_length", AppsConstant.pulling.vecLegs.get(j).bendlength);

			long val = _database.insert("legs", null, legContent);
			Log.i("Leg Inserted", "" + val);
		}		

		// update returns the number of rows changed. A result of 0 means no pullings row had this
		// pid, even though the child rows above were still rewritten.
		long val = _database.update("pullings", PullingContent, "pid =" + AppsConstant.pulling.pid, null);
		Log.i("Database result", "" + val);
		_database.close();

	}

}
