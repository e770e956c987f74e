/*
 * Shows one article for the category and id passed in the intent extras. requestDetail builds the
 * matching getinfo URL and sends a Volley request, and PageResponseListener passes the JSON to
 * handleResponse. handleResponse fills in the title and time, loads the HTML body into the WebView
 * and sets the share title, type and id. The share button reads those fields, so until a response
 * succeeds they keep their defaults of 0 and null. PageLongClickListener consumes long presses on
 * the WebView.
 */
package com.raltebex.smallapple.main.main_index.feed_list;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.entity_bean.INFO;
import com.raltebex.smallapple.account.Login_Act;
import com.raltebex.smallapple.entity_bean.GetFoodInfo;
import com.raltebex.smallapple.util.AppPrefs;
import com.raltebex.smallapple.util.BitmapUtil;
import com.raltebex.smallapple.util.SessionJsonRequest;
import com.raltebex.smallapple.util.ShareActivity;
import com.raltebex.smallapple.util.SysApplication;
import com.google.gson.Gson;

import org.json.JSONObject;


import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import stats.ActivityStatsAgent;

public class Feed_Page_Act extends Activity implements View.OnClickListener{

	private ImageView backButton,shareButton;
	private WebView webView;
	private TextView authorView,titleView;
	/**
	 * Both are set by handleResponse and read when the share button is pressed.
	 */
	private String outline,shareTitle;
	
	private RequestQueue requestQueue;
	private Request<JSONObject> mJsonObjectRequest;
	
	private int id,type;
	/**
	 * Both are filled from the detail response and passed to ShareActivity.share.
	 */
	private int shareType;
	private int feedId;
	
