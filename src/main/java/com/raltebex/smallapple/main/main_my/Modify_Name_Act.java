/*
 * Lets the user edit the baby's name and save it to the server. onCreate fills an EditText from
 * the stored "name" preference. The save button rejects empty input; otherwise it posts the whole
 * stored profile, with only the name replaced, through a SessionJsonRequest on the shared Volley
 * queue. onNameModified reads the parsed reply and writes the new name to preferences only when
 * errorcode is 0. The pending request is kept in a field so onDestroy can cancel it.
 */
package com.raltebex.smallapple.main.main_my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.account.Login_Act;
import com.raltebex.smallapple.entity_bean.AccountInfo;
import com.raltebex.smallapple.main.Main_Act;
import com.raltebex.smallapple.util.AppPrefs;
import com.raltebex.smallapple.util.SessionJsonRequest;
import com.raltebex.smallapple.util.SysApplication;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;


import stats.ActivityStatsAgent;

/**
 * @Description: 修改宝宝姓名
 * 
 */
public class Modify_Name_Act extends Activity implements
		View.OnClickListener {
	/**
	 * Kept after submitName queues it, so onDestroy can cancel a request that is still in flight
	 * when the activity goes away.
	 */
	private Request<JSONObject> request;
	// 修改信息Url
	private String modifyUrl = "https://api.babyapp.example/baby/modifyinfo";
	// 后退按钮
	private ImageView backButton;
	// 保存按钮
	private TextView saveButton;
	// 姓名
	private EditText nameEdit;
	// 与sharedPreferences相关
	private AppPrefs prefs = new AppPrefs();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_modify_baby_name);
		// Registers this activity in SysApplication's activity list as part of setup.
		SysApplication.getInstance().addActivity(this);
		initViews();
	}

	/**
	 * 组件绑定
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.name_back);
		saveButton = (TextView) findViewById(R.id.name_save);
		// The EditText starts with the name already stored in AppPrefs, so saving without edits
		// sends the current name back unchanged.
		nameEdit = (EditText) findViewById(R.id.modify_name);
		// 获取姓名
		nameEdit.setText(prefs.getStringPref(
				Modify_Name_Act.this, "name"));
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// 单行
		nameEdit.setSingleLine(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name_back:
			// 返回
			onBackPressed();
			break;
		// Only a zero-length entry is rejected. A name made only of spaces has length greater than
		// 0 and is submitted.
		case R.id.name_save:
			// 提交姓名
			if (nameEdit.getText().toString().length() == 0) {
				Toast.makeText(Modify_Name_Act.this, "宝宝小名不能为空！",
						Toast.LENGTH_SHORT).show();
			} else {
				submitName();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交姓名
	 */
	private void submitName() {
		// 加载动画
		final Dialog dialog = new Dialog(Modify_Name_Act.this,
				R.style.loadingDialog);
		// Back can cancel the loading dialog but a touch outside it cannot. The dialog is passed
		// to both the response and error listeners.
		dialog.setContentView(R.layout.layout_progressbar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		String nameString = nameEdit.getText().toString();
		HashMap<String, String> params = new HashMap<String, String>();
		// Every profile field is read from AppPrefs and sent with the new name. Int preferences
		// are turned into strings by concatenating "", so a stored sex of 1 is sent as "1".
		params.put("sessionid", prefs.getStringPref(
				Modify_Name_Act.this, "sessionid"));
		params.put("uid", prefs.getStringPref(Modify_Name_Act.this,
				"uid"));
		params.put("bid",
				prefs.getIntPref(Modify_Name_Act.this, "bid") + "");
		// 姓名
		params.put("name", nameString);
		// 生日
		params.put("birthday", prefs.getStringPref(
				Modify_Name_Act.this, "birthday"));
		// 预产期
		params.put("expecteddate", prefs.getStringPref(
				Modify_Name_Act.this, "expecteddate"));
		// 性别
		params.put("sex",
				prefs.getIntPref(Modify_Name_Act.this, "sex")
						+ "");
		// 分娩方式
		params.put("eutocia",
				prefs.getIntPref(Modify_Name_Act.this,
						"eutocia") + "");
		// 与宝宝的关系
		params.put("related",
				prefs.getIntPref(Modify_Name_Act.this,
						"related") + "");
		// 头像路径
		params.put("headiconpath", prefs.getStringPref(
				Modify_Name_Act.this, "imagepath"));
		RequestQueue mRequestQueue = SysApplication.getInstance()
				.getRequestQueue(getApplicationContext());
		// The session id goes both into the form parameters and into the SessionJsonRequest
		// constructor.
		request = new SessionJsonRequest(Request.Method.POST, modifyUrl,
				new ModifyNameResponseListener(Modify_Name_Act.this, dialog),
				new ModifyNameErrorListener(Modify_Name_Act.this, dialog),
				params, prefs.getStringPref(
						Modify_Name_Act.this, "sessionid"));
		// 7000 ms timeout, 0 retries and a backoff multiplier of 1, so a slow reply fails once
		// instead of being re-posted.
		request.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1.0f));
		mRequestQueue.add(request);
	}

	/**
	 * 修改姓名成功监听
	 * 
	 * @param response
	 *            response
	 */
	protected void onNameModified(JSONObject response) {
		// The JSON reply is mapped onto AccountInfo with Gson, and only its errorcode decides
		// which branch runs.
		AccountInfo info = new Gson().fromJson(response.toString(),
				AccountInfo.class);
		if (info.getErrorcode() == 0) {
			// The name is saved locally only after the server reports success. It is read again
			// from the EditText at that moment.
			prefs.setStringPref(Modify_Name_Act.this,
					"name", nameEdit.getText().toString());
			Toast.makeText(Modify_Name_Act.this, "信息修改成功！",
					Toast.LENGTH_SHORT).show();
			 Intent intent = new Intent(Modify_Name_Act.this,
			 Main_Act.class);
			 startActivity(intent);
			 finish();
		} else if (info.getErrorcode() == 106) {
			// For errorcode 106, user data is cleared, islogin is set to false, and the login
			// screen replaces this one.
			Toast.makeText(Modify_Name_Act.this, "当前登录失效，请重新登录！",
					Toast.LENGTH_SHORT).show();
			prefs.clearUserData(getApplicationContext());
			prefs.setBooleanPref(getApplicationContext(),
					"islogin", false);
			Intent intent = new Intent(Modify_Name_Act.this,
					Login_Act.class);
			startActivity(intent);
			finish();
		} else {
			// Any other code leaves the stored name unchanged and keeps the screen open so the
			// user can retry.
			Toast.makeText(Modify_Name_Act.this, "信息修改失败，请稍后再试！",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// request is null if save was never pressed.
		if (request != null) {
			request.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause are both reported to ActivityStatsAgent so it can pair them for this
		// activity.
		ActivityStatsAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		ActivityStatsAgent.onPause(this);
	}

}
