/*
 * Drives the countdown on a verification-code button: each tick disables it and shows the whole
 * seconds left, and the end enables it again with a retry label. Call start on the CountDownTimer
 * to begin.
 */
package com.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复
 */
public class TimerCount extends CountDownTimer {
	private Button bnt;

	public TimerCount(long millisInFuture, long countDownInterval, Button bnt) {
		super(millisInFuture, countDownInterval);
		this.bnt = bnt;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		bnt.setEnabled(false);
		// Integer division drops the fraction, so 59999 ms shows 59 and the last tick under one
		// second shows 0.
		bnt.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		bnt.setEnabled(true);
		bnt.setText("重新获取验证码");
	}
}
