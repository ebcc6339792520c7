/*
 * Shows a choice dialog as soon as it is constructed and sends the picked row to camera capture, a
 * multi-image picker or video recording. Camera and video results return to the given activity's
 * onActivityResult under request codes 1 and 5. The picker is started from the context with no
 * result. The camera path stores its target file Uri in Constant.imageCaptureUri for the result
 * handler.
 */
package com.vellebex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.vellebex.chat.RecordVideo;
import com.vellebex.selectImages.ASelectImages;

import java.io.File;

/***
 * 选取功能
 */
public class WriteCamera {
	String[] options = { "拍照", "从相册选取", "小视频" };
	Context context;
	int maxSiz;
	Activity activity;

	/**
	 * 
	 * @param context
	 * @param maxSiz2
	 *            最大选取图片数
	 * @param isShowVideo
	 *            true显示 小视频
	 */
	public WriteCamera(Context context, Activity activity, int maxSiz2,
			boolean isShowVideo) {
		this.context = context;
		this.maxSiz = maxSiz2;
		this.activity = activity;
		// With the two-row array, index 2 in the click handler cannot be picked.
		if (!isShowVideo)
			options = new String[] { "拍照", "从相册选取" };
		// Building an instance is enough to show the dialog.
		write();
	}

	public void write() {
		new AlertDialog.Builder(context).setTitle("请选择一张图片")
				.setItems(options, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							getPhotoFromCamera();
							break;
						case 1:
							Intent intent = new Intent(context,
									ASelectImages.class);
							intent.putExtra("maxSiz", maxSiz);
							context.startActivity(intent);
							break;
						case 2:
							Intent videoIntent = new Intent(context,
									RecordVideo.class);
							videoIntent.putExtra("videoTimeSize", 10);
							activity.startActivityForResult(videoIntent, 5);
							break;
						default:
							break;
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create().show();
	}

	/**
	 * 從相冊獲取
	 */
	protected void getImageFromGallery() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Request code 3 marks gallery results apart from camera (1) and video (5).
		activity.startActivityForResult(
				Intent.createChooser(intent, "Complete action using"), 3);
	}

	/**
	 * 從相機獲取
	 */
	protected void getPhotoFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = new File(Constant.IMAGE_PATH);
		// The directory must exist before its file Uri goes to the camera app.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The name uses the current epoch milliseconds, so each capture gets a new file.
		Constant.imageCaptureUri = Uri.fromFile(new File(dir, "img_"
				+ String.valueOf(System.currentTimeMillis()) + ".jpg"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Constant.imageCaptureUri);
		try {
			intent.putExtra("return-data", true);
			activity.startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
