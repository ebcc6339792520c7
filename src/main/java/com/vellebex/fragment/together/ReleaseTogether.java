/*
 * Dialog that uses a StartTravel form as its content and closes itself when the form reports that
 * posting is finished.
 */
package com.vellebex.fragment.together;

import android.app.Activity;
import android.content.Context;

import com.vellebex.BaseApplication;
import com.vellebex.BaseDialog;

public class ReleaseTogether extends BaseDialog {
	public StartTravel travel ;
	/**
	 * StartTravel is built with the screen width, and its postOver callback dismisses this dialog.
	 */
	public ReleaseTogether(Context context,Activity activity,BaseApplication mApplication,int mScreenWidth) {
		super(context);
		 travel = new StartTravel(mApplication
				,context,activity,mScreenWidth);
		setContentView(travel.getView());
		travel.setPostOverListener(new StartTravel.onPostOverListener() {
			
			@Override
			public void postOver() {
			ReleaseTogether.this.dismiss();
			}
		});
	}


}
