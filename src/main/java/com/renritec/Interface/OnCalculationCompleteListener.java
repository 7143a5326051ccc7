package com.renritec.Interface;

/** Listener notified when a calculation is complete
 
 */
public interface OnCalculationCompleteListener {

	/** Called when the calculation is complete
	 */
	public void onCalculationComplete();

}
