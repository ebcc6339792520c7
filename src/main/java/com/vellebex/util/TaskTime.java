/*
 * Wraps CountDownTimer for a single timeout. Ticks are ignored, and onFinish calls the listener's
 * timeOver; start and cancel come from CountDownTimer.
 */
package com.vellebex.util;

import android.os.CountDownTimer;

/**
 * 消息发送超时计时器：计时结束时回调timeOver，收到回执时由调用方cancel
 */
public class TaskTime extends CountDownTimer {

	onTimeOverListener listener;

	/**
	 * @param millisInFuture 超时时间（毫秒）
	 * @param countDownInterval 间隔（毫秒）
	 */
	public TaskTime(int millisInFuture, int countDownInterval) {
		// The int arguments widen to long for the superclass.
		super(millisInFuture, countDownInterval);
	}

	public void setOnTimeOverListener(onTimeOverListener listener) {
		this.listener = listener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		// The listener is read at finish time, so one set while counting down still fires; with
		// none set, finishing does nothing.
		if (listener != null) {
			listener.timeOver();
		}
	}

	/**
	 * 超时回调
	 */
	public static abstract class onTimeOverListener {
		public abstract void timeOver();
	}
}
