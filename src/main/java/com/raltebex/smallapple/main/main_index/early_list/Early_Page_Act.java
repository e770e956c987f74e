/*
 * Shows one early-education training item. initViews reads the eid extra, and requestInfo sends a
 * GET whose reply reaches handleResponse through EarlyPageResponseListener. On success, showInfo
 * fills in the category, name and purpose, then builds the play section inside playContainer. The
 * share button passes the eid, the built share text and the purpose to ShareActivity.
 */
package com.raltebex.smallapple.main.main_index.early_list;

import stats.ActivityStatsAgent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.entity_bean.INFO;
import com.raltebex.smallapple.account.Login_Act;
import com.raltebex.smallapple.entity_bean.EarlyInfo;
import com.raltebex.smallapple.entity_bean.PlayInfo;
import com.raltebex.smallapple.entity_bean.StepInfo;
import com.raltebex.smallapple.main.Main_Act;
import com.raltebex.smallapple.util.AppPrefs;
import com.raltebex.smallapple.util.SessionJsonRequest;
import com.raltebex.smallapple.util.ShareActivity;
import com.raltebex.smallapple.util.SysApplication;
import com.google.gson.Gson;

import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;


public class Early_Page_Act extends Activity implements View.OnClickListener {

	private ImageView backButton,shareButton;
	private TextView nameText,typeText,purposeText;
	/**
	 * Set only in showInfo, so it stays null until a successful reply has arrived.
	 */
	private String shareText;
	private LinearLayout playContainer;
	private String eid;
	private String pageUrl = "https://api.kidsplanner.example/earlychildhood/getinfo?";
	private Request<JSONObject> request;
	private RequestQueue queue;
	private AppPrefs prefs = new AppPrefs();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_index_early_page);

		//将当前Activity加入到运行Activity的集合中
		SysApplication.getInstance().addActivity(this);
		initViews();
	}

	private void initViews() {

		backButton = (ImageView) findViewById(R.id.page_early_back);
		shareButton = (ImageView) findViewById(R.id.page_early_shared);
		typeText = (TextView) findViewById(R.id.page_early_type_text);
		nameText = (TextView) findViewById(R.id.page_early_name);
		purposeText = (TextView) findViewById(R.id.page_early_purpose);
		playContainer = (LinearLayout) findViewById(R.id.page_early_play_list);
		Bundle extras = getIntent().getExtras();
		// EarlyItemClickListener sets this to the decimal form of an int eid.
		eid = extras.getString("eid");
		requestInfo(eid);
		backButton.setOnClickListener(Early_Page_Act.this);
		shareButton.setOnClickListener(Early_Page_Act.this);
	}

	private void requestInfo(String eid) {
		final Dialog dialog = new Dialog(Early_Page_Act.this,
				R.style.loadingDialog);
		dialog.setContentView(R.layout.layout_progressbar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		// Appended once per activity, because requestInfo is called only from initViews.
		pageUrl += "sessionid="
				+ prefs.getStringPref(Early_Page_Act.this, "sessionid")
				+ "&uid="
				+ prefs.getStringPref(Early_Page_Act.this, "uid")
				+ "&eid=" + eid;
		queue = SysApplication.getInstance().getRequestQueue(getApplicationContext());
		// Both listeners receive the loading dialog.
		request = new SessionJsonRequest(Request.Method.GET, pageUrl,
				new EarlyPageResponseListener(Early_Page_Act.this, dialog),
				new EarlyPageErrorListener(Early_Page_Act.this, dialog), null, prefs
				.getStringPref(Early_Page_Act.this, "sessionid"));
		request.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1.0F));
		//向队列逐条加入请求
		queue.add(request);
	}

	/**
	 * The reply is parsed directly into EarlyInfo, and its errorcode picks the branch.
	 */
	protected void handleResponse(JSONObject jsonObject) {
		Gson gson = new Gson();
		EarlyInfo earlyInfo = gson.fromJson(jsonObject.toString(),EarlyInfo.class);
		if (0 == earlyInfo.getErrorcode()) {
			showInfo(earlyInfo);
		} else if (106 == earlyInfo.getErrorcode()) {
			Toast.makeText(Early_Page_Act.this, "当前登录失效，请重新登录！",
					Toast.LENGTH_SHORT).show();
			prefs.clearUserData(getApplicationContext());
			prefs.setBooleanPref(getApplicationContext(), "islogin", false);
			startActivity(new Intent(Early_Page_Act.this, Login_Act.class));
			finish();
		} else {
			Toast.makeText(Early_Page_Act.this, "获取早教训练信息失败，请稍后再试",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void showInfo(EarlyInfo earlyInfo) {
		Gson gson = new Gson();
		typeText.setText(Main_Act.classifyInfo.get(earlyInfo.getClassifyid()));
		nameText.setText("亲子游戏 : " + earlyInfo.getName());
		shareText = "早教游戏推荐:" + earlyInfo.getName();
		purposeText.setText(earlyInfo.getPurpose());
		// Gson parses the play value into PlayInfo. A null result or a parse exception stops here,
		// after the header fields are already set, so no play section is shown.
		PlayInfo play = null;
		try {
			play = gson.fromJson(earlyInfo.getPlay(), PlayInfo.class);
			if (play == null) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		// Each play entry adds a header row and then one row per step. Both kinds of row use
		// layout_playlist_early, and visibility decides which half shows. For example, two entries
		// of three steps each add 2 + 6 = 8 views.
		for (int i = 0; i < play.getPlaylist().size(); i++) {
			StepInfo stepInfo = gson.fromJson(play.getPlaylist().get(i)
					.toString(), StepInfo.class);
			View methodView = inflater.inflate(R.layout.layout_playlist_early, null);
			
			TextView step_name = (TextView) methodView.findViewById(R.id.play_name_item);
			LinearLayout step_content = (LinearLayout) methodView.findViewById(R.id.play_method_item);
			
			step_name.setVisibility(View.VISIBLE);
			step_content.setVisibility(View.GONE);
			step_name.setText(stepInfo.getName());
			playContainer.addView(methodView);
			for (int j = 0; j < stepInfo.getSteplist().size(); j++) {
				View play_stepView = inflater.inflate(R.layout.layout_playlist_early, null);
				
				TextView step_item_name = (TextView) play_stepView.findViewById(R.id.play_name_item);
				LinearLayout step_all = (LinearLayout) play_stepView.findViewById(R.id.play_method_item);
				step_item_name.setVisibility(View.GONE);
				step_all.setVisibility(View.VISIBLE);
				TextView step_num = (TextView) play_stepView.findViewById(R.id.play_item_num);
				// j is zero-based, so the first step shows 1.
				step_num.setText(""+(j+1));
				TextView step_text = (TextView) play_stepView.findViewById(R.id.play_item_text);
				// Each steplist element is parsed again as StepInfo, and only its step text is
				// used.
				StepInfo item = gson.fromJson(stepInfo.getSteplist().get(j).toString(), StepInfo.class);
				step_text.setText(item.getStep());
				
				playContainer.addView(play_stepView);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_early_back:
			onBackPressed();
			finish();
			break;
		case R.id.page_early_shared:
			// parseInt needs eid to be numeric, which holds when the eid came from
			// EarlyItemClickListener.
			new ShareActivity().share(Early_Page_Act.this, INFO.EARLYFLAG, Integer.parseInt(eid),shareText, purposeText.getText().toString());
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (request != null) {
			request.cancel();
		}
	}
	
	//onResume-onPause-生命周期函数的统计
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
