package com.renritec.pullingcalculator;
// SKELETON: to be replaced
import android.app.Activity;
public class FrictionCalculation extends Activity {
}
