/*
 * Logs a user in. onClick checks the typed phone and password locally, and sendLogin posts them
 * with channel, source and version values. LoginSuccessListener then passes the reply to
 * handleLoginResponse, where the reply's errorcode chooses the outcome: an error toast;
 * BabyInfo_Act when the account has no baby; an avatar download when the first baby's head icon is
 * not yet on disk; or the welcome toast and Main_Act. Account and baby fields are stored in
 * AppPrefs before the screen moves on, and onDestroy cancels a login still in flight.
 */
package com.raltebex.smallapple.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.raltebex.smallapple.R;
import com.raltebex.smallapple.account.password.PasswordReset1_Act;
import com.raltebex.smallapple.entity_bean.AccountInfo;
import com.raltebex.smallapple.entity_bean.BabyInfo;
import com.raltebex.smallapple.entity_bean.INFO;
import com.raltebex.smallapple.first.BabyInfo_Act;
import com.raltebex.smallapple.main.Main_Act;
import com.raltebex.smallapple.util.AppPrefs;
import com.raltebex.smallapple.util.SessionJsonRequest;
import com.raltebex.smallapple.util.SysApplication;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import stats.ActivityStatsAgent;

public class Login_Act extends Activity implements View.OnClickListener {
	private EditText passwordEdit;
	private Request<JSONObject> loginRequest;
	private String loginUrl = "https://api.example/user/login";
	/**
	 * Created without a Context. The first setter call in handleLoginResponse gives it the
	 * application context, which clearListCache later depends on.
	 */
	AppPrefs prefs = new AppPrefs();
	EditText phoneEdit;
	View deleteView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		SysApplication.getInstance().addActivity(this);
		phoneEdit = (EditText) findViewById(R.id.username_editText);
		passwordEdit = (EditText) findViewById(R.id.password_editText);
		deleteView = findViewById(R.id.login_user_delete);
		phoneEdit.addTextChangedListener(new LoginPhoneWatcher(this));
		deleteView.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.regidter_inlogin_tv).setOnClickListener(this);
		findViewById(R.id.forget_password_tv).setOnClickListener(this);
		findViewById(R.id.login_in).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.login_user_delete:
			phoneEdit.setText("");
			break;
		case R.id.regidter_inlogin_tv:
			startActivity(new Intent(this, Register_Act.class));
			break;
		case R.id.forget_password_tv:
			startActivity(new Intent(this, PasswordReset1_Act.class));
			break;
		case R.id.login_in:
			// Fields are used exactly as typed, without trimming. Checks run in order and only the
			// first failure is shown: a ten-digit number gets the wrong-number toast even when the
			// password is empty.
			String phone = phoneEdit.getText().toString(), pass = passwordEdit
					.getText().toString();
			if (phone.isEmpty())
				Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
			else if (phone.length() != 11)
				Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			else if (pass.isEmpty())
				Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
			else
				sendLogin(phone, pass);
			break;
		default:
			break;
		}
	}

	private Dialog showLoading() {
		Dialog dialog = new Dialog(this, R.style.loadingDialog);
		dialog.setContentView(R.layout.layout_progressbar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	/**
	 * A form POST with a null session id, so no Cookie header is sent. The password travels as the
	 * pwd form field.
	 */
	private void sendLogin(String username, String password) {
		Dialog dialog = showLoading();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("pwd", password);
		params.put("channel", INFO.CHANNEL);
		params.put("from", INFO.FROM);
		params.put("version", INFO.VERSION);
		loginRequest = new SessionJsonRequest(Request.Method.POST, loginUrl,
				new LoginSuccessListener(this, username, dialog),
				new LoginErrorListener(this, dialog), params, null);
		// 7 s timeout, no retries
		loginRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1f));
		SysApplication.getInstance().getRequestQueue(getApplicationContext()).add(loginRequest);
	}

	/**
	 * Only errorcode 0 goes on. 101 and 103 get their own toasts, and 103 also clears the password
	 * field. Any other non-zero code gets a general failure toast, and every error leaves the
	 * screen open.
	 */
	protected void handleLoginResponse(JSONObject response, String username) {
		Gson gson = new Gson();
		AccountInfo account = gson.fromJson(response.toString(), AccountInfo.class);
		int code = account.getErrorcode();
		if (code == 101) {
			Toast.makeText(this, "该用户不存在，请先注册！", Toast.LENGTH_SHORT).show();
			return;
		} else if (code == 103) {
			Toast.makeText(this, "密码错误，请重新输入！", Toast.LENGTH_SHORT).show();
			passwordEdit.setText("");
			return;
		} else if (code != 0) {
			Toast.makeText(this, "登录失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The stored pwd is read back from the field rather than the reply, so it depends on the
		// field still holding what was sent.
		prefs.setBooleanPref(getApplicationContext(), "islogin", true);
		prefs.setStringPref(getApplicationContext(), "username", account.getUsername());
		prefs.setStringPref(getApplicationContext(), "pwd", passwordEdit.getText().toString());
		prefs.setStringPref(getApplicationContext(), "sessionid", account.getSessionid());
		prefs.setStringPref(getApplicationContext(), "nickname", account.getNickname());
		prefs.setStringPref(getApplicationContext(), "uid", account.getUid());
		// Drops every list cache saved for an earlier account. This works only because the setter
		// calls above have already given prefs a Context.
		prefs.clearListCache();
		// An empty baby list sends the user to BabyInfo_Act to add one. When there are several
		// babies, only the first is stored.
		if (account.getBabylist().size() == 0) {
			startActivity(new Intent(this, BabyInfo_Act.class));
			finish();
			return;
		}
		// Each babylist entry is parsed again with Gson into BabyInfo. Its fields go under the
		// keys that AppPrefs.clearUserData later removes.
		BabyInfo baby = gson.fromJson(account.getBabylist().get(0), BabyInfo.class);
		prefs.setIntPref(getApplicationContext(), "bid", baby.getBid());
		prefs.setStringPref(getApplicationContext(), "name", baby.getName());
		prefs.setStringPref(getApplicationContext(), "birthday", baby.getBirthday());
		prefs.setStringPref(getApplicationContext(), "expecteddate", baby.getExpecteddate());
		prefs.setIntPref(getApplicationContext(), "sex", baby.getSex());
		prefs.setIntPref(getApplicationContext(), "eutocia", baby.getEutocia());
		prefs.setStringPref(getApplicationContext(), "imagepath", baby.getHeadiconpath());
		prefs.setIntPref(getApplicationContext(), "related", baby.getRelated());
		String path = baby.getHeadiconpath();
		// The local avatar file is the typed username plus headicon.png under INFO.HEAD_PATH. With
		// a non-empty remote path and no such file, a second loading dialog shows and
		// LoginAvatarCallback takes over the rest of the flow.
		if (path != null && path.length() != 0
				&& !new File(INFO.HEAD_PATH + "/" + username + "headicon.png").exists()) {
			new AsyncHttpClient().get(path, new LoginAvatarCallback(this, showLoading()));
		} else {
			Toast.makeText(this, "登录成功！欢迎您" + account.getNickname(),
					Toast.LENGTH_SHORT).show();
			startActivity(new Intent(this, Main_Act.class));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loginRequest != null)
			loginRequest.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		ActivityStatsAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		ActivityStatsAgent.onPause(this);
	}

}
