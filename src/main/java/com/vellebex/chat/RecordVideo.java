/*
 * Records a short camera video and returns its path to the caller. onCreate exits at once when the
 * device has no camera; otherwise it builds the preview layout in code. surfaceCreated opens the
 * camera and starts the preview, and the record button toggles startRecord and stopRecord. A
 * one-second Runnable counts elapsed seconds during recording, and the recorder's own max-duration
 * event also ends recording. Cancel, Back and surface loss all stop without saving, and
 * surfaceDestroyed releases the camera.
 */
package com.vellebex.chat;

import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.util.Constant;

import java.io.File;

/**
 * 录制视频界面。录制完成后视频路径写入 Constant.Media_Void_path 并返回 RESULT_OK；
 * 取消或设备没有摄像头时返回 RESULT_CANCELED。
 * 调用方可传 videoTimeSize（秒）限制录制时长。
 */
public class RecordVideo extends BaseActivity implements SurfaceHolder.Callback,
		View.OnClickListener {

	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private TextView mTimeText;
	private Button mRecordButton;
	private Button mCancelButton;

	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	/**
	 * True only between a successful start and the next stopRecord; it decides whether the record
	 * button starts or stops, and whether cancel must stop first.
	 */
	private boolean isRecording = false;
	private String mVideoPath;
	/** 最长录制时间（秒） */
	private int videoTimeSize = 10;
	/**
	 * Elapsed whole seconds shown in the counter, reset to 0 at each start.
	 */
	private int second = 0;
	/**
	 * Created on the main thread, so timeRun runs there and may update the views.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 没有摄像头，无法录像
		if (Camera.getNumberOfCameras() == 0) {
			showShortToast("没有可用的摄像头");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// A missing extra keeps the 10-second default; the value later becomes the recorder's
		// maximum duration in milliseconds.
		videoTimeSize = getIntent().getIntExtra("videoTimeSize", 10);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		mSurfaceView = new SurfaceView(this);
		root.addView(mSurfaceView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mTimeText = new TextView(this);
		mTimeText.setTextColor(Color.WHITE);
		mTimeText.setTextSize(18);
		mTimeText.setText("0/" + videoTimeSize + "秒");
		FrameLayout.LayoutParams timeParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP
						| Gravity.CENTER_HORIZONTAL);
		timeParams.topMargin = 20;
		root.addView(mTimeText, timeParams);

		LinearLayout bottom = new LinearLayout(this);
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		bottom.setGravity(Gravity.CENTER);
		mCancelButton = new Button(this);
		mCancelButton.setText("取消");
		mRecordButton = new Button(this);
		mRecordButton.setText("开始录制");
		bottom.addView(mCancelButton);
		bottom.addView(mRecordButton);
		root.addView(bottom, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setContentView(root);

		// Opening the camera waits for surfaceCreated, because the preview needs a ready surface.
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
	}

	@Override
	protected void initEvents() {
		mRecordButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The same button starts or stops depending on isRecording, and a manual stop keeps the
		// file.
		if (v == mRecordButton) {
			if (isRecording) {
				stopRecord(true);
			} else {
				startRecord();
			}
		} else if (v == mCancelButton) {
			cancel();
		}
	}

	@Override
	public void onBackPressed() {
		cancel();
	}

	/**
	 * Any recording in progress is stopped with save set to false, so its file is deleted before
	 * the screen closes.
	 */
	private void cancel() {
		if (isRecording) {
			stopRecord(false);
		}
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			// Rotates the preview 90 degrees for portrait display; setOrientationHint later
			// applies the same turn to the saved file.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			showShortToast("摄像头打开失败");
			releaseCamera();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Losing the surface mid-recording discards the video. The camera is always released here,
		// so the next surfaceCreated must open it again.
		if (isRecording) {
			stopRecord(false);
		}
		releaseCamera();
	}

	private void startRecord() {
		// Recording is impossible before surfaceCreated has opened the camera, so the click is
		// ignored.
		if (mCamera == null) {
			return;
		}
		File dir = new File(Constant.Dir + "video/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Names the file by the current time in milliseconds, so each take gets a new file under
		// the video directory.
		mVideoPath = new File(dir, System.currentTimeMillis() + ".mp4")
				.getAbsolutePath();
		mMediaRecorder = new MediaRecorder();
		// The camera must be unlocked before MediaRecorder can use it; releaseRecorder locks it
		// again.
		mCamera.unlock();
		mMediaRecorder.setCamera(mCamera);
		// Sources are set before setProfile, which then sets the output format and encoders;
		// MediaRecorder rejects the reverse order.
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setProfile(CamcorderProfile
				.get(CamcorderProfile.QUALITY_LOW));
		mMediaRecorder.setOrientationHint(90);
		mMediaRecorder.setOutputFile(mVideoPath);
		// For example, a videoTimeSize of 10 gives 10000 ms, and reaching that limit fires the
		// info listener below.
		mMediaRecorder.setMaxDuration(videoTimeSize * 1000);
		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
		mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				// 到达最长时间，结束录制
				if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
					stopRecord(true);
				}
			}
		});
		// If prepare or start fails, the recorder is released and the camera relocked; isRecording
		// stays false and the button text is unchanged.
		try {
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			releaseRecorder();
			showShortToast("录制失败");
			return;
		}
		isRecording = true;
		second = 0;
		mRecordButton.setText("停止录制");
		// The first tick comes one second after start, so the counter reads 1 at about one second
		// in.
		mHandler.postDelayed(timeRun, 1000);
	}

	/**
	 * Reposts itself every second until stopRecord or onDestroy removes it. Each run raises second
	 * and redraws the counter, which shows 3/10 plus the seconds suffix after three ticks.
	 */
	private Runnable timeRun = new Runnable() {
		public void run() {
			second++;
			mTimeText.setText(second + "/" + videoTimeSize + "秒");
			mHandler.postDelayed(timeRun, 1000);
		}
	};

	/**
	 * 结束录制
	 * 
	 * @param save true时返回录好的视频，false时删除
	 */
	private void stopRecord(boolean save) {
		// The timer is removed first, so the counter stops even if stop() fails.
		mHandler.removeCallbacks(timeRun);
		isRecording = false;
		boolean ok = true;
		try {
			// stop() throws when nothing usable was recorded, for example when stopping right
			// after start; that case is treated as a failed take.
			mMediaRecorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}
		releaseRecorder();
		// Only a take that was both saved and stopped cleanly is handed back through
		// Constant.Media_Void_path with RESULT_OK; every other path deletes the file.
		if (save && ok) {
			Constant.Media_Void_path = mVideoPath;
			setResult(RESULT_OK);
			finish();
		} else {
			new File(mVideoPath).delete();
			// A failed save stays on this screen with the button reset so that the user can record
			// again; a discard shows no message.
			if (save) {
				showShortToast("录制失败");
				mRecordButton.setText("开始录制");
			}
		}
	}

	/**
	 * Does nothing when no recorder exists; otherwise it frees the recorder and relocks the camera
	 * so the preview can continue using it.
	 */
	private void releaseRecorder() {
		if (mMediaRecorder != null) {
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
			if (mCamera != null) {
				mCamera.lock();
			}
		}
	}

	/**
	 * Stops the preview and frees the camera. mCamera becomes null, which makes startRecord return
	 * early until a new surfaceCreated.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the pending tick so that no counter update runs after the activity is destroyed.
		mHandler.removeCallbacks(timeRun);
		super.onDestroy();
	}
}
