/*
 * Entry screen that offers login or registration, with the same double back press exit as the baby
 * info screen. Its buttons open Login_Act or Register_Act. A static flag, set on the first back
 * press and reset by a timer task, decides whether the next press exits the app.
 */
package com.raltebex.smallapple.first;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.account.Login_Act;
import com.raltebex.smallapple.account.Register_Act;
import com.raltebex.smallapple.util.SysApplication;

import java.util.Timer;

import stats.ActivityStatsAgent;

/**
 * 
 * 登录/注册跳转页面
 * 
 */

public class LoginOrRegister_Act extends Activity implements View.OnClickListener {
	/**
	 * Separate from BabyInfo_Act.exitPressed, and static, so every instance of this screen shares
	 * it.
	 */
	static Boolean exitPressed = false;

	// View控件
	private Button loginButton, registerButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login_register);
		SysApplication.getInstance().addActivity(this);
		initViews();
	}

	/**
	 * 初始化UI
	 */
	private void initViews() {

		loginButton = (Button) findViewById(R.id.login_btn);
		registerButton = (Button) findViewById(R.id.register_btn);

		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			Intent intent = new Intent(LoginOrRegister_Act.this, Login_Act.class);
			Bundle bundle = new Bundle();
			// The login launch carries from=first as an extra; Register_Act is started without
			// extras.
			bundle.putString("from", "first");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.register_btn:
			startActivity(new Intent(LoginOrRegister_Act.this,
					Register_Act.class));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
		}
		// Returns false for every key without calling super.onKeyDown.
		return false;
	}

	/**
	 * 双击退出提示
	 */
	private void handleBackPress() {
		// A second press within 2000 ms of the first reports to ActivityStatsAgent and exits
		// through SysApplication.exitApp.
		if (!exitPressed) {
			exitPressed = true;
			Toast.makeText(LoginOrRegister_Act.this, "再按一次退出应用",
					Toast.LENGTH_SHORT).show();
			Timer timer = new Timer();

			// 2秒后重置退出标记
			timer.schedule(new LoginBackResetTask(LoginOrRegister_Act.this),
					2 * 1000);

		} else if (exitPressed) {
			ActivityStatsAgent.onKillProcess(this);
			ActivityStatsAgent.onAppExit();
			SysApplication.getInstance().exitApp();
		}

	}

	public void onResume() {
		super.onResume();
		ActivityStatsAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		ActivityStatsAgent.onPause(this);
	}
}
