/*
 * Shows one evaluation item, taken from the cached list by the position passed as "id", and lets
 * the user mark it passed or open its linked early-education item. Every network call goes through
 * submitRecord, which picks the method, URL and parameters from the base URL it is given, and
 * GrowPageResponseListener routes the answer back. Marking an item passed posts a record and, on
 * success, refetches the list so the cache, and so later openings, carry the pass date. The ages
 * shown are counted from the "birthday" preference by calcAge.
 */
package com.raltebex.smallapple.main.main_index.grow_list;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.entity_bean.INFO;
import com.raltebex.smallapple.account.Login_Act;
import com.raltebex.smallapple.entity_bean.AccountInfo;
import com.raltebex.smallapple.entity_bean.EarlyInfo;
import com.raltebex.smallapple.entity_bean.EvalInfo;
import com.raltebex.smallapple.main.Main_Act;
import com.raltebex.smallapple.main.main_index.early_list.Early_Page_Act;
import com.raltebex.smallapple.util.AppPrefs;
import com.raltebex.smallapple.util.SessionJsonRequest;
import com.raltebex.smallapple.util.ShareActivity;
import com.raltebex.smallapple.util.SysApplication;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;


import app.babyinfo.BabyIndexFragment;

/**
 * 成长发育测评详情
 */
public class Grow_Page_Act extends Activity implements View.OnClickListener {

	private ImageView backButton;
	private ImageView shareButton;
	private Button passButton;
	private Button continueButton;

	private TextView beginTimeText;
	private TextView allTimeText;

	private LinearLayout buttonBar;
	private LinearLayout textBar;

	private RequestQueue requestQueue;
	private Request<JSONObject> request;

	private TextView typeText;
	private TextView nameText;
	private TextView methodText;
	private TextView standardText;

