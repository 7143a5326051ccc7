package com.renritec.pullingcalculator;
// SKELETON: to be replaced
import android.app.Activity;
public class LicenseActivity extends Activity {
}
