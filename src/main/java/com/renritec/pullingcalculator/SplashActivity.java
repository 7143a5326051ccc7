package com.renritec.pullingcalculator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.databaseaccess.DatabaseHelper;
import com.renritec.utils.WindowInsetsHelper;

public class SplashActivity extends Activity 
{

	/**
	 * Duration of wait
	 **/
	private final int SPLASH_DISPLAY_LENGTH = 1000;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash);
		WindowInsetsHelper.enableImmersiveFullscreen(this);
		
		
		// Runs synchronously before the delay is scheduled, so the 1000 ms wait only starts once
		// the database copy and open have finished.
		createDataBase();

		new Handler().postDelayed(new Runnable()
		{

			public void run() 
			{
				/* Create an intent that will start the main activity. */
				Intent mainIntent = new Intent(SplashActivity.this,HomeMenu.class);
				SplashActivity.this.startActivity(mainIntent);

				/* Finish splash activity so user cant go back to it. */
				SplashActivity.this.finish();

			}
		}, SPLASH_DISPLAY_LENGTH);

	}

	
	/*****************creating the datbase****************************/

	private void createDataBase()
	{

		DatabaseHelper myDbHelper = new DatabaseHelper(this);

		/**  creating database  **/

		try
		{
			myDbHelper.createDataBase();
			DatabaseHelper.openDataBase();

		}

		catch(Exception e)
		{
			// Failures are only logged, and the home menu still opens after the delay.
			Log.e("Database Error MSG", "" + e);
		}

	}
}
