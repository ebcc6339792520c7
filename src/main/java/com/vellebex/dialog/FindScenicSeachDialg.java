/*
 * A full-screen dialog that only inflates the find_scenic_seach layout under a light full-screen
 * theme; the constructor calls neither of the two empty init methods.
 */
package com.vellebex.dialog;

import android.app.Dialog;
import android.content.Context;

import com.vellebex.R;

public class FindScenicSeachDialg extends Dialog {
	public FindScenicSeachDialg(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		setContentView(R.layout.find_scenic_seach);
	}
	public void initVies() {
		
	}
	public void initEvents() {
		
	}
}
