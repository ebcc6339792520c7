/*
 * Wraps one MediaRecorder that records the microphone to AMR-NB in a 3GPP file. start creates the
 * recorder only when none exists, and stop releases it and clears the field. Between these calls,
 * getAmplitude reads the level of the current recording.
 */
package com.vellebex.chat;

import android.media.MediaRecorder;

import com.vellebex.util.Constant;

import java.io.File;
import java.io.IOException;

/**
 * 语音录制：录音文件保存在 Constant.Dir + "sound/" 下，录音时可读取当前音量
 */
public class SoundMeter {
	private MediaRecorder mRecorder = null;

	/**
	 * 开始录音
	 * 
	 * @param name 文件名
	 */
	public void start(String name) {
		// A second start while recording is ignored, keeping the first file.
		if (mRecorder == null) {
			File dir = new File(Constant.Dir + "sound/");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(new File(dir, name).getAbsolutePath());
			try {
				// On prepare failure the recorder is freed and the field set to null, so a later
				// start can try again; the error is rethrown unchecked.
				mRecorder.prepare();
			} catch (IOException e) {
				mRecorder.release();
				mRecorder = null;
				throw new IllegalStateException(e);
			}
			mRecorder.start();
		}
	}

	/**
	 * 停止录音
	 */
	public void stop() {
		if (mRecorder != null) {
			try {
				// The finally block releases the recorder even if stop() throws, so the next start
				// always builds a fresh one.
				mRecorder.stop();
			} finally {
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	/**
	 * 当前音量（约0~13）
	 */
	public double getAmplitude() {
		if (mRecorder != null) {
			// getMaxAmplitude gives the peak since the previous call, up to 32767, so the highest
			// value returned is about 32767 / 2700 ≈ 12.1.
			return (mRecorder.getMaxAmplitude() / 2700.0);
		}
		return 0;
	}
}
