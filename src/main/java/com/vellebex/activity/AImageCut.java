/*
 * Lets the user crop one image from mApplication.pathList at a fixed ratio: 1:1 when the
 * "isSquare" extra is true, otherwise 2:1. The path list is cleared once read, so opening the
 * screen again shows no image unless a new path is added. Confirm stores the cropped bitmap in
 * mApplication.imgBitmap and closes. Back closes without setting it, and the rotate button turns
 * the image 90 degrees each time.
 */
package com.vellebex.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.edmodo.cropper.CropImageView;
import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.util.BMapUtil;
import com.vellebex.view.MyActionBar;

import java.io.File;

/**
 * 图片剪切
 */
public class AImageCut extends BaseActivity {
	
	private CropImageView cropImageView ;
	private MyActionBar myTitleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_cut);
		initViews();
		initEvents();
	}

	@Override
	public void initViews() {
        myTitleBar = (MyActionBar) this.findViewById(R.id.myActionBar);
		myTitleBar.setTitle("图片剪切");
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		// With the extra absent, the default of false selects the 2:1 ratio.
		boolean isSquare = getIntent().getBooleanExtra("isSquare", false);
		cropImageView.setFixedAspectRatio(true);// 启用固定比例
		if( isSquare ){
			cropImageView.setAspectRatio(10, 10);//正方形
		}else{
			cropImageView.setAspectRatio(20, 10);//2:1长方形
		}
		if(mApplication.pathList!=null&&!mApplication.pathList.isEmpty() ){//判断缓存不为空
			// Only the first path is used, and the list is cleared even if that file turns out
			// unusable.
			String files = mApplication.pathList.get(0);
			mApplication.pathList.clear();//清除缓存
			File file = new File(files);
			// A missing or zero-length file leaves the crop view without an image.
			if(file.exists()&&file.length()>0){
				Uri uri = Uri.fromFile(file);
				String img = uri.getPath();
				Bitmap bitmap = BMapUtil.getSmallBitmap(img);
				cropImageView.setImageBitmap( bitmap );
			}
		}
	}

	@Override
	public void initEvents() {
		myTitleBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			@Override
			public void onBreak() {
				finish();
			}
		});	
		myTitleBar.setOnRightButtonClickListener( new MyActionBar.OnRightButtonClickListener() {
			@Override
			public void onClick() {
				// The result is handed over through the shared mApplication.imgBitmap rather than
				// an activity result.
				mApplication.imgBitmap = cropImageView.getCroppedImage();
				finish();
			}
		}, "确定");
		myTitleBar.setOnRotationClickListener( new MyActionBar.OnRotationClickListener() {
			@Override
			public void rotation() {
				cropImageView.rotateImage(90);
			}
		});
	}

}
