/*
 * Keeps one shared SQLite connection to a database file in the app's files directory, which is
 * filled on first use by copying a bundled asset of the same name. The constructor must run first,
 * because it sets the static context and DB_PATH that every open, check and copy call builds paths
 * from. createDataBase copies the asset only when the file cannot be opened. openDataBase lazily
 * opens or reopens the static _database, and getData and get run raw SQL through it.
 */
package com.android.databaseaccess;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.renritec.objects.DictionaryEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
    
    public static String DB_NAME = "pulling_calc_db.sqlite";
    private static Activity myContext;
    public static String DB_PATH;
    public static String sep = ",";
    public static String apostrophe = "'";
    public static SQLiteDatabase _database;
    
    public DatabaseHelper(Activity pContext) {
        super(pContext, DB_NAME, null, 1);
        myContext = pContext;
        DB_PATH = myContext.getFilesDir().toString() + "/";
    }

    public static SQLiteDatabase openDataBase() throws SQLException{
    
        // Opens when no handle exists yet or when the cached one was closed, for example by
        // closedatabase; CREATE_IF_NECESSARY makes an empty file if none is there.
        if (_database == null) {
            _database = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.CREATE_IF_NECESSARY);
        }
        else if(_database.isOpen()==false){
            _database = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                    SQLiteDatabase.CREATE_IF_NECESSARY);
        }
        return _database;
    }

    @Override
	public void onCreate(SQLiteDatabase db) {

	}

    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public static void closedatabase(){
		if (_database != null) {
			_database.close();
        }
	}
	
    public static Cursor getData(String query) {

    	// Queries run only after openDataBase has set _database at least once; until then this
    	// returns null without touching the file.
    	if (_database != null) {

    		try {
                openDataBase();
                return _database.rawQuery(query, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    	return null;
    }

    /**
     * Each row becomes an array with one entry per column in column order, keyed by column name
     * and holding the value as a string; a query giving 2 rows of columns a and b yields
     * results[2][2], with results[1][0].key equal to "a".
     */
    public static DictionaryEntry[][] get(String query) {
        DictionaryEntry[][] results = null;
        DictionaryEntry[] arr;

        if (_database != null) {

            Cursor c = null;
            try {
                openDataBase();
                c = _database.rawQuery(query, null);

                // An empty result makes moveToFirst false, so results stays null.
                if(c.moveToFirst()) {
                    results = new DictionaryEntry[c.getCount()][];

                    int i = 0;
                    do {
                        String[] cols = c.getColumnNames();
                        arr = new DictionaryEntry[cols.length];

                        for(int j = 0; j < cols.length; j++) {
                            DictionaryEntry e = new DictionaryEntry();
                            e.key = cols[j];
                            e.value = c.getString(c.getColumnIndex(e.key));
                            arr[j] = e;
                        }
                        results[i++] = arr;
                    } while (c.moveToNext());
                }
                c.close();

                return results;
            } catch (Exception e) {
                e.printStackTrace();
                // After a failure, whatever results held when the exception occurred is returned,
                // which is null unless the row array was already allocated.
                if (c != null)
                    c.close();
            }

        }

        return results;
    }


    /**
     * Deletes depth-first, stopping at the first child that cannot be removed and returning false.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }
    
    public void createDataBase() throws IOException {
    	boolean dbExist = checkDataBase();
    	if (dbExist) {
			// do nothing - database already exist
		} else {
			
			try {
			    
				copyDataBase();
				Log.i("database created", "");
			} catch (IOException e) {
				Log.e("error", e.toString());
				// The copy failure is rethrown as an Error, not an IOException, so callers
				// catching IOException do not see it.
				throw new Error("Error copying database");
			}
		}
    }

    private boolean checkDataBase() {
    	
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            // OPEN_READWRITE without a create flag makes the open fail when the file is missing,
            // which is the signal to copy the asset.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null ? true : false;
    }

    public void copyDataBase() throws IOException {
    	
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[2048];
        int length;
        
        try {
            // Copies in 2048-byte chunks until read reports no more bytes, and the finally block
            // closes both streams even on failure.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        } finally {
            myOutput.close();
            myInput.close();
        }
    }

}
