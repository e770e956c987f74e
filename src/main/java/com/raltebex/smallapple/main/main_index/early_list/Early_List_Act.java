/*
 * Shows the early-education training list for the baby's current stage. initViews renders the
 * cached reply in the earlylist_cache pref when it is non-empty; otherwise requestList sends a GET
 * whose reply reaches handleResponse through EarlyListSuccessListener. handleResponse caches a
 * successful reply and passes its array to showEarlyList, which inflates one row per item, labels
 * it with the category name from Main_Act.classifyInfo, and takes its icon from disk or downloads
 * it. Tapping a row opens Early_Page_Act through EarlyItemClickListener.
 */
package com.raltebex.smallapple.main.main_index.early_list;

import stats.ActivityStatsAgent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.account.Login_Act;
import com.raltebex.smallapple.entity_bean.AccountInfo;
import com.raltebex.smallapple.entity_bean.EarlyInfo;
import com.raltebex.smallapple.entity_bean.INFO;
import com.raltebex.smallapple.main.Main_Act;
import com.raltebex.smallapple.util.AppPrefs;
import com.raltebex.smallapple.util.BitmapRounder;
import com.raltebex.smallapple.util.SessionJsonRequest;
import com.raltebex.smallapple.util.SysApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;

import com.loopj.android.http.AsyncHttpClient;

import app.babyinfo.BabyIndexFragment;

