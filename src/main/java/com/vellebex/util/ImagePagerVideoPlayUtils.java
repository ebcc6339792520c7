/*
 * Drives inline video playback on a SurfaceView with a play button, spinner, cover image and a
 * progress label. The first tap on the button runs initMediaPlayer, which plays a local copy if
 * Utils.getFilePath finds one, otherwise downloads at once on wifi, or asks by dialog when offline
 * or on mobile data. After a download the URL and local path are saved to the database and
 * initVideo prepares a MediaPlayer on a worker thread, then posts to a handler that starts
 * playback on the UI thread. Four flags shared by the click handlers, stop and onCompletion track
 * whether the video is new, playing, paused or finished.
 */
package com.vellebex.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellebex.BaseDialog;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.entity.VideoEntity;

import java.io.File;

/**
 * 视频播放
 * 
 */
public class ImagePagerVideoPlayUtils implements OnCompletionListener {
	/**
	 * Set by onCompletion, so the next button tap seeks to the start and replays.
	 */
	private boolean isPlayOver = false;
	private boolean isPlay = false;
	/**
	 * True until initVideo runs; while true, a button tap starts the whole load path instead of
	 * resuming.
	 */
	private boolean isNewFile = true;
	/**
	 * Set when stop pauses playback; the next button tap resumes from the same position.
	 */
	private boolean isPlayStop = false;

	private String path;
	private Context context;
	private ProgressBar loading;
	private ImageView playVoid;
	private MediaPlayer player;
	private SurfaceView playMediaSurfaceview;
	private SurfaceHolder playMediaSurfaceviewHolder;
	TextView loadingCount;
	ImageView videoimageView;

	/**
	 * @param playVoid
	 *            视频播放播旋钮
	 */

	public ImagePagerVideoPlayUtils(Context context,
			SurfaceView playMediaSurfaceview, ImageView playVoid,
			ProgressBar spinner, ImageView videoimageView,
			TextView loadingCount, String path) {
		super();
		this.path = path;
		this.context = context;
		this.playVoid = playVoid;
		this.loadingCount = loadingCount;
		this.videoimageView = videoimageView;
		this.loading = spinner;
		this.playMediaSurfaceview = playMediaSurfaceview;
		// Only click listeners are wired here, so nothing is loaded until the first tap.
		initPlayMediaSurfaceview();
	}

