/*
 * A callback that pushes two text values and an integer tag to the UI, with the Context passed in.
 */
package com.renritec.objects;

import android.content.Context;

public interface UpdateActivity {

	public void updateUi(Context context,String textField1, String textField2, int tag);
}
