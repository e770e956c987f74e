/*
 * Shows the growth evaluation list for the current baby stage, inflating one row per item into a
 * LinearLayout. The list JSON comes from the "growlist_cache" preference when present; otherwise
 * it comes from a session Volley GET whose listener calls handleEvalInfo. That method both renders
 * the rows and rewrites the cache, which Grow_Page_Act later indexes by row position. Row icons
 * come from a classify icon file, a saved download, or an async download that writes into the
 * shared bitmap field.
 */
package com.raltebex.smallapple.main.main_index.grow_list;

import stats.ActivityStatsAgent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.account.Login_Act;
import com.raltebex.smallapple.entity_bean.AccountInfo;
import com.raltebex.smallapple.entity_bean.EvalInfo;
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

/**
 * 成长发育测评列表
 */
public class Grow_List_Act extends Activity implements View.OnClickListener {

	private ImageView backButton;
	private LinearLayout listLayout;

	private RequestQueue requestQueue;
	private Request<JSONObject> request;
	/**
	 * Last decoded icon, shared with GrowImageResponseHandler and reused for every row; only each
	 * ImageView keeps its own image.
	 */
	Bitmap bitmap;
	private String evalUrl = "https://api.example/eval/getinfo?";

	private Gson gson = new Gson();
	private JsonArray evalList;
	private EvalInfo evalInfo;
	BitmapRounder imageHelper = new BitmapRounder();
	private AppPrefs prefs = new AppPrefs();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_index_grow_list);
		SysApplication.getInstance().addActivity(this);
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.grow_test_back);
		listLayout = (LinearLayout) findViewById(R.id.eval_list);

		// An empty cached string means no list is stored yet, so the network path is taken. Any
		// other value is parsed and rendered without a request, and a parse failure only prints
		// the trace.
		if (prefs.getStringPref(this, "growlist_cache").length() == 0) {// 还没有缓存数据，则加载
			loadEvalList();
		} else {// 加载缓存
			try {
				JSONObject cache = new JSONObject(prefs.getStringPref(this, "growlist_cache"));
				handleEvalInfo(cache);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		backButton.setOnClickListener(this);
	}

	private void loadEvalList() {
		Dialog dialog = new Dialog(this, R.style.loadingDialog);
		dialog.setContentView(R.layout.layout_progressbar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();

		String sessionid = "sessionid=" + prefs.getStringPref(this, "sessionid");
		String uid = "&uid=" + prefs.getStringPref(this, "uid");
		String bid = "&babyid=" + prefs.getIntPref(this, "bid");
		int age = BabyIndexFragment.babyAge;
		// With BabyIndexFragment.babyAge at 0 no request is made; the dialog is only dismissed and
		// the list stays empty.
		if (age == 0) {
			dialog.cancel();
		} else {
			String stage = "&stageid=" + age;
			evalUrl += sessionid + uid + bid + stage;
			requestQueue = SysApplication.getInstance().getRequestQueue(getApplicationContext());
			// Both listeners share this dialog and cancel it when the request ends. The request is
			// kept in a field so onDestroy can cancel it.
			request = new SessionJsonRequest(Request.Method.GET, evalUrl, new GrowListResponseListener(this, dialog), new GrowListErrorListener(this, dialog), null, prefs.getStringPref(this, "sessionid"));
			// A 7000 ms timeout with zero retries gives one error callback rather than repeated
			// attempts.
			request.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1.0f));
			requestQueue.add(request);
		}
	}

	/**
	 * Branches on errorcode: 0 renders the list, 106 signs the user out and opens Login_Act, and
	 * any other code shows a toast and closes the screen.
	 */
	protected void handleEvalInfo(JSONObject response) {
		AccountInfo eListInfo = gson.fromJson(response.toString(), AccountInfo.class);
		if (eListInfo.getErrorcode() == 0) {
			evalList = eListInfo.getEvaluationlist();
			// The cache is written only for a non-empty list, so an empty result is neither shown
			// nor stored, and the next visit asks the server again.
			if (evalList.size() > 0) {
				prefs.setStringPref(this, "growlist_cache", response.toString());
				showEvalList(evalList);
			}
		} else if (eListInfo.getErrorcode() == 106) {// 令牌失效
			Toast.makeText(this, "当前登录失效，请重新登录！", Toast.LENGTH_SHORT).show();
			prefs.clearUserData(getApplicationContext());
			prefs.setBooleanPref(getApplicationContext(), "islogin", false);
			Intent intent = new Intent(this, Login_Act.class);
			startActivity(intent);
			finish();
		} else {
			Toast.makeText(this, "获取评测列表失败，请稍后再试!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void showEvalList(JsonArray list) {
		// Row position i becomes the click payload, so rows must be added in list order for
		// Grow_Page_Act to find the same item in the cache.
		for (int i = 0; i < list.size(); i++) {
			JsonObject evalObj = list.get(i).getAsJsonObject();
			evalInfo = gson.fromJson(evalObj.toString(), EvalInfo.class);
			LayoutInflater lInflater = getLayoutInflater();
			View view = lInflater.inflate(R.layout.layout_grow_early, null);
			TextView name = (TextView) view.findViewById(R.id.baby_test_name);
			TextView classify = (TextView) view.findViewById(R.id.baby_type_name);
			final ImageView pic = (ImageView) view.findViewById(R.id.baby_test_pic);
			// The row title is the classification name looked up in Main_Act.classifyInfo by
			// classify id, not the item name.
			name.setText(Main_Act.classifyInfo.get(evalInfo.getClassifyid()));
			File iconFile = new File(INFO.GROW_PATH + "/" + evalInfo.getEid() + "testicon.png");
			// With no image URL the classification icon from INFO.CLASSIFY_PATH is used. With a
			// URL, the saved "<eid>testicon.png" is used if present, or else it is downloaded. A
			// failed decode leaves bitmap null and the view empty.
			if (evalInfo.getImage() == null) {
				bitmap = BitmapFactory.decodeFile(INFO.CLASSIFY_PATH + "/" + evalInfo.getClassifyid() + "classifyicon.png");
				if (bitmap != null) {
					bitmap = imageHelper.toRoundBitmap(bitmap);
				}
				pic.setImageBitmap(bitmap);
			} else {
				if (!iconFile.exists()) {// 图片还没有加载
					// The download finishes later; the row is added at once with an empty icon
					// that the handler fills in.
					loadImage(evalInfo.getImage(), evalInfo.getEid(), pic);
				} else {
					bitmap = BitmapFactory.decodeFile(INFO.GROW_PATH + "/" + evalInfo.getEid() + "testicon.png");
					if (bitmap != null) {
						bitmap = imageHelper.toRoundBitmap(bitmap);
					}
					pic.setImageBitmap(bitmap);
				}
			}
			view.setOnClickListener(new GrowListItemClickListener(this, i));
			listLayout.addView(view);
		}
	}

	/**
	 * Each call makes its own dialog and AsyncHttpClient, so several missing icons show one dialog
	 * per download until each handler closes its own.
	 */
	private void loadImage(String imageUrl, int id, ImageView pic) {
		Dialog dialog = new Dialog(this, R.style.loadingDialog);
		dialog.setContentView(R.layout.layout_progressbar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(imageUrl, new GrowImageResponseHandler(this, pic, id, dialog));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.grow_test_back:
				onBackPressed();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// request stays null when the cache was used or the age was 0, hence the check.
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
