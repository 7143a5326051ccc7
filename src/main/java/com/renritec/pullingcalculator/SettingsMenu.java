/*
 * Settings screen that lets the user switch the app-wide weight unit between "lbs" and "Kgs", open
 * the licence screen, contact support, or return to the home menu. The unit lives in the shared
 * static AppsConstant.trackUnit, so the radio group reads it at startup and writes it on every
 * change. Contacting support dials a fixed number on devices with telephony, asking for CALL_PHONE
 * first when needed and dialing from the permission callback once granted. Devices without
 * telephony get an email chooser instead.
 */
package com.renritec.pullingcalculator;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renritec.objects.AppsConstant;
import com.renritec.objects.MyPermission;
import com.renritec.utils.WindowInsetsHelper;

public class SettingsMenu extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    TextView tvLicences, tvCall;
    ImageView btn_backbutton;
    SegmentedRadioGroup segmentbutton;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_menu);
        WindowInsetsHelper.configureSystemBars(this, true);
        init();
    }

    /**
     * The checked-change listener is registered before check() runs, so selecting button_two here
     * fires onCheckedChanged, which writes the same "Kgs" value back. Any other stored unit leaves
     * the layout's default selection.
     */
    private void init() {
        tvLicences = (TextView) findViewById(R.id.tvLicences);
        tvCall = (TextView) findViewById(R.id.tvCall);
        btn_backbutton = (ImageView) findViewById(R.id.btn_backbutton);
        segmentbutton = (SegmentedRadioGroup) findViewById(R.id.segment_button);
        tvLicences.setOnClickListener(this);
        tvCall.setOnClickListener(this);
        btn_backbutton.setOnClickListener(this);
        segmentbutton.setOnCheckedChangeListener(this);
        if (AppsConstant.trackUnit.equals("Kgs")) {
            Log.i("EEEEEEEE", String.valueOf(segmentbutton.getCheckedRadioButtonId()));
            segmentbutton.check(R.id.button_two);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tvLicences) {
            startActivity(new Intent(this, LicenseActivity.class));
        } else if (v == tvCall) {
            PackageManager pm = getPackageManager();
            // Without telephony an ACTION_CALL cannot be served, so the else branch falls back to
            // email.
            if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                // if android device has calling feature
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // No call is placed on this path; onRequestPermissionsResult places it after
                    // the user grants, matched by MyPermission.CALL's id.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            MyPermission.CALL.id());

                } else {
                    try {
                        Intent callMyPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "555-0100"));
                        startActivity(callMyPhone);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                }

            } else {
                Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", getString(R.string.feedback_email), null));
                startActivity(Intent.createChooser(intent, "Send Email..."));
            }
        } else if (v == btn_backbutton) {
            // Both this button and system back start HomeMenu and finish this activity, so
            // settings does not stay on the back stack.
            startActivity(new Intent(this, HomeMenu.class));
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == segmentbutton) {
            // Ids matching neither button leave trackUnit unchanged.
            if (checkedId == R.id.button_one) {
                AppsConstant.trackUnit = "lbs";
            } else if (checkedId == R.id.button_two) {
                AppsConstant.trackUnit = "Kgs";
            }
        }

    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeMenu.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is mapped back to its MyPermission; only CALL is acted on.
        MyPermission eventType = MyPermission.fromId(requestCode);
        switch (eventType) {
            case CALL:
                // An empty grantResults, as from a cancelled request, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent callMyPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "555-0100"));
                        startActivity(callMyPhone);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(this, "Permission denied!", Toast.LENGTH_LONG).show();
                }
        }
    }
}