	// 初始化播放器
	public void initMediaPlayer() {

		// A non-null result replaces the URL in path with the local file, so initVideo plays that
		// file.
		String filePaths = Utils.getFilePath(context, path);
		if (filePaths != null) {
			path = filePaths;
			initVideo();
		} else {
			NetworkTypeUtils networkTypeUtils = new NetworkTypeUtils();

			int wifiType = networkTypeUtils.getNetWorkType(context);
			// 4: wifi, 0: no network
			if (wifiType == 4) {
				downloadVideo();
			} else if (wifiType == 0) {
				BaseDialog dialog = BaseDialog.getDialog(context, "温馨提示",
						"当前无可用网络，是否打开网络？");

				dialog.setButton1("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// Above API level 13 the general settings screen opens; older versions
						// open the wireless settings.
						if (Build.VERSION.SDK_INT > 13) {
							context.startActivity(new Intent(
									android.provider.Settings.ACTION_SETTINGS));
						} else {
							context.startActivity(new Intent(
									android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						}
					}
				});
				dialog.setButton2("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				BaseDialog dialog = BaseDialog.getDialog(context, "温馨提示",
						"当前网络状态为手机流量，是否打开wifi?");

				dialog.setButton1("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						if (Build.VERSION.SDK_INT > 13) {
							context.startActivity(new Intent(
									android.provider.Settings.ACTION_SETTINGS));
						} else {
							context.startActivity(new Intent(
									android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						}

					}
				});
				dialog.setButton2("继续播放",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								downloadVideo();
							}
						});
				dialog.show();
			}

		}
	}

	/**
	 * 下载视频
	 */
	public void downloadVideo() {

		playVoid.setVisibility(View.GONE);

		// The download request is issued inside the constructor, and the listener is attached
		// right after it.
		DownloadVideo downloadVideo = new DownloadVideo(path);
		downloadVideo
				.setOnDownloadSuccessListener(new DownloadVideo.onDownloadSuccessListener() {

					@Override
					public void success(File f) {
						loadingCount.setVisibility(View.GONE);

						VideoEntity entity = new VideoEntity();
						// The file name must take path before the next line overwrites it, so the
						// entity pairs the original URL with the downloaded file path.
						entity.setFileName(path);
						path = f.getPath();
						entity.setFilePath(path);
						try {
							// A failed save is only logged; playback still goes ahead.
							DatabaseOperation.getDatabase(context).saveDatas(
									entity);
						} catch (Exception e) {

							e.printStackTrace();
						}
						initVideo();
					}

					@Override
					public void loading(long count, long current) {

						FileUtils utils = new FileUtils();

						// count is the total size and current is the amount so far, shown as
						// "current/total".
						String c = utils.formatFileSize(count);
						String cc = utils.formatFileSize(current);

						loadingCount.setVisibility(View.VISIBLE);

						loadingCount.setText(cc + "/" + c);

					}

					@Override
					public void failure() {
						loadingCount.setVisibility(View.GONE);
						// The play button comes back, and isNewFile is still true, so the next tap
						// restarts the whole load.
						playVoid.setVisibility(View.VISIBLE);
						Utils.showShortToast(context, "视频加载失败");
					}
				});

	}

	// 初始化视频
	public void initVideo() {

		playVoid.setVisibility(View.GONE);
		videoimageView.setVisibility(View.GONE);

		playMediaSurfaceview.setVisibility(View.VISIBLE);
		playMediaSurfaceviewHolder = playMediaSurfaceview.getHolder();
		loading.setVisibility(View.VISIBLE);

		// Cleared before preparation finishes, so a tap during prepare does not start a second
		// load.
		isNewFile = false;

		new Thread() {

			public void run() {

				// prepare() blocks until the source is ready, so it runs here and the UI work is
				// handed to hand.
				player = new MediaPlayer();
				player.setOnCompletionListener(ImagePagerVideoPlayUtils.this);
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				playMediaSurfaceviewHolder
						.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				player.setDisplay(playMediaSurfaceviewHolder);
				try {
					player.setDataSource(path);
					player.prepare();
					// The only message sent; whatever its what value, the default branch starts
					// playback.
					hand.sendEmptyMessage(0);
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Created without a Looper argument, so it runs on the thread that builds this object.
	 */
	Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			default:
				player.start();
				loading.setVisibility(View.GONE);
				playVoid.setVisibility(View.GONE);
				isPlay = true;
				break;
			}
		};
	};

	// 初始话视频播放器视频
	public void initPlayMediaSurfaceview() {

		playVoid.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Checked in order: new file, then paused, then finished; a tap while playing
				// matches none of them and does nothing.
				if (isNewFile) {
					initMediaPlayer();
				} else if (isPlayStop) {
					isPlayOver = false;
					playVoid.setVisibility(View.GONE);
					isPlayStop = false;
					isPlay = true;
					player.start();
				} else if (isPlayOver && !isNewFile) {
					playVoid.setVisibility(View.GONE);
					isPlayOver = false;
					player.seekTo(0);
					player.start();
				}

			}

		});

		playMediaSurfaceview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the video itself pauses it.
				stop();

			}
		});

	}

	/**
	 * 停止
	 */
	public void stop() {
		// The guards stop a second pause and any call before the player exists or is playing.
		if (isPlay && player != null && !isPlayStop) {
			playVoid.setVisibility(View.VISIBLE);
			isPlay = false;
			isPlayStop = true;
			player.pause();
		}
	}

	/**
	 * 释放播放器
	 */
	public void release() {
		if (player != null) {
			player.release();
		}
	}

	// 播放完成时事件
	public void onCompletion(MediaPlayer mp) {

		isPlayOver = true;
		// Clearing the pause flag sends the next tap to the replay branch instead of the resume
		// branch.
		isPlayStop = false;
		playVoid.setVisibility(View.VISIBLE);

	}

}
