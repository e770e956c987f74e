/*
 * Main tabbed screen. onCreate registers the activity with SysApplication, runs the update check
 * and calls initViews, which redirects to BabyInfo_Act when the baby's name or birthday pref is
 * missing, selects the first tab and sends one GET for categories and one for stages. Tab changes
 * become pager positions that are shown in the FrameLayout through MainPagerAdapter. Replies come
 * back through MainSuccessListener into handleResponse, which fills the shared classifyInfo map,
 * starts icon downloads and stores the stage id. Pressing back twice within two seconds exits the
 * whole app.
 */
package com.raltebex.smallapple.main;

import stats.ActivityStatsAgent;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.entity_bean.AccountInfo;
import com.raltebex.smallapple.entity_bean.ClassifylistInfo;
import com.raltebex.smallapple.entity_bean.INFO;
import com.raltebex.smallapple.entity_bean.StagelistInfo;
import com.raltebex.smallapple.first.BabyInfo_Act;
import com.raltebex.smallapple.util.AppPrefs;
import com.raltebex.smallapple.util.SessionJsonRequest;
import com.raltebex.smallapple.util.SysApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;

import com.loopj.android.http.AsyncHttpClient;


public class Main_Act extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Static so that ExitResetTask can reset it from the timer thread; true means one back press
	 * has already been seen.
	 */
	static Boolean isExit = false;
	private RadioGroup group;
	private FrameLayout content;
	/**
	 * Static, so it is shared across instances; it is 0 until onCheckedChanged first runs and 1
	 * from then on.
	 */
	private static int checkedId = 0;
	private Request<JSONObject> request;
	private RequestQueue queue;
	private AppPrefs prefs;
	Fragment baseFragment;
	/**
	 * Base URLs; initViews appends the session id and uid once, and handleResponse compares each
	 * reply's URL against the appended classifyUrl.
	 */
	private String classifyUrl = "https://api.kidsplanner.example/classify/getinfo?";
	private String stageUrl = "https://api.kidsplanner.example/stage/getinfo?";
	/**
	 * Maps category id to name and is read statically by Early_List_Act and Early_Page_Act. It is
	 * null until the first classify reply arrives and is replaced by a new map on every classify
	 * reply.
	 */
	public static HashMap<Integer, String> classifyInfo;
	//成员变量
 	FragmentPagerAdapter pagerAdapter = new MainPagerAdapter(Main_Act.this, getSupportFragmentManager());
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		prefs = new AppPrefs(Main_Act.this);
		SysApplication.getInstance().addActivity(this);
		
		com.umeng.update.UpdateAgent.setUpdateOnlyWifi(false);
		com.umeng.update.UpdateAgent.update(this);
		initViews();
	}

	public void initViews() {
		group = (RadioGroup) findViewById(R.id.radioGroup1);
		content = (FrameLayout) findViewById(R.id.layout_content);
		// This runs before the requests; if it finishes the activity, the rest of initViews still
		// runs in this call.
		checkBabyInfo();
		group.setOnCheckedChangeListener(this);
		group.check(R.id.tab1);
		// 请求类别信息
		classifyUrl += "sessionid=" + prefs.getStringPref(Main_Act.this, "sessionid")
				+ "&uid=" + prefs.getStringPref(Main_Act.this, "uid");
		sendRequest(classifyUrl);
		
		// 请求阶段信息
		stageUrl+= "sessionid=" + prefs.getStringPref(Main_Act.this, "sessionid") + "&uid="
				+ prefs.getStringPref(Main_Act.this, "uid");
		sendRequest(stageUrl);
	}
	
	private void checkBabyInfo() {
		if (prefs.getStringPref(Main_Act.this, "name") == null || prefs.getStringPref(Main_Act.this, "birthday")== null) {
			Toast.makeText(Main_Act.this, "请先完善宝宝信息！", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(Main_Act.this, BabyInfo_Act.class));
			finish();
		}
	}
	private void sendRequest(String url) {
		final Dialog dialog = new Dialog(Main_Act.this, R.style.loadingDialog);
		dialog.setContentView(R.layout.layout_progressbar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		
		queue = SysApplication.getInstance().getRequestQueue(getApplicationContext());
		// 构造requst对象，并赋值url、成功监听、错误监听
		request = new SessionJsonRequest(Request.Method.GET, url,
				new MainSuccessListener(Main_Act.this, dialog, url), new MainErrorListener(Main_Act.this, dialog), null,
				prefs.getStringPref(Main_Act.this, "sessionid"));
		// The retry policy sets a 7000 ms timeout, no retries and a backoff multiplier of 1.0. The
		// request field is overwritten on each call, so after initViews it holds the stage
		// request, the only one that onDestroy cancels.
		request.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1.0F));
		// 向队列逐条加入请求
		queue.add(request);
	}
	@SuppressLint("UseSparseArrays")
	protected void handleResponse(JSONObject jsonObject,String url) {
		Gson gson = new Gson();
		AccountInfo account = gson.fromJson(jsonObject.toString(),AccountInfo.class);
		// The listener carries the URL string it was built with, which equals classifyUrl after
		// initViews appended to it; any other URL is treated as the stage reply.
		if (url.equals(classifyUrl)) {
			//初始化HashMap集合实例
			classifyInfo = new HashMap<Integer, String>();
			// classifyInfo has already been replaced above, so a nonzero errorcode leaves it
			// empty.
			if (0 == account.getErrorcode()) {
				JsonArray classifyList = account.getClassifylist();
				for (int i = 0; i < classifyList.size(); i++) {
					JsonObject obj = classifyList.get(i).getAsJsonObject();
					ClassifylistInfo classify = gson.fromJson(obj.toString(), ClassifylistInfo.class);
					classifyInfo.put(classify.getCid(), classify.getName());
					// An icon is downloaded only when its cached file is absent;
					// ClassifyIconHandler writes to this same path, so each icon is fetched once
					// unless that download fails.
					if (!(new File(INFO.CLASSIFY_PATH + "/" + classify.getCid()+ "classifyicon.png")).exists()) {
						String iconUrl = classify.getImage();
						new AsyncHttpClient().get(iconUrl, new ClassifyIconHandler(Main_Act.this, classify));
					}
				}
			}
		} else {
			if (0 == account.getErrorcode()) {
				JsonArray stageList = account.getStagelist();
				// Only the first stage entry is read, and its sid is stored as the stageid int
				// pref.
				JsonObject stageObj = stageList.get(0).getAsJsonObject();
				StagelistInfo stage = gson.fromJson(stageObj.toString(),StagelistInfo.class);
				prefs.setIntPref(Main_Act.this, "stageid", stage.getSid());
			} else {
				Toast.makeText(Main_Act.this, "类别阶段信息失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

 	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedRadioId) {
 		// Records that a tab has been shown, which stops onStart from selecting tabs again.
 		checkedId = 1;
		int index = 0;
		switch (checkedRadioId) {
		case R.id.tab1:
			index = 0;
			break;
		case R.id.tab2:
			index = 1;
			break;
		case R.id.tab3:
			index = 2;
			break;
		default:
			index = 0;
			break;
		}
		// FragmentPagerAdapter reuses a fragment already added under this position's tag and calls
		// getItem only when none exists; finishUpdate commits the pending fragment transaction.
		Fragment fragment = (Fragment) pagerAdapter.instantiateItem(content, index);
		pagerAdapter.setPrimaryItem(content, 0, fragment);
		pagerAdapter.finishUpdate(content);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// RadioGroup.check does nothing for the id that is already checked, so checking tab3 and
		// then tab1 forces a change and a listener call that shows the first page.
		if (0 == checkedId) {
			group.check(R.id.tab3);
			group.check(R.id.tab1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
		}
		return false;
	}

	private void handleBackPress() {
		// The first press sets the flag and schedules ExitResetTask to run after 2000 ms. A second
		// press before then reports the exit to the stats agent, clears the list cache and exits
		// through SysApplication.
		if (!isExit) {
			isExit = true;
			Toast.makeText(Main_Act.this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			new Timer().schedule(new ExitResetTask(Main_Act.this), 2000);
		} else if (isExit) {
			ActivityStatsAgent.onKillProcess(Main_Act.this);
			ActivityStatsAgent.onAppExit();
			prefs.clearListCache();
			SysApplication.getInstance().exitApp();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (request != null) {
			request.cancel();
		}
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
