/*
 * Runs the registration screen. It validates the phone, password and agreement box, POSTs the
 * registration, and reads errorcode from the JSON reply. On code 0 it sends a second POST that
 * logs in with the same credentials; when that reply succeeds, the session is stored in AppPrefs
 * while the screen moves on to BabyInfo_Act. Each listener class carries its request's dialog and
 * credentials back into handleRegisterResponse or saveLoginInfo, and phoneEdit and deleteView are
 * package-visible so RegisterPhoneWatcher can reach them.
 */
package com.raltebex.smallapple.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.entity_bean.AccountInfo;
import com.raltebex.smallapple.entity_bean.INFO;
import com.raltebex.smallapple.first.BabyInfo_Act;
import com.raltebex.smallapple.util.AppPrefs;
import com.raltebex.smallapple.util.SessionJsonRequest;
import com.raltebex.smallapple.util.SysApplication;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;


import stats.ActivityStatsAgent;

@SuppressLint("ShowToast") public class Register_Act extends Activity implements View.OnClickListener {
	private EditText passwordEdit;
	private Button registerButton;
	private CheckBox agreeCheckBox;
	private TextView agreementText;
	private ImageView backView;
	private RequestQueue requestQueue;
	/**
	 * registerRequest is kept so onDestroy can cancel a registration that is still pending.
	 */
	private Request<JSONObject> registerRequest, loginRequest;
	/**
	 * saveLoginInfo writes the session fields through this object.
	 */
	private AppPrefs prefs = new AppPrefs();
	String registerUrl = "https://api.example/user/register";
	EditText phoneEdit;
	String loginUrl = "https://api.example/user/login";
	ImageView deleteView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		SysApplication.getInstance().addActivity(this);
		initViews();
	}

	private void initViews() {
		backView = (ImageView) findViewById(R.id.register_back);
		passwordEdit = (EditText) findViewById(R.id.pass_edit);
		phoneEdit = (EditText) findViewById(R.id.tel_edit);
		registerButton = (Button) findViewById(R.id.do_register);
		agreeCheckBox = (CheckBox) findViewById(R.id.register_agree);
		agreementText = (TextView) findViewById(R.id.register_agreement);
		deleteView = (ImageView) findViewById(R.id.register_user_delete);
		backView.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		phoneEdit.addTextChangedListener(new RegisterPhoneWatcher(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_back:
			// finish runs after onBackPressed so the activity closes whatever the back handling
			// does.
			onBackPressed();
			finish();
			break;
		case R.id.register_user_delete:
			// Emptying the field also fires RegisterPhoneWatcher, which then hides this button.
			phoneEdit.setText("");
			break;
		case R.id.register_agreement:
			startActivity(new Intent(this, Agreement_Act.class));
			break;
		case R.id.do_register:
			String phone = phoneEdit.getText().toString(), pass = passwordEdit
					.getText().toString();
			// validateInput has already shown a toast for the failed rule when it returns false.
			if (validateInput(phone, pass))
				sendRegister(phone, pass);
			break;

		default:
			break;
		}
	}

	/**
	 * Shows a loading dialog, builds the form parameters and queues a POST to registerUrl.
	 * Whichever of RegisterSuccessListener or RegisterErrorListener runs dismisses the dialog.
	 */
	private void sendRegister(final String username, final String password) {
		final Dialog dialog = new Dialog(Register_Act.this,
				R.style.loadingDialog);
		dialog.setContentView(R.layout.layout_progressbar);
		// Touching outside does not close the spinner but the back key does, and closing it does
		// not cancel the request.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("pwd", password);
		params.put("channel", INFO.CHANNEL);
		params.put("from", INFO.FROM);
		requestQueue = SysApplication.getInstance().getRequestQueue(getApplicationContext());
		SessionJsonRequest jsonRequest = new SessionJsonRequest(
				Request.Method.POST, registerUrl, new RegisterSuccessListener(this, username, password, dialog),
				new RegisterErrorListener(this, dialog), params,
				null);
		registerRequest = jsonRequest;
		// 7 s timeout, no retries
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(7 * 1000,
				0, 1.0f));
		requestQueue.add(jsonRequest);
	}

	protected void handleRegisterResponse(JSONObject response, String username,
			String password) {
		// Gson parses the whole reply into AccountInfo only to read errorcode here.
		int code = new Gson().fromJson(response.toString(), AccountInfo.class)
				.getErrorcode();
		onRegisterResult(code, username, password);
	}

	/**
	 * Clears the password for every code and the phone only on code 0. Code 0 sends the
	 * auto-login, opens BabyInfo_Act and finishes; code 1 shows a retry toast; code 110 opens
	 * Login_Act and finishes. Any other code only clears the password and shows nothing.
	 */
	private void onRegisterResult(int code, String username, String password) {
		clearFields(code);
		if (code == 0) {
			// Queued before finish, so its reply arrives after this screen is gone; the listener's
			// reference to this activity lets saveLoginInfo still write prefs.
			sendLogin(username, password);
			startActivity(new Intent(this, BabyInfo_Act.class));
			finish();
			Toast.makeText(this, "注册成功!", Toast.LENGTH_SHORT).show();

			ActivityStatsAgent.onSignIn(username);
		} else if (code == 1) {
			Toast.makeText(this, "对不起，注册失败，请重新尝试!", Toast.LENGTH_SHORT)
					.show();
		} else if (code == 110) {
			Toast.makeText(this, "对不起，该账户已注册，请直接登录!", Toast.LENGTH_SHORT)
					.show();
			startActivity(new Intent(this, Login_Act.class));
			finish();
		}
	}

	/**
	 * Builds the same request shape as sendRegister plus a version field, posted to loginUrl. Its
	 * own dialog is dismissed by LoginAfterRegisterSuccessListener or
	 * LoginAfterRegisterErrorListener.
	 */
	private void sendLogin(final String username, final String password) {
		final Dialog dialog = new Dialog(Register_Act.this,
				R.style.loadingDialog);
		dialog.setContentView(R.layout.layout_progressbar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("pwd", password);
		params.put("channel", INFO.CHANNEL);
		params.put("from", INFO.FROM);
		params.put("version", "示例应用V1.2");
		requestQueue = SysApplication.getInstance().getRequestQueue(getApplicationContext());
		SessionJsonRequest jsonRequest = new SessionJsonRequest(
				Request.Method.POST, loginUrl, new LoginAfterRegisterSuccessListener(this, username, password, dialog),
				new LoginAfterRegisterErrorListener(this, dialog), params,
				null);
		loginRequest = jsonRequest;
		// 7 s timeout, no retries
		jsonRequest.setRetryPolicy(new DefaultRetryPolicy(7 * 1000,
				0, 1.0f));
		requestQueue.add(jsonRequest);
	}

	/**
	 * Writes prefs only when the reply's errorcode is 0. Username, sessionid, nickname and uid
	 * come from the reply, while the password is the one typed. A nonzero code leaves prefs
	 * untouched and shows nothing.
	 */
	protected void saveLoginInfo(JSONObject response, String userName,
			String password) {
		AccountInfo account = new Gson().fromJson(response.toString(),
				AccountInfo.class);
		if (account.getErrorcode() == 0) {
			prefs.setBooleanPref(getApplicationContext(), "islogin", true);
			prefs.setStringPref(getApplicationContext(), "username", account.getUsername());
			prefs.setStringPref(getApplicationContext(), "pwd", password);
			prefs.setStringPref(getApplicationContext(), "sessionid", account.getSessionid());
			prefs.setStringPref(getApplicationContext(), "nickname", account.getNickname());
			prefs.setStringPref(getApplicationContext(), "uid", account.getUid());
		}
	}

	/**
	 * After a failed attempt the phone number stays in its field; only code 0 empties it.
	 */
	private void clearFields(int code) {
		passwordEdit.setText("");
		switch (code) {
		case 0:
			phoneEdit.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Checks the rules in order and stops at the first failure with a toast. For example, an
	 * 11-digit number with the 5-character password abc12 fails the length check, while a
	 * 6-character password passes.
	 */
	private boolean validateInput(String phone, String password) {
		boolean ready = false;
		if (phone.isEmpty())
			Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
		else if (phone.length() != 11) {
			Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			// A phone of the wrong length also wipes the typed password.
			passwordEdit.setText("");
		} else if (password.isEmpty()) {
			Toast.makeText(this, "请输入密码！", Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6) {
			Toast.makeText(this, "密码应大于6位！", Toast.LENGTH_SHORT).show();
		} else if (!agreeCheckBox.isChecked()) {
			Toast.makeText(this, "请阅读并同意用户注册协议！", Toast.LENGTH_SHORT).show();
		} else
			ready = true;

		return ready;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel a pending register; the login sent after it must still save the session
		if (registerRequest != null)
			registerRequest.cancel();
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
