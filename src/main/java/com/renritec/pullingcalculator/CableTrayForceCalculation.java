package com.renritec.pullingcalculator;
// SKELETON: to be replaced
import android.app.Activity;
public class CableTrayForceCalculation extends Activity {
}