	private String foodUrl =  "https://api.service.example/food/getinfo?";
	private String sleepUrl =  "https://api.service.example/sleep/getinfo?";
	private final String securityUrl = "https://api.service.example/security/getinfo?";
	private final String firstAidUrl = "https://api.service.example/firstAid/getinfo?";
	private final String nursingUrl = "https://api.service.example/nursing/getinfo?";
	private final String emotionUrl = "https://api.service.example/emotion/getinfo?";
	
	
	private AppPrefs prefs = new AppPrefs();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_index_feed_page);
		SysApplication.getInstance().addActivity(this);
		// ItemClickListener sets both extras; if they are missing, the page uses the feed category
		// and id 1.
		type = getIntent().getIntExtra(Feed_List_Act.EXTRA_TYPE, Feed_List_Act.TYPE_FEED);
		id = getIntent().getIntExtra(Feed_List_Act.EXTRA_ID, 1);
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.page_feed_back);
		shareButton = (ImageView) findViewById(R.id.page_feed_shared);
		webView = (WebView) findViewById(R.id.page_feed_webview);
		authorView = (TextView) findViewById(R.id.page_feed_author);
		titleView = (TextView) findViewById(R.id.page_feed_title);
		
		// Raises the WebView's default font size by 10% and truncates the result, e.g. 16 becomes
		// 17.
		int fontsize = webView.getSettings().getDefaultFontSize();
		fontsize = (int) (fontsize*1.1);
		
		webView.getSettings().setDefaultFontSize(fontsize);
		// SINGLE_COLUMN lays the HTML out in one column.
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		webView.setOnLongClickListener(new PageLongClickListener(Feed_Page_Act.this));
		requestDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_feed_back:
			onBackPressed();
			break;
			
		case R.id.page_feed_shared:
			ShareActivity shareHelper = new ShareActivity();
			
			// A single space is passed when no outline has been received.
			String shareContent = " ";
			if(outline != null)
				shareContent = outline;
			shareHelper.share(this, shareType, feedId, shareTitle, shareContent);
			break;

		default:
			break;
		}
	}

	private void requestDetail() {
		final Dialog dialog = new Dialog(Feed_Page_Act.this, R.style.loadingDialog);
		dialog.setContentView(R.layout.layout_progressbar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		
		// The template has two %s slots, one for the endpoint and one for the id parameter name.
		// For TYPE_SLEEP and id 7 it gives "...sleep/getinfo?sessionid=S&uid=U&sleepid=7".
		String url = "%ssessionid="+prefs.getStringPref(this, "sessionid")+"&uid="+
				prefs.getStringPref(this, "uid")+"&%s="+id;
		String mUrl;
		// Any type outside 2..6 uses the food endpoint with "foodid".
		if(type == Feed_List_Act.TYPE_SLEEP)
			mUrl = String.format(url, sleepUrl,"sleepid");
		else if(type == Feed_List_Act.TYPE_SECURITY)
			mUrl = String.format(url, securityUrl,"securityid");
		else if(type == Feed_List_Act.TYPE_FIRST_AID)
			mUrl = String.format(url, firstAidUrl,"aIdid");
		else if(type == Feed_List_Act.TYPE_NURSING)
			mUrl = String.format(url, nursingUrl,"nursingid");
		else if(type == Feed_List_Act.TYPE_EMOTION)
			mUrl = String.format(url, emotionUrl,"emotionid");
		else
			mUrl = String.format(url, foodUrl,"foodid");
		
		requestQueue = SysApplication.getInstance().getRequestQueue(getApplicationContext());
		
		mJsonObjectRequest = new SessionJsonRequest(
				Request.Method.GET,
				mUrl,
				new PageResponseListener(Feed_Page_Act.this, dialog),
				new FeedPageErrorListener(Feed_Page_Act.this, dialog), null,
                prefs.getStringPref(this, "sessionid"));

		// A single attempt with a 7-second timeout and no retries.
		mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(7 * 1000, 0, 1.0F));
		requestQueue.add(mJsonObjectRequest);
	}

	/**
	 * Error code 0 fills the page. Code 106 clears the login data and opens Login_Act without
	 * finishing this page. Any other code shows a failure toast.
	 */
	protected void handleResponse(JSONObject response) {
		GetFoodInfo info = new Gson().fromJson(response.toString(), GetFoodInfo.class);
		
		if(info.getErrorcode() ==0){
			if(info.getCreatetime() != null)
				authorView.setText(BitmapUtil.formatTime(info.getCreatetime()));
			feedId = info.getFid();
			outline = info.getOutline();
			titleView.setText(info.getTitle());
			
			// The share title starts as "<category label>:" and later gets the article title
			// appended, e.g. "<label>:Title".
			shareTitle = String.format("%s:", getString(R.string.science_feed));
			shareType = INFO.FEEDFLAG;
			
			if(type == Feed_List_Act.TYPE_SLEEP){
				shareTitle = String.format("%s:", getString(R.string.science_sleep));
				shareType = INFO.SLEEPFLAG;
			}else if(type == Feed_List_Act.TYPE_SECURITY){
				shareTitle = String.format("%s:", getString(R.string.protect_sickness));
				shareType = INFO.SECURITYFLAG;
			}else if(type == Feed_List_Act.TYPE_FIRST_AID){
				shareTitle = String.format("%s:", getString(R.string.family_firstAid));
				shareType = INFO.FIRSTAIDFLAG;
			}else if(type == Feed_List_Act.TYPE_NURSING){
				shareTitle = String.format("%s:", getString(R.string.common_nursing));
				shareType = INFO.NURSINGFLAG;
			}else if(type == Feed_List_Act.TYPE_EMOTION){
				shareTitle = String.format("%s:", getString(R.string.emotion_deal));
				shareType = INFO.EMOTIONFLAG;
			}
			
			shareTitle = shareTitle+info.getTitle();
			
			// The article body is HTML and is loaded as data with UTF-8 encoding.
			webView.loadData(info.getDetail(),"text/html;charset=utf-8", "utf-8");
		}else if(info.getErrorcode() == 106){
			Toast.makeText(this,"当前登录失效，请重新登录！", Toast.LENGTH_SHORT).show();
			
			prefs.clearUserData(getApplicationContext());
			prefs.setBooleanPref(getApplicationContext(), "islogin", false);
			startActivity(new Intent(Feed_Page_Act.this,Login_Act.class));
		}else{
			Toast.makeText(this,"获取科学喂养信息失败,请重新再试！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
			// Cancels the pending detail request so PageResponseListener does not run after the
			// activity is destroyed.
			if (null != mJsonObjectRequest) {
				mJsonObjectRequest.cancel();
			}
		
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Finishes the activity after the default back handling.
		finish();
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
