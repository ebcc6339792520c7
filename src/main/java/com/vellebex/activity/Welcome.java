/*
 * Shows the splash screen, starts LocationUtils, and offers to uninstall a legacy package if it is
 * installed. After 4 seconds it moves to the guide on first launch, or otherwise to the
 * advertisement or main page. The first-launch flag is read once, when loading() is called. It is
 * set to false when the guide is opened, so the guide appears only once. onDestroy removes the
 * pending jump so it cannot start a screen after this one is gone.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import com.vellebex.BaseMainActivity;
import com.vellebex.MainPageActvitiy;
import com.vellebex.R;
import com.vellebex.util.LocationUtils;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;

import java.io.File;

public class Welcome extends BaseMainActivity
{

	private ImageView imageView;
	/**
	 * Keeps the delayed navigation, so onDestroy can cancel it.
	 */
	private final Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		imageView = (ImageView) findViewById(R.id.loading_img);
		// 检测是否有老的app存在，有，删除
		if (Utils.checkApkExist(this, "com.selfdriveapp")) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DELETE);
			// Opens the system uninstall prompt for that package. The user still has to confirm
			// it.
			intent.setData(Uri.parse("package:" + "com.selfdriveapp"));
			startActivity(intent);
		}
		new LocationUtils(mApplication, this);
		loading();
		new Handler().postDelayed(new Runnable() {
			public void run() {
			}
		}, 2000);
	}

	public void loading() {
		// The flag is read before the delay, so a change made during the 4 seconds has no effect.
		final boolean flag = SystemSettings.getBoolean(this, "is_first_login");
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (!flag) {
					String ad = SystemSettings.getString(Welcome.this, "ad");
					Intent mIntent;
					// The advertisement screen is shown only when the stored "ad" value passes
					// Utils.fomatString and equals "1".
					if (Utils.fomatString(ad) && ad.equals("1")) {
						mIntent = new Intent(Welcome.this, AAdvertisement.class);
					} else {
						mIntent = new Intent(Welcome.this, MainPageActvitiy.class);
					}
					startActivity(mIntent);
				} else {
					Intent mIntent = new Intent(Welcome.this, GuideActivity.class);
					SystemSettings.putBoolean(Welcome.this, "is_first_login", false);
					startActivity(mIntent);
				}
				finish();
			}
		}, 4000);
	}

	public void setNewImg() {
		String savePathString = Environment.getExternalStorageDirectory() + "/SelfDrive/welcome.jpg";
		File file = new File(savePathString);
		if (file.exists()) {
			String myJpgPath = "/sdcard/SelfDrive/welcome.jpg";
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at half width and half height, which is a quarter of the pixels, to save
			// memory.
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(myJpgPath, options);
			imageView.setImageBitmap(bm);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initEvents() {
		
	}
}