	private Bundle extras;
	private int evaluationId;
	private int earlyId;
	/**
	 * recordUrl and evalUrl are package-visible because GrowPageResponseListener compares against
	 * them.
	 */
	String recordUrl = "https://api.example/eval/recordinfo";
	private String earlyUrl = "https://api.example/earlychildhood/getinfo?";
	String evalUrl = "https://api.example/eval/getinfo?";
	AppPrefs prefs = new AppPrefs();
	private String ageText;
	private String shareContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_index_grow_page);
		SysApplication.getInstance().addActivity(this);
		initViews();
	}

	private void initViews() {
		extras = getIntent().getExtras();

		backButton = (ImageView) findViewById(R.id.page_test_back);
		shareButton = (ImageView) findViewById(R.id.page_test_shared);
		passButton = (Button) findViewById(R.id.page_test_pass);
		continueButton = (Button) findViewById(R.id.page_test_continue);

		beginTimeText = (TextView) findViewById(R.id.page_begin_time);
		allTimeText = (TextView) findViewById(R.id.page_all_time);

		buttonBar = (LinearLayout) findViewById(R.id.page_button_bar);
		textBar = (LinearLayout) findViewById(R.id.page_text_bar);

		typeText = (TextView) findViewById(R.id.page_test_type_text);
		nameText = (TextView) findViewById(R.id.page_test_name);
		methodText = (TextView) findViewById(R.id.page_test_method);
		standardText = (TextView) findViewById(R.id.page_test_standard);
		loadEvalDetail();
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		passButton.setOnClickListener(this);
		continueButton.setOnClickListener(this);
	}

	/**
	 * Builds a YYYY-MM-DD string. The month string already holds its trailing "-", so length 2
	 * means one digit: Calendar.MONTH 2 plus 1 gives "3-", then "03-", and day 5 becomes "05".
	 */
	private String currentDate() {//获取当前日期
		String passDate = "";
		Calendar now = Calendar.getInstance();
		passDate += now.get(Calendar.YEAR) + "-";
		String month = now.get(Calendar.MONTH) + 1 + "-";
		if (month.length() == 2) {
			month = "0" + month;
		}
		passDate += month;
		String date = now.get(Calendar.DAY_OF_MONTH) + "";
		if (date.length() == 1) {
			date = "0" + date;
		}
		passDate += date;
		return passDate;
	}

	/**
	 * The birthday preference and passTime must both begin with a YYYY-MM-DD date, because year,
	 * month and day are read from fixed indexes 0-4, 5-7 and 8-10.
	 */
	private String calcAge(String passTime) {//计算时间
		int year = Integer.parseInt(prefs.getStringPref(this, "birthday").substring(0, 4));
		int month = Integer.parseInt(prefs.getStringPref(this, "birthday").substring(5, 7));
		int date = Integer.parseInt(prefs.getStringPref(this, "birthday").substring(8, 10));
		int passYear = Integer.parseInt(passTime.substring(0, 4));
		int passMonth = Integer.parseInt(passTime.substring(5, 7));
		int passDay = Integer.parseInt(passTime.substring(8, 10));

		int allDate;
		// The difference uses borrowing: a short day borrows a 30-day month, and a short month
		// borrows 12 months. Birth day 20, month 5 and pass day 10, month 3 a year later give day
		// 40-20=20, month 14-5=9 and year 0, so "(第9月第20天)".
		if (passDay < date) {
			passMonth--;
			passDay += 30;
		}
		allDate = passDay - date;
		int allMonth;
		if (passMonth < month) {
			passYear--;
			passMonth += 12;
		}
		allMonth = passMonth - month;
		int allYear = passYear - year;

		// In the first month the day count is one-based, so the birth day shows "第1天". A pass
		// before birth gives a negative year and an empty label.
		if (allYear == 0) {
			if (allMonth == 0) {
				ageText = "(第" + (allDate + 1) + "天)";
			} else {
				ageText = "(第" + allMonth + "月第" + allDate + "天)";
			}
		} else if (allYear > 0) {
			ageText = "(第" + allYear + "年第" + allMonth + "月第" + allDate + "天)";
		} else {
			ageText = "";
		}
		return ageText;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.page_test_back:
				onBackPressed();
				break;
			case R.id.page_test_shared:
				ShareActivity sharedHelper = new ShareActivity();
				// Shares the evaluation id, the title built in loadEvalDetail and the method text
				// shown on screen.
				sharedHelper.share(this, INFO.GROWFLAG, evaluationId, shareContent, methodText.getText().toString());//分享
				break;
			case R.id.page_test_pass:
				submitRecord(recordUrl);
				break;
			case R.id.page_test_continue:
				// Continue first fetches the linked early-education item; handleEarlyInfo opens it
				// only if the answer holds a play entry.
				submitRecord(earlyUrl);
				break;
		}
	}

	private void submitRecord(String url) {
		Dialog dialog = new Dialog(this, R.style.loadingDialog);
		dialog.setContentView(R.layout.layout_progressbar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		// These form fields go only with the POST record. The GET branches put everything in the
		// query string and set params to null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionid", prefs.getStringPref(this, "sessionid"));
		params.put("uid", prefs.getStringPref(this, "uid"));
		params.put("babyid", prefs.getIntPref(this, "bid") + "");
		params.put("stageid", BabyIndexFragment.babyAge + "");
		int method;// 请求方式
		String requestUrl;
		if (url.equals(recordUrl)) {
			method = Request.Method.POST;
			requestUrl = recordUrl;
			params.put("evaluationid", evaluationId + "");
			// passtime is today's date in the same YYYY-MM-DD form that calcAge later parses.
			params.put("passtime", currentDate());
		} else if (url.equals(evalUrl)) {
			method = Request.Method.GET;
			requestUrl = evalUrl + "sessionid=" + prefs.getStringPref(this, "sessionid") + "&uid=" + prefs.getStringPref(this, "uid") + "&babyid=" + prefs.getIntPref(this, "bid") + "&stageid=" + BabyIndexFragment.babyAge;
			params = null;
		} else {
			method = Request.Method.GET;
			requestUrl = earlyUrl + "sessionid=" + prefs.getStringPref(this, "sessionid") + "&uid=" + prefs.getStringPref(this, "uid") + "&eid=" + earlyId;
			params = null;
		}
		requestQueue = SysApplication.getInstance().getRequestQueue(getApplicationContext());
		// The listener gets the base url, not requestUrl, so it can match it. Only the latest
		// request is kept for onDestroy to cancel.
		request = new SessionJsonRequest(method, requestUrl, new GrowPageResponseListener(this, url, dialog), new GrowPageErrorListener(this, dialog), params, prefs.getStringPref(this, "sessionid"));
		request.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1.0f));
		requestQueue.add(request);
	}

	/**
	 * Opens Early_Page_Act with earlyId as a string "eid" extra only on errorcode 0 with a play
	 * entry. Code 106 clears the session and opens Login_Act, and anything else toasts that no
	 * training exists.
	 */
	protected void handleEarlyInfo(JSONObject response) {
		EarlyInfo eInfo = new Gson().fromJson(response.toString(), EarlyInfo.class);
		if (eInfo.getErrorcode() == 0 && eInfo.getPlay() != null) {
			Intent intent = new Intent(this, Early_Page_Act.class);
			Bundle bundle = new Bundle();
			bundle.putString("eid", earlyId + "");
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (eInfo.getErrorcode() == 106) {// 令牌失效
			Toast.makeText(this, "当前登录失效，请重新登录！", Toast.LENGTH_SHORT).show();
			prefs.clearUserData(getApplicationContext());
			prefs.setBooleanPref(getApplicationContext(), "islogin", false);
			Intent intent = new Intent(this, Login_Act.class);
			startActivity(intent);
		} else {
			Toast.makeText(this, "暂时没有对应的早教训练！", Toast.LENGTH_SHORT).show();
		}
	}

	public void loadEvalDetail() {//加载详情
		Gson gson = new Gson();
		// Reads the same cache Grow_List_Act displayed, so the "id" extra indexes the tapped row;
		// no request is made here.
		AccountInfo eListInfo = gson.fromJson(prefs.getStringPref(this, "growlist_cache"), AccountInfo.class);
		if (eListInfo.getErrorcode() == 0) {
			EvalInfo evalInfo = gson.fromJson(eListInfo.getEvaluationlist().get(extras.getInt("id")).getAsJsonObject().toString(), EvalInfo.class);
			evaluationId = evalInfo.getEid();
			earlyId = evalInfo.getEarlychildhoodid();
			typeText.setText(Main_Act.classifyInfo.get(evalInfo.getClassifyid()));
			nameText.setText("项目 : " + evalInfo.getName());
			shareContent = "成长发育测评:" + evalInfo.getName();
			methodText.setText(evalInfo.getMethod());
			standardText.setText(evalInfo.getStandard());
			// A missing passtime means not yet passed, so the pass and continue buttons show.
			// Otherwise the first ten characters, the date, are shown with the computed age.
			if (evalInfo.getPasstime() == null) {
				buttonBar.setVisibility(View.VISIBLE);
				textBar.setVisibility(View.GONE);
			} else {//显示时间
				buttonBar.setVisibility(View.GONE);
				textBar.setVisibility(View.VISIBLE);
				beginTimeText.setText(evalInfo.getPasstime().substring(0, 10));
				String passTime = evalInfo.getPasstime();
				allTimeText.setText(calcAge(passTime));
			}
		}
	}

	/**
	 * On errorcode 0 the view is updated locally with today's date and age, then the list is
	 * refetched through evalUrl so the cache gains the new passtime.
	 */
	protected void handlePassInfo(JSONObject response) {//测评点测评通过
		AccountInfo resInfo = new Gson().fromJson(response.toString(), AccountInfo.class);
		if (resInfo.getErrorcode() == 0) {
			buttonBar.setVisibility(View.GONE);
			textBar.setVisibility(View.VISIBLE);
			beginTimeText.setText(currentDate());
			allTimeText.setText(calcAge(currentDate()));
			submitRecord(evalUrl);
		} else if (resInfo.getErrorcode() == 106) {// 令牌失效
			Toast.makeText(this, "当前登录失效，请重新登录！", Toast.LENGTH_SHORT).show();
			prefs.clearUserData(getApplicationContext());
			prefs.setBooleanPref(getApplicationContext(), "islogin", false);
			Intent intent = new Intent(this, Login_Act.class);
			startActivity(intent);
		} else {
			Toast.makeText(this, "发送通过信息失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending request so its listener does not act on this destroyed activity.
		if (request != null) {
			request.cancel();
		}
	}
}
