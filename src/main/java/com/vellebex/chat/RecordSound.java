/*
 * Plays a recorded voice file and measures its length. The constructor that takes an ImageView
 * turns that icon into a play/stop toggle. play() swaps in an animated drawable and a progress
 * bar, then prepares and starts a MediaPlayer on a background task. playOver() puts the static
 * icon back when playback completes or the user stops it. The other two constructors only read the
 * file's duration in the background, append it in seconds to the owning message's content, save
 * the message and broadcast an update intent.
 */
package com.vellebex.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.vellebex.R;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.entity.GroupMessages;
import com.vellebex.entity.Messages;

import java.io.IOException;

public class RecordSound implements MediaPlayer.OnCompletionListener {

	private ImageView imageView;

	private String path;// 语音文件

	/**
	 * True from the click that starts playback until playOver() runs; it decides whether the next
	 * click plays or stops.
	 */
	private boolean isPlay = false;

	private MediaPlayer mPlayer;

	private ProgressBar chatAudioProgress;

	private Messages messages;
	private GroupMessages groupMessages;

	public RecordSound(ImageView imageView, String path,
			ProgressBar chatAudioProgress) {
		super();
		this.imageView = imageView;
		this.path = path;
		this.chatAudioProgress = chatAudioProgress;
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isPlay) {
					isPlay = true;
					play();
				} else {
					// Stopping releases the player and drops the reference, so the next click's
					// play() builds a new one.
					playOver();
					mPlayer.release();
					mPlayer = null;
				}
			}
		});
	}

	/**
	 * These constructors leave imageView and chatAudioProgress unset, so play() and playOver()
	 * have no view to work on for such an instance.
	 */
	public RecordSound(String path, GroupMessages groupMessages, Context context) {
		super();
		this.path = path;
		this.groupMessages = groupMessages;
		getVoicetDuration(context);
	}

	public RecordSound(String path, Messages messages, Context context) {
		super();
		this.path = path;
		this.messages = messages;
		getVoicetDuration(context);
	}

	public void play() {
		imageView.setVisibility(View.INVISIBLE);
		chatAudioProgress.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.anim.voice_from_icon);
		AnimationDrawable voiceAnimation = (AnimationDrawable) imageView
				.getDrawable();
		voiceAnimation.start();
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(this);
		// setDataSource and prepare block, so they run off the main thread. onPostExecute runs
		// after start() returns, or after an IOException is swallowed, and swaps the spinner back
		// for the icon.
		new AsyncTask<Void, Void, String>() {
			protected void onPostExecute(String result) {
				chatAudioProgress.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					mPlayer.setDataSource(path);
					mPlayer.prepare();
					mPlayer.start();

				} catch (IOException e) {
				}
				return null;
			}
		}.execute();

	}

	public void getVoicetDuration(final Context context) {
		mPlayer = new MediaPlayer();
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				// Stays 0 when the file can't be read, and the result > 0 check below then skips
				// any update; the player is released in finally either way.
				int size = 0;
				try {
					mPlayer.setDataSource(path);
					mPlayer.prepare();
					size = mPlayer.getDuration();
				} catch (IOException e) {
				} finally {
					mPlayer.release();
				}
				return size;
			}

			protected void onPostExecute(Integer result) {
				if (result > 0) {
					// Integer division happens before the float conversion, so 2500 ms gives 2 and
					// 999 ms gives 0, and Math.round leaves the whole value unchanged.
					float x = result / 1000;
					int y = Math.round(x);
					try {
						if (messages != null) {
							String c = messages.getContent();
							// The seconds are appended after a comma, so content X becomes "X,2".
							// The saved record is then announced with the msg.update.receiver
							// broadcast.
							messages.setContent(c + "," + y);
							DatabaseOperation.getDatabase(context).saveDatas(messages);
						} else if (groupMessages != null) {
							String c = groupMessages.getContent();
							groupMessages.setContent(c + "," + y);
							DatabaseOperation.getDatabase(context).saveDatas(groupMessages);
						}
						Intent intent = new Intent();
						intent.setAction("msg.update.receiver");
						context.sendBroadcast(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		}.execute();

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playOver();
	}

	public void playOver() {
		imageView.clearAnimation();
		imageView.setImageResource(R.drawable.ic_chat_audio_play);
		isPlay = false;
	}
}
