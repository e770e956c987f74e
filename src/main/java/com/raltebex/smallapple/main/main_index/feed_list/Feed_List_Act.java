/*
 * Shows a list of articles for one of six categories, chosen by the "type" intent extra, each with
 * its own list endpoint, cache key and stage-id key. loadList either replays a cached JSON
 * response from AppPrefs or, when that cache is empty or was saved for a different
 * BabyIndexFragment.babyAge, fetches the list through Volley. Both paths end in handleResponse,
 * which caches a non-empty list and builds one row per item. Row icons are read from files under
 * INFO.FEED_PATH or downloaded by ItemImageHandler, and tapping a row opens Feed_Page_Act through
 * ItemClickListener.
 */
package com.raltebex.smallapple.main.main_index.feed_list;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.account.Login_Act;
import com.raltebex.smallapple.entity_bean.AccountInfo;
import com.raltebex.smallapple.entity_bean.FoodListInfo;
import com.raltebex.smallapple.entity_bean.INFO;
import com.raltebex.smallapple.util.AppPrefs;
import com.raltebex.smallapple.util.BitmapRounder;
import com.raltebex.smallapple.util.BitmapUtil;
import com.raltebex.smallapple.util.SessionJsonRequest;
import com.raltebex.smallapple.util.SysApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.AsyncHttpClient;

import app.babyinfo.BabyIndexFragment;


import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import stats.ActivityStatsAgent;

public class Feed_List_Act extends Activity implements View.OnClickListener{

	private TextView titleTextView;
	private ImageView backButton;
	private RequestQueue requestQueue;
	private Request<JSONObject> mJsonObjectRequest;
	private LinearLayout listLayout;
	
	/**
	 * Package-visible so ItemImageHandler can write each downloaded, rounded icon here; one field
	 * is shared by all rows.
	 */
	Bitmap bitmap;
	
	private AppPrefs prefs;
	private final String foodUrl =  "https://api.service.example/food/getlist?";
	private final String sleepUrl =  "https://api.service.example/sleep/getlist?";
	private final String securityUrl = "https://api.service.example/security/getlist?";
	private final String firstAidUrl = "https://api.service.example/firstAid/getlist?";
	private final String nursingUrl = "https://api.service.example/nursing/getlist?";
	private final String emotionUrl = "https://api.service.example/emotion/getlist?";
	/**
	 * Also package-visible; ItemImageHandler uses it to round downloaded icons.
	 */
	BitmapRounder bitmapProcessor = new BitmapRounder();
	
	public static final String EXTRA_TYPE="type";
	public static final String EXTRA_ID="id";
	
	/**
	 * Category codes carried in EXTRA_TYPE; a value outside 2..6 falls through every branch below
	 * and is handled as the feed category.
	 */
	public static final int TYPE_FEED = 1;
	public static final int TYPE_SLEEP = 2;
	public static final int TYPE_SECURITY = 3;
	public static final int TYPE_FIRST_AID = 4;
	public static final int TYPE_NURSING = 5;
	public static final int TYPE_EMOTION = 6;
	
	/**
	 * Read by ItemClickListener so the detail page opens in the same category as this list.
	 */
	int type = TYPE_FEED;
	
	/**
	 * Per-category AppPrefs keys; each one holds the whole last successful list response as a JSON
	 * string.
	 */
	private final String feedCacheKey = "feedList_cache";
	private final String sleepCacheKey = "sleepList_cache";
	private final String securityCacheKey = "securityList_cache";
	private final String firstAidCacheKey = "firstAidList_cache";
	private final String nursingCacheKey = "nursingList_cache";
	private final String emotionCacheKey = "emotionList_cache";
	
