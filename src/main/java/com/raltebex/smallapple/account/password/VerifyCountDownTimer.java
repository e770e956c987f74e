/*
 * Controls the get-code button of PasswordReset1_Act during the wait that startCountDown sets up.
 * On each tick the button becomes unclickable, its text colour changes and it shows the whole
 * seconds left. When the timer finishes, the click, label and colour are restored.
 */
package com.raltebex.smallapple.account.password;

import android.os.CountDownTimer;

import com.raltebex.smallapple.R;

// 自定义的获取验证码CountDownTimer类
class VerifyCountDownTimer extends CountDownTimer {
   final PasswordReset1_Act activity;
   
   VerifyCountDownTimer (PasswordReset1_Act activity,long millisInFuture, long countDownInterval)
  {
    super(millisInFuture, countDownInterval);
    this.activity = activity;
  }
  
  // 重载onTick方法，实现倒计时功能
@Override
public void onTick(long millisUntilFinished) {
	    activity.getCodeButton.setClickable(false); // 防止重复点击
	    activity.getCodeButton.setTextColor(activity.getResources().getColor(
	        R.color.e3e3e3));
	    // Integer division rounds the seconds down; for example, 45300 ms remaining shows 45.
	    activity.getCodeButton.setText(millisUntilFinished / 1000L + "秒后重新获取");
	  }
  
  // 倒计时结束触发的响应事件
@Override
public void onFinish() {
	    activity.getCodeButton.setClickable(true); // 设置为可点击
	    activity.getCodeButton.setText("获取验证码");
	    activity.getCodeButton.setTextColor(activity.getResources().getColor(
	        R.color.ff80b3));
	  }

}