public class Early_List_Act extends Activity implements View.OnClickListener {
	private ImageView backButton;
	private LinearLayout listContainer;
	private String listUrl = "https://api.kidsplanner.example/earlychildhood/getlist?";
	private RequestQueue queue;
	/**
	 * Reused across rows in showEarlyList, so it holds the icon decoded last.
	 */
	Bitmap bitmap;
	private Gson gson = new Gson();
	private JsonArray earlyArray;
	BitmapRounder bitmapHelper = new BitmapRounder();
	private Request<JSONObject> request;
	private AppPrefs prefs = new AppPrefs();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_index_early_list);
		//将当前Activity加入到运行Activity的集合中
		SysApplication.getInstance().addActivity(this);
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.early_train_back);
		listContainer = (LinearLayout) findViewById(R.id.early_list);
		// A non-empty cache skips the network entirely; handleResponse writes this cache whenever
		// the errorcode is 0.
		if (prefs.getStringPref(Early_List_Act.this, "earlylist_cache").length() == 0) {
			// 发出请求，显示结果
			requestList();
		} else {
			// 有缓存，读取缓存
			try {
				// A cache that cannot be parsed is only logged, which leaves the list empty with
				// no request sent.
				handleResponse(new JSONObject(prefs.getStringPref(Early_List_Act.this, "earlylist_cache")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		backButton.setOnClickListener(Early_List_Act.this);
	}

	private void requestList() {
		final Dialog dialog = new Dialog(Early_List_Act.this,
				R.style.loadingDialog);
		dialog.setContentView(R.layout.layout_progressbar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		String sessionid = prefs.getStringPref(Early_List_Act.this, "sessionid");
		String uid = prefs.getStringPref(Early_List_Act.this, "uid");
		// babyAge is a static field of BabyIndexFragment. A value of 0 means no stage is known, so
		// no request is sent and the dialog is closed at once.
		int babyStage = BabyIndexFragment.babyAge;
		if (babyStage == 0) {
			dialog.cancel();
		} else {
			// For example, stage 2 makes the URL end with &stageid=2; the append happens once,
			// because requestList runs only from initViews.
			listUrl += "sessionid=" + sessionid + "&uid=" + uid
					+ "&stageid=" + babyStage;
			//创建队列实例
			queue = SysApplication.getInstance().getRequestQueue(getApplicationContext());
			//构造request对象，并赋值url、成功监听、错误监听
			request = new SessionJsonRequest(Request.Method.GET, listUrl,
					new EarlyListSuccessListener(Early_List_Act.this, dialog),
					new EarlyListErrorListener(Early_List_Act.this, dialog), null,
					prefs.getStringPref(Early_List_Act.this, "sessionid"));
			request.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1.0F));
			//向队列逐条加入请求
			queue.add(request);
		}
	}

	protected void handleResponse(JSONObject response) {
		AccountInfo account = this.gson.fromJson(response.toString(),
				AccountInfo.class);
		// The raw reply is stored as the cache before rendering, so the next visit renders from it
		// without sending a request.
		if (account.getErrorcode() == 0) {
			prefs.setStringPref(Early_List_Act.this, "earlylist_cache",
					response.toString());
			earlyArray = account
					.getEarlychildhoodlist();
			// An empty list shows nothing, but it has still been cached above.
			if (earlyArray.size() > 0) {
				showEarlyList(earlyArray);
			}
		} else {
			// Errorcode 106 is handled as an expired login: the user data and the islogin flag are
			// cleared, Login_Act is opened and this screen finishes.
			if (account.getErrorcode() == 106) {
				Toast.makeText(Early_List_Act.this, "当前登录失效，请重新登录！",
						Toast.LENGTH_SHORT).show();
				prefs.clearUserData(getApplicationContext());
				prefs.setBooleanPref(getApplicationContext(), "islogin", false);
				startActivity(new Intent(Early_List_Act.this, Login_Act.class));
				finish();
			} else {
				Toast.makeText(Early_List_Act.this, "获取早教训练列表失败，请稍后再试!",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	private void showEarlyList(JsonArray dataArr) {
		for (int i = 0; i < dataArr.size(); i++) {
			JsonObject dataJson = dataArr.get(i).getAsJsonObject();
			EarlyInfo early = this.gson.fromJson(dataJson.toString(),
					EarlyInfo.class);
			
			View itemView = getLayoutInflater().inflate(R.layout.layout_grow_early, null);
			
			TextView nameText = (TextView) itemView.findViewById(R.id.baby_test_name);
			TextView typeText = (TextView) itemView.findViewById(R.id.baby_type_name);
			ImageView iconView = (ImageView) itemView.findViewById(R.id.baby_test_pic);
			
			// The row label is the category name looked up by classifyid in Main_Act's map, not
			// the item's own name.
			nameText.setText(Main_Act.classifyInfo.get(early.getClassifyid()));
			File iconFile = new File(INFO.EARLY_PATH + "/" + early.getEid()
					+ "earlyicon.png");
			// The icon is chosen in this order: with no image URL, the category icon saved by
			// ClassifyIconHandler; with an image URL and a cached file under EARLY_PATH, that
			// file; otherwise loadIcon downloads it. For example, eid 12 is looked up as
			// EARLY_PATH/12earlyicon.png.
			if (early.getImage() == null) {
				// 获取分类图标
				bitmap = BitmapFactory.decodeFile(INFO.CLASSIFY_PATH + "/"
						+ early.getClassifyid() + "classifyicon.png");
				// decodeFile returns null for a missing or unreadable file; rounding is then
				// skipped and setImageBitmap(null) leaves the view without an image.
				if (bitmap != null) {
					bitmap = this.bitmapHelper.toRoundBitmap(bitmap);
				}
				iconView.setImageBitmap(bitmap);
			} else if (iconFile.exists()) {
				bitmap = BitmapFactory.decodeFile(INFO.EARLY_PATH + "/"
					+ early.getEid() + "earlyicon.png");
				if (bitmap != null) {
					bitmap = this.bitmapHelper.toRoundBitmap(bitmap);
				}
				iconView.setImageBitmap(bitmap);
			} else {
				loadIcon(early.getImage(), early.getEid(), iconView);
			}
			// Converted to a String because EarlyItemClickListener passes it on as a String extra.
			String eid = "" + early.getEid();
			itemView.setOnClickListener(new EarlyItemClickListener(Early_List_Act.this, eid));
			listContainer.addView(itemView);
		}
	}

	/**
	 * Opens one loading dialog per download and hands it, together with the target view and the
	 * eid, to EarlyIconHandler.
	 */
	private void loadIcon(String iconUrl, int eid,
			ImageView iconView) {
		final Dialog dialog = new Dialog(Early_List_Act.this,
				R.style.loadingDialog);
		dialog.setContentView(R.layout.layout_progressbar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		new AsyncHttpClient()
				.get(iconUrl,
						new EarlyIconHandler(Early_List_Act.this,
								iconView, eid, dialog));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.early_train_back:
			onBackPressed();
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