	/**
	 * Each stage-id key records the babyAge that the matching cached list was fetched for.
	 */
	private final String feedStageIdKey = "feedStageId";
	private final String sleepStageIdKey = "sleepStageId";
	private final String securityStageIdKey = "securityStageId";
	private final String firstAidStageIdKey = "firstAidStageId";
	private final String nursingStageIdKey = "nursingStageId";
	private final String emotionStageIdKey = "emotionStageId";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_index_feed_list);
		prefs = new AppPrefs(this);
		// Read before loadList, because every title, cache key and URL choice below depends on it.
		type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_FEED);
		SysApplication.getInstance().addActivity(this);
		loadList();
	}
	
	private void loadList(){
		titleTextView = (TextView) findViewById(R.id.tvTitle_act_index_feed_list);
		
		// The feed category keeps the title already in the layout.
		if(type == TYPE_SLEEP){
			titleTextView.setText(R.string.science_sleep);
		}else if(type == TYPE_SECURITY){
			titleTextView.setText(R.string.protect_sickness);
		}else if(type == TYPE_FIRST_AID){
			titleTextView.setText(R.string.family_firstAid);
		}else if(type == TYPE_NURSING){
			titleTextView.setText(R.string.common_nursing);
		}else if(type == TYPE_EMOTION){
			titleTextView.setText(R.string.emotion_deal);
		}
		
		listLayout = (LinearLayout) findViewById(R.id.feed_list_item);
		backButton = (ImageView) findViewById(R.id.science_feeding_back);
		listLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		// The defaults select the feed category; the branches below replace them for the other
		// types.
		String cache = prefs.getStringPref(feedCacheKey);
		String stageIdKey = feedStageIdKey;
		
		if(type == TYPE_SLEEP){
			cache = prefs.getStringPref(sleepCacheKey);
			stageIdKey = sleepStageIdKey;
		}else if(type == TYPE_SECURITY){
			cache = prefs.getStringPref(securityCacheKey);
			stageIdKey = securityStageIdKey;
		}else if(type == TYPE_FIRST_AID){
			cache = prefs.getStringPref(firstAidCacheKey);
			stageIdKey = firstAidStageIdKey;
		}else if(type == TYPE_NURSING){
			cache = prefs.getStringPref(nursingCacheKey);
			stageIdKey = nursingStageIdKey;
		}else if(type == TYPE_EMOTION){
			cache = prefs.getStringPref(emotionCacheKey);
			stageIdKey = emotionStageIdKey;
		}
		
		// A cache saved for another stage is dropped. For example, a list cached when babyAge was
		// 3 is fetched again once babyAge is 4.
		if (prefs.getIntPref(stageIdKey) != BabyIndexFragment.babyAge)
			cache = "";
		
		// If the cached text fails to parse, the error is only logged: the list stays empty and no
		// request is sent.
		if(!TextUtils.isEmpty(cache)){
			try {
				JSONObject mCacheJsonobject = new JSONObject(cache);
				handleResponse(mCacheJsonobject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			requestList();
		}

	}

	private void requestList() {
		
		// Back can cancel the dialog but outside touches cannot; ListResponseListener or
		// ListErrorListener closes it when the request ends.
		final Dialog dialog = new Dialog(this, R.style.loadingDialog);
		dialog.setContentView(R.layout.layout_progressbar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		
		String url = foodUrl;
		
		if(type == TYPE_SLEEP)
			url = sleepUrl;
		else if(type == TYPE_SECURITY)
			url = securityUrl;
		else if(type == TYPE_FIRST_AID)
			url = firstAidUrl;
		else if(type == TYPE_NURSING)
			url = nursingUrl;
		else if(type == TYPE_EMOTION)
			url = emotionUrl;
		
		
		// The query is appended to an endpoint ending in "?", e.g.
		// "...sleep/getlist?sessionid=S&uid=U&stageid=3". The same babyAge is stored with the
		// cache on success.
		url = url + "sessionid=" + prefs.getStringPref(this, "sessionid") + "&uid=" + prefs.getStringPref(this, "uid")+
				"&stageid=" + BabyIndexFragment.babyAge;
		requestQueue = SysApplication.getInstance().getRequestQueue(getApplicationContext());
		
		mJsonObjectRequest = new SessionJsonRequest(
				Request.Method.GET,
				url,
				new ListResponseListener(Feed_List_Act.this, dialog),
				new ListErrorListener(Feed_List_Act.this, dialog), null,
                prefs.getStringPref(this, "sessionid"));

		// 7-second timeout, zero retries and a backoff multiplier of 1.0, so the request is tried
		// once.
		mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(7 * 1000, 0, 1.0F));
		requestQueue.add(mJsonObjectRequest);

	}

	/**
	 * Called both with cached JSON from loadList and with live responses through
	 * ListResponseListener. Replaying the cache writes the same cache and stage id back again.
	 */
	protected void handleResponse(JSONObject response) {
		AccountInfo info = new Gson().fromJson(response.toString(), AccountInfo.class);
		
		// Error code 0 means success and 106 an expired login; any other code only shows a failure
		// toast.
		if(info.getErrorcode() == 0){
			
			JsonArray array = info.getFoodlist();
			String cacheKey = feedCacheKey;
			String stageIdKey = feedStageIdKey;
			
			if(type == TYPE_SLEEP){
				array = info.getSleeplist();
				cacheKey = sleepCacheKey;
				stageIdKey = sleepStageIdKey;
			}else if(type == TYPE_SECURITY){
				array = info.getSecuritylist();
				cacheKey = securityCacheKey;
				stageIdKey = securityStageIdKey;
			}else if(type == TYPE_FIRST_AID){
				array = info.getAidlist();
				cacheKey = firstAidCacheKey;
				stageIdKey = firstAidStageIdKey;
			}else if(type == TYPE_NURSING){
				array = info.getNursinglist();
				cacheKey = nursingCacheKey;
				stageIdKey = nursingStageIdKey;
			}else if(type == TYPE_EMOTION){
				array = info.getEmotionlist();
				cacheKey = emotionCacheKey;
				stageIdKey = emotionStageIdKey;
			}
			
			// Only a non-empty list is drawn and cached, together with the babyAge it belongs to.
			// An empty result leaves the earlier cache untouched and the screen blank.
			if(array != null && array.size() > 0){
				prefs.setIntPref(this, stageIdKey, BabyIndexFragment.babyAge);
				prefs.setStringPref(this, cacheKey, response.toString());
				addListItems(info);
			}
		}else if(info.getErrorcode() == 106){
			Toast.makeText(this,"当前登录失效，请重新登录！", Toast.LENGTH_SHORT).show();
			
			// On an expired login the user data and the "islogin" flag are cleared, the login
			// screen opens and this activity finishes.
			prefs.clearUserData(getApplicationContext());
			prefs.setBooleanPref(getApplicationContext(), "islogin", false);
			startActivity(new Intent(Feed_List_Act.this,Login_Act.class));
			finish();
		}else{
			Toast.makeText(this,"获取喂养列表失败，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Selects the category's array again, parses each element into FoodListInfo and inflates one
	 * layout_feeding_list row per item. Rows are appended to listLayout in response order.
	 */
	private void addListItems(AccountInfo info) {
		
		final Gson parser = new Gson();
		JsonArray iconArray = info.getFoodlist();
		if(type == TYPE_SLEEP)
			iconArray = info.getSleeplist();
		else if(type == TYPE_SECURITY)
			iconArray = info.getSecuritylist();
		else if(type == TYPE_FIRST_AID)
			iconArray = info.getAidlist();
		else if(type == TYPE_NURSING)
			iconArray = info.getNursinglist();
		else if(type == TYPE_EMOTION)
			iconArray = info.getEmotionlist();
		
		for (int i = 0; i < iconArray.size(); i++) {
			final FoodListInfo listObj = parser.fromJson(iconArray.get(i).getAsJsonObject().toString(), FoodListInfo.class);
			
			View view = getLayoutInflater().inflate(R.layout.layout_feeding_list, null);
			ImageView mImageView = (ImageView) view.findViewById(R.id.feed_list_image);
			TextView authorView = (TextView) view.findViewById(R.id.feed_list_author);
			TextView outlineView = (TextView) view.findViewById(R.id.feed_list_outline);
			TextView titleView = (TextView) view.findViewById(R.id.feed_list_title);
			
			// Items with no image URL hide the icon view.
			if(listObj.getImage() == null)
				mImageView.setVisibility(View.GONE);
			else
				mImageView.setVisibility(View.VISIBLE);

			if(listObj.getCreatetime() != null)
				authorView.setText(BitmapUtil.formatTime(listObj.getCreatetime()));
			outlineView.setText(listObj.getOutline());
			titleView.setText(listObj.getTitle());
			
			String name = null;
			
			if(listObj.getImage() != null){
				String image = listObj.getImage();
				// Removes everything up to the last non-digit that is followed by a digit, then
				// drops the last four characters. For example, ".../img/12345.png" becomes
				// "12345.png" and then "12345", which is used as the icon file prefix.
				String object = image.replaceAll(".*[^\\d](?=(\\d+))","");
				object = object.substring(0, object.length()-4);
				name = object;
			}
			
			// With no image URL the name becomes "default"; loadItemImage then sends nothing,
			// because the URL is null.
			if(name == null)
				name = "default";
			
			// Icon files act as a disk cache: "<FEED_PATH>/12345feedicon.png" is decoded first,
			// and the icon is downloaded only when that decode returns null.
			Bitmap feedBitmap = BitmapFactory.decodeFile(INFO.FEED_PATH + "/" + name + "feedicon.png");
			
			if(feedBitmap == null){
				loadItemImage(listObj, mImageView, name);
			}else{
				mImageView.setImageBitmap(bitmapProcessor.toRoundBitmap(feedBitmap));
			}

			// Each row gets its own listener, which holds that row's item.
			view.setOnClickListener(new ItemClickListener(Feed_List_Act.this,listObj));
			listLayout.addView(view);
		}
	}

	/**
	 * Starts an async download; ItemImageHandler rounds the image, shows it in mImageView and
	 * stores the bytes under name for later visits.
	 */
	private void loadItemImage(final FoodListInfo listObj, final ImageView mImageView, final String name) {
		String imageUrl = listObj.getImage();
		if(listObj.getImage() != null){
			new AsyncHttpClient().get(imageUrl, new ItemImageHandler(Feed_List_Act.this,name,mImageView));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.science_feeding_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
			// Cancels the list request so its listeners do not run after the activity is
			// destroyed.
			if (null != mJsonObjectRequest) {
				mJsonObjectRequest.cancel();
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
