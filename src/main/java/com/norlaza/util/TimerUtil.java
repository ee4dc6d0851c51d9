package com.norlaza.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on a "get code" button: disabled and showing the seconds left until it ends.
 */
public class TimerUtil extends CountDownTimer {

	private TextView btn;

	public TimerUtil(long millisInFuture, long countDownInterval, TextView btn) {
		super(millisInFuture, countDownInterval);
		this.btn = btn;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);
		// Whole seconds, rounded down: 59500 ms left shows "59秒".
		btn.setText((millisUntilFinished / 1000) + "秒");
	}

	@Override
	public void onFinish() {
		// On finish the button gets its "get code" label back and is enabled again.
		btn.setText("获取验证码");
		btn.setEnabled(true);
	}
}
