package com.renritec.pullingcalculator;
// SKELETON: to be replaced
import android.app.Activity;
public class HelpActivity extends Activity {
}
