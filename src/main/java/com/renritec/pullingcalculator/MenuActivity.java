/*
 * A menu screen that prepares the app's internal database when it is created, then sends each tap
 * on its entries to another screen. The licence entry opens on top of this menu. The pulling,
 * cable tray and back entries replace it, because the menu finishes itself after starting them.
 * The contact entry places a phone call on devices that report telephony and asks for CALL_PHONE
 * first if needed, with onRequestPermissionsResult placing the call once it is granted. On devices
 * without telephony it opens an email chooser instead. The system back key returns to HomeMenu the
 * same way the back button does.
 */
package com.renritec.pullingcalculator;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.databaseaccess.DatabaseHelper;
import com.renritec.objects.MyPermission;
import com.renritec.utils.WindowInsetsHelper;

public class MenuActivity extends Activity implements View.OnClickListener {
	TextView tvLicences, tvPulling, tvCall,tvCableTrayCalc;
	 ImageView btn_backbutton;
	private SharedPreferences myUserPrefs;
	private SharedPreferences.Editor myUserEdit;
	LayoutInflater inflator;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);
		WindowInsetsHelper.configureSystemBars(this, true);
		inflator=getLayoutInflater(); 
		// A new DatabaseHelper is built on every onCreate. createDataBase runs before the static
		// openDataBase, and any exception from either is only logged, so the menu still appears if
		// database setup fails.
		DatabaseHelper db = new DatabaseHelper(this);
		// This is Internal Aplication Database
		try {
			db.createDataBase();
			DatabaseHelper.openDataBase();
		} catch (Exception sqle) {
			Log.e("Database Error MSG", "" + sqle);
		}
		
		tvLicences=(TextView)findViewById(R.id.tvLicences);
		tvCall=(TextView)findViewById(R.id.tvCall);
		tvPulling=(TextView)findViewById(R.id.tvPullingCalc);
		tvCableTrayCalc=(TextView)findViewById(R.id.tvCableTrayCalc);
		
		btn_backbutton = (ImageView) findViewById(R.id.btn_backbutton);
		
		
		tvLicences.setOnClickListener(this);
		tvPulling.setOnClickListener(this);
		tvCableTrayCalc.setOnClickListener(this);
		tvCall.setOnClickListener(this);
		btn_backbutton.setOnClickListener(this);
	}
	
	 
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	public void onClick(View  v) {
		// Views are matched by identity against the fields assigned in onCreate, so a click from
		// any other view does nothing.
		if(v==tvLicences){
			Intent i=new Intent(MenuActivity.this,LicenseActivity.class);
			// Unlike the other entries, this one does not call finish, so back from the licence
			// screen returns here.
			startActivity(i);
		}else if(v==tvPulling){
			Intent i=new Intent(MenuActivity.this,PullingMenu.class);
			startActivity(i);
			finish();
		}else if(v==tvCableTrayCalc){
			Intent i=new Intent(MenuActivity.this,CableTrayMenu.class);
			startActivity(i);
			finish();
		}else if(v==btn_backbutton){
			Intent i=new Intent(MenuActivity.this,HomeMenu.class);
			startActivity(i);
			finish();
		}else if(v==tvCall){
			
			 // The telephony feature flag alone picks call or email; whether a SIM is present or
			 // the phone has service is not checked.
			 boolean isPhone = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
			    if(isPhone){
			    	// Without CALL_PHONE the call is placed in onRequestPermissionsResult, once granted.
			    	if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			    		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MyPermission.CALL.id());
			    	} else {
			    	Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:555-010-0100"));   	              
			            startActivity(intent);
			    	}
			            
			       }else{
			    	   // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle
			    	   // mailto, addressed to the feedback_email string resource.
			    	   Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					            "mailto",getString(R.string.feedback_email), null));
					   startActivity(Intent.createChooser(email, "Send Email..."));
			       }
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the request code sent from onClick is handled here; results for any other code fall
		// through with nothing done.
		if (requestCode == MyPermission.CALL.id()) {
			// An empty grantResults array counts as a denial and shows the toast, the same as an
			// explicit refusal.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:555-010-0100")));
			} else {
				Toast.makeText(this, "Permission denied!", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override 
	public void onBackPressed() {
		// Back starts HomeMenu and finishes this screen, rather than leaving it to whatever is
		// below in the back stack.
		Intent i=new Intent(MenuActivity.this,HomeMenu.class);
		startActivity(i);
		finish();
   }
	
}
