/*
 * Collects a child's name, birthday, due date, sex, delivery type, relation and optional avatar,
 * saves them to the server, then logs in again before opening the main screen. A save runs as a
 * chain of callbacks. submitInfo posts the add request, and on success the chain either logs in at
 * once or, when a cropped avatar exists, uploads it, fetches the baby list to learn the bid, posts
 * a modify request carrying bid and image path, and only then logs in. Shared preferences hold the
 * session id, uid, credentials, bid and image path that each step reads from the one before.
 * Listener classes carry network results back into the protected on...Response methods.
 */
package com.raltebex.smallapple.first;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.account.Login_Act;
import com.raltebex.smallapple.entity_bean.AccountInfo;
import com.raltebex.smallapple.entity_bean.BabyInfo;
import com.raltebex.smallapple.entity_bean.INFO;
import com.raltebex.smallapple.main.Main_Act;
import com.raltebex.smallapple.util.AppPrefs;
import com.raltebex.smallapple.util.BitmapUtil;
import com.raltebex.smallapple.util.SessionJsonRequest;
import com.raltebex.smallapple.util.SysApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONObject;

import stats.ActivityStatsAgent;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;


/**
 * 
 * 孩子信息设置页面
 * 
 */
@SuppressLint("SdCardPath")
public class BabyInfo_Act extends Activity implements View.OnClickListener {
	private EditText birthdayEdit, nameEdit, expectedDateEdit;
	private Button saveButton;
	private RadioGroup sexGroup, eutociaGroup, relatedGroup;
	/**
	 * These stay 0 until readRadioSelections runs on save; submitInfo sends whatever they hold at
	 * that moment.
	 */
	private int sex = 0, eutocia = 0, related = 0;
	private ImageView headIconView;
	/**
	 * Non-null only after a crop result arrives; onSaveInfoResponse uses it to decide whether the
	 * avatar upload step comes before login.
	 */
	private Bitmap headBitmap;
	/**
	 * Used as the crop source when a picking result comes back with no Intent data.
	 */
	Uri photoUri;
	String selectedDate;
	private TextView clickHint;
	private RadioButton eutociaRadio1, sexRadio1, relatedRadio1;

	private RequestQueue requestQueue;
	private Request<JSONObject> saveRequest, loginRequest;
	/**
	 * Fixed when the activity is constructed; both date fields start out showing this moment.
	 */
	long startTime = System.currentTimeMillis();
	private AppPrefs prefs = new AppPrefs();

	// 双击退出
	static Boolean exitPressed = false;

	// 标记已经保存过孩子信息
	public static final String HAD_BABY_INFO_KEY = "hadbabyinfo";

	/**
	 * submitInfo compares its argument against addInfoUrl and modifyInfoUrl by value to choose the
	 * request shape, so any other URL passed there becomes a GET.
	 */
	String addInfoUrl = "https://api.babycare.example/baby/addinfo";
	String modifyInfoUrl = "https://api.babycare.example/baby/modifyinfo";
	/**
	 * Ends in "?" because submitInfo appends the query string directly to it.
	 */
	private String getInfoUrl = "https://api.babycare.example/baby/getinfo?";
	private String loginUrl = "https://api.babycare.example/user/login";
	private String uploadHeadUrl = "https://api.babycare.example/baby/uploadheadimage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_baby_info);
		// Registers the activity with SysApplication, whose exitApp is what the double back press
		// calls.
		SysApplication.getInstance().addActivity(this);

		initViews();

	}

	/**
	 * 初始化UI
	 */

	private void initViews() {
		clickHint = (TextView) findViewById(R.id.baby_click);
		birthdayEdit = (EditText) findViewById(R.id.baby_info_birthday);
		nameEdit = (EditText) findViewById(R.id.baby_name);
		saveButton = (Button) findViewById(R.id.baby_info_save);
		sexGroup = (RadioGroup) findViewById(R.id.baby_info_sex);
		eutociaGroup = (RadioGroup) findViewById(R.id.baby_info_eutocia);
		relatedGroup = (RadioGroup) findViewById(R.id.baby_info_related);
		headIconView = (ImageView) findViewById(R.id.baby_info_headicon);
		expectedDateEdit = (EditText) findViewById(R.id.baby_info_expecteddate);
		eutociaRadio1 = (RadioButton) findViewById(R.id.info_eutocia_1);
		sexRadio1 = (RadioButton) findViewById(R.id.info_sex_1);
		relatedRadio1 = (RadioButton) findViewById(R.id.info_related_1);

		birthdayEdit.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		headIconView.setOnClickListener(this);
		expectedDateEdit.setOnClickListener(this);

		// Checking the first button in each group gives every group a selection from the start, so
		// a save sends 1 for each unless the user changes it.
		eutociaRadio1.setChecked(true);
		sexRadio1.setChecked(true);
		relatedRadio1.setChecked(true);

		CharSequence dateForm = DateFormat.format("yyy-MM-dd", startTime);
		birthdayEdit.setText(dateForm);
		expectedDateEdit.setText(dateForm);
		nameEdit.setSingleLine(true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baby_info_birthday:
			showDatePicker(birthdayEdit, 1);
			break;
		case R.id.baby_info_headicon:
			showHeadIconDialog();
			break;
		case R.id.baby_info_save:
			readRadioSelections();
			// Only the name is required; both dates already hold a value and every group has a
			// selection.
			if (nameEdit.getText().length() == 0) {
				Toast.makeText(BabyInfo_Act.this,
						"请先完善宝宝信息！", Toast.LENGTH_SHORT).show();
			} else {
				// Starts the save chain; onSaveInfoResponse decides the next step.
				submitInfo(addInfoUrl);
			}
			break;
		case R.id.baby_info_expecteddate:
			showDatePicker(expectedDateEdit, 2);
			break;
		default:
			break;
		}

	}

	/**
	 * 弹出选择时间dialog
	 * 
	 * @param mode
	 *            1: 修改生日;2: 修改预产期
	 */
	private void showDatePicker(final EditText container, int mode) {
		// mode is only handed to BabyDateChangeListener; this method does not branch on it.
		View view = LayoutInflater.from(this).inflate(
				R.layout.act_modify_baby_date, null);
		AlertDialog.Builder builder1 = new AlertDialog.Builder(BabyInfo_Act.this);
		Calendar c = Calendar.getInstance();
		DatePicker picker = (DatePicker) view.findViewById(R.id.date_datepicker);

		picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), new BabyDateChangeListener(
						BabyInfo_Act.this, mode));
		selectedDate = DateFormat.format("yyyy-MM-dd", c).toString(); // 不滚动直接保存时即为显示的日期

		RadioGroup sourceSelector = (RadioGroup) view
				.findViewById(R.id.modify_date_btn);
		builder1.setView(view);
		// The dialog is shown first, and showAsBottomDialog then installs the inflated layout as
		// its content and pins it full width to the bottom.
		AlertDialog dateDialog = new AlertDialog.Builder(BabyInfo_Act.this)
				.show();
		showAsBottomDialog(view, dateDialog);

		sourceSelector.setOnCheckedChangeListener(new BabyDateDialogListener(
				BabyInfo_Act.this, dateDialog, container));
	}

	/**
	 * 弹出选择头像来源对话框
	 */
	private void showHeadIconDialog() {
		View selectIconView = LayoutInflater.from(this).inflate(
				R.layout.act_modify_baby_headicon, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(BabyInfo_Act.this);
		builder.setView(selectIconView);
		RadioGroup sourceSelector = (RadioGroup) selectIconView
				.findViewById(R.id.modify_2headicon);
		// Built the same way as the date dialog; AvatarSourceListener receives this dialog.
		AlertDialog dialog = new AlertDialog.Builder(BabyInfo_Act.this).show();
		showAsBottomDialog(selectIconView, dialog);
		sourceSelector.setOnCheckedChangeListener(new AvatarSourceListener(
				BabyInfo_Act.this, dialog));
	}

	/**
	 * Maps each group to server codes. sex and eutocia are 1 for the first button and 2 for
	 * anything else, and related is 1, 2 or 3 for the first, second or any other button; picking
	 * the second sex button gives sex=2.
	 */
	private void readRadioSelections() {

		switch (sexGroup.getCheckedRadioButtonId()) {
		case R.id.info_sex_1:
			sex = 1;
			break;
		default:
			sex = 2;
			break;
		}
		switch (eutociaGroup.getCheckedRadioButtonId()) {
		case R.id.info_eutocia_1:
			eutocia = 1;
			break;
		default:
			eutocia = 2;
			break;
		}
		switch (relatedGroup.getCheckedRadioButtonId()) {
		case R.id.info_related_1:
			related = 1;
			break;
		case R.id.info_related_2:
			related = 2;
			break;
		default:
			related = 3;
			break;
		}
	}

	private void submitInfo(String url) {

		// Each call opens its own loading dialog, which this method never closes; it is passed to
		// both the response and the error listener.
		final Dialog dialog = new Dialog(BabyInfo_Act.this, R.style.loadingDialog);
		dialog.setContentView(R.layout.layout_progressbar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();

		String name = nameEdit.getText().toString();
		String birthday = birthdayEdit.getText().toString();
		String date = expectedDateEdit.getText().toString();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", prefs.getStringPref(getApplicationContext(),
				"sessionid"));
		params.put("uid", prefs
				.getStringPref(getApplicationContext(), "uid"));
		params.put("name", name);
		params.put("birthday", birthday);
		params.put("expecteddate", date);
		params.put("sex", "" + sex);
		params.put("eutocia", "" + eutocia);
		params.put("related", "" + related);
		int method;
		String requestUrl;
		// For add, the form fields go as a POST. For modify, the POST also sends the bid stored by
		// onBabyListResponse and the image path stored by onHeadUploadResponse. Any other URL
		// becomes a GET with only session id and uid in the query.
		if (url.equals(addInfoUrl)) {
			requestUrl = addInfoUrl;
			method = Request.Method.POST;
		} else if (url.equals(modifyInfoUrl)) {
			requestUrl = modifyInfoUrl;
			params.put("bid", "" + prefs.getIntPref(this, "bid"));
			params.put("headiconpath", prefs.getStringPref(this, "imagepath"));
			method = Request.Method.POST;
		} else {
			// For example, with getInfoUrl, session "S" and uid "7", the request goes to
			// .../baby/getinfo?sessionid=S&uid=7 with no body.
			requestUrl = url + "sessionid="
					+ prefs.getStringPref(this, "sessionid") + "&uid="
					+ prefs.getStringPref(this, "uid");
			method = Request.Method.GET;
			params = null;
		}
		requestQueue = SysApplication.getInstance().getRequestQueue(getApplicationContext());
		// The url argument, not requestUrl, goes to the response listener, so the GET case is
		// identified by the bare getInfoUrl; the session id is also passed separately to
		// SessionJsonRequest.
		saveRequest = new SessionJsonRequest(method, requestUrl,
				new BabyInfoResponseListener(BabyInfo_Act.this, url, dialog),
				new BabyInfoErrorListener(BabyInfo_Act.this, dialog), params,
				prefs.getStringPref(getApplicationContext(), "sessionid"));
		// A 7000 ms timeout, zero retries and a backoff multiplier of 1.0 mean a slow server fails
		// the step once instead of resending it.
		saveRequest.setRetryPolicy(new DefaultRetryPolicy(7 * 1000, 0, 1.0f));
		// requestQueue and saveRequest are overwritten on each call, so onDestroy can cancel only
		// the latest step of the save chain.
		requestQueue.add(saveRequest);
	}

	/**
	 * Handles the add reply. On code 0 the chain continues through the avatar upload if a bitmap
	 * was cropped; otherwise imagepath is cleared and login follows at once. Code 106 wipes stored
	 * user data, marks the user logged out and opens Login_Act. Any other code leaves the form
	 * open for another try.
	 */
	protected void onSaveInfoResponse(JSONObject response) {
		Gson gson = new Gson();
		AccountInfo info = gson.fromJson(response.toString(), AccountInfo.class);

		if (info.getErrorcode() == 0) {
			if (headBitmap != null) {
				uploadHeadIcon();
			} else {
				prefs.setStringPref(getApplicationContext(), "imagepath", "");
				login(
						prefs.getStringPref(getApplicationContext(),
								"username"),
						prefs.getStringPref(getApplicationContext(),
								"pwd"));
			}
		} else if (info.getErrorcode() == 106) {
			Toast.makeText(BabyInfo_Act.this,
					"当前登录失效，请重新登录！", Toast.LENGTH_SHORT).show();
			prefs.clearUserData(getApplicationContext());
			prefs.setBooleanPref(getApplicationContext(),
					"islogin", false);
			startActivity(new Intent(BabyInfo_Act.this, Login_Act.class));
			finish();
		} else {
			Toast.makeText(BabyInfo_Act.this,
					"数据处理失败，请重试！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 
	 * 保存修改信息回调
	 * 
	 * @param response
	 */
	protected void onModifyResponse(JSONObject response) {
		Gson gson = new Gson();
		AccountInfo info = gson.fromJson(response.toString(), AccountInfo.class);

		// Only error code 0 continues to login; other codes end the chain here without a message.
		if (info.getErrorcode() == 0) {
			login(prefs.getStringPref(getApplicationContext(),
					"username"), prefs.getStringPref(getApplicationContext(),
					"pwd"));
		}
	}

	/**
	 * 
	 * 获取宝宝信息回调，保存bid后提交修改
	 * 
	 * @param response
	 */
	protected void onBabyListResponse(JSONObject response) {
		Gson gson = new Gson();
		AccountInfo accountInfo;
		BabyInfo baby;

		accountInfo = gson.fromJson(response.toString(), AccountInfo.class);

		// Takes the first babylist entry as the baby just added and stores its bid, which
		// submitInfo(modifyInfoUrl) reads back from preferences.
		if (accountInfo.getErrorcode() == 0) {
			baby = gson.fromJson(accountInfo.getBabylist().get(0)
					.getAsJsonObject().toString(), BabyInfo.class);
			prefs.setIntPref(this, "bid", baby.getBid());

			submitInfo(modifyInfoUrl);
		}
	}

	/**
	 * 进行登录操作
	 * 
	 * @param username
	 *            用户名
	 * @param pwd
	 *            密码
	 */
	private void login(String username, String pwd) {
		final Dialog dialog = new Dialog(BabyInfo_Act.this, R.style.loadingDialog);
		dialog.setContentView(R.layout.layout_progressbar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("pwd", pwd);
		params.put("channel", INFO.CHANNEL);
		params.put("from", INFO.FROM);
		params.put("version", "示例应用V1.2");

		requestQueue = SysApplication.getInstance()
				.getRequestQueue(getApplicationContext());
		// Kept apart from saveRequest so onDestroy can cancel both; the session id argument is
		// null here.
		loginRequest = new SessionJsonRequest(Request.Method.POST, loginUrl,
				new BabyInfoSuccessListener(this, dialog),
				new BabyInfoFailListener(this, dialog), params, null);
		loginRequest.setRetryPolicy(new DefaultRetryPolicy(7 * 1000, 0, 1.0f));
		requestQueue.add(loginRequest);

	}

	/**
	 * 上传头像文件
	 */
	protected void uploadHeadIcon() {
		final Dialog dialog = new Dialog(BabyInfo_Act.this, R.style.loadingDialog);
		dialog.setContentView(R.layout.layout_progressbar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();

		RequestParams params = new RequestParams();
		// Must match the path written after cropping in onActivityResult: HEAD_PATH, a slash, the
		// stored username and "headicon.png".
		String filePath = INFO.HEAD_PATH
				+ "/"
				+ prefs.getStringPref(getApplicationContext(),
						"username") + "headicon.png";
		File file = new File(filePath);
		try {
			params.put("sessionid", prefs.getStringPref(
					getApplicationContext(), "sessionid"));
			params.put("uid", prefs.getStringPref(
					getApplicationContext(), "uid"));
			// Putting a File can throw if the file is missing; the catch then closes the dialog
			// and shows the failure toast instead of leaving the spinner up.
			params.put("headimage", file);
			AsyncHttpClient uploader = new AsyncHttpClient();
			uploader.post(uploadHeadUrl, params,
					new AvatarUploadHandler(BabyInfo_Act.this, dialog));
		} catch (Exception e) {
			e.printStackTrace();
			dialog.cancel();
			Toast.makeText(BabyInfo_Act.this,
					"头像上传失败，请稍后再试！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 处理头像文件上传回调
	 * 
	 * @param info
	 */
	protected void onHeadUploadResponse(AccountInfo info) {
		// On success the server's image path is stored, and the baby list is fetched with a GET so
		// the new baby's bid is known before the modify request.
		if (info.getErrorcode() == 0) {
			prefs.setStringPref(getApplicationContext(), "imagepath",
					info.getImagepath());
			submitInfo(getInfoUrl);
		} else if (info.getErrorcode() == 106) {
			// 当前登录失效
			Toast.makeText(getApplicationContext(), "当前登录失效，请重新登录！",
					Toast.LENGTH_SHORT).show();
			prefs.clearUserData(getApplicationContext());
			prefs.setBooleanPref(getApplicationContext(),
					"islogin", false);
			// Unlike the 106 branch of onSaveInfoResponse, this one also clears save_data.
			prefs.setBooleanPref(BabyInfo_Act.this,
					"save_data", false);
			startActivity(new Intent(getApplicationContext(), Login_Act.class));
			finish();
		} else {
			Toast.makeText(BabyInfo_Act.this,
					"头像上传失败，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
	}

	protected void onLoginResponse(JSONObject response) {
		Gson gson = new Gson();
		AccountInfo info = gson.fromJson(response.toString(), AccountInfo.class);

		BabyInfo baby = null;

		// The account image path is stored first; saveUserData overwrites it with the baby's head
		// icon path when the list is non-empty.
		if (info.getErrorcode() == 0) {
			prefs.setStringPref(getApplicationContext(), "imagepath",
					info.getImagepath());
			JsonArray babyArray = info.getBabylist();
			// An empty babylist leaves baby null; saveUserData checks the same size, so it never
			// dereferences null.
			if (info.getBabylist().size() != 0) {
				baby = gson.fromJson(babyArray.get(0).getAsJsonObject()
						.toString(), BabyInfo.class);
			}
			saveUserData(info, baby);
		}
		if (info.getErrorcode() == 0) {
			prefs.setBooleanPref(getApplicationContext(),
					"islogin", true);
			prefs.commit();
			Toast.makeText(BabyInfo_Act.this,
					"登录成功！欢迎您" + info.getNickname(), Toast.LENGTH_SHORT).show();
			
			prefs.setBooleanPref(getApplicationContext(), HAD_BABY_INFO_KEY, true);
			
			startActivity(new Intent(BabyInfo_Act.this, Main_Act.class));
			finish();
		}

	}

	/**
	 * Overwrites the session fields with the login reply. The baby fields are written only when
	 * babylist is non-empty, and then imagepath becomes that baby's head icon path.
	 */
	private void saveUserData(AccountInfo info, BabyInfo baby) {
		prefs.setStringPref(getApplicationContext(), "username",
				info.getUsername());
		prefs.setStringPref(getApplicationContext(), "sessionid",
				info.getSessionid());
		prefs.setStringPref(getApplicationContext(), "nickname",
				info.getNickname());
		prefs.setStringPref(getApplicationContext(), "uid", info.getUid());

		if (info.getBabylist().size() != 0) {
			prefs.setIntPref(getApplicationContext(), "bid", baby.getBid());
			prefs.setStringPref(getApplicationContext(), "name",
					baby.getName());
			prefs.setStringPref(getApplicationContext(), "birthday",
					baby.getBirthday());
			prefs.setStringPref(getApplicationContext(), "expecteddate",
					baby.getExpecteddate());
			prefs.setIntPref(getApplicationContext(), "sex",
					baby.getSex());
			prefs.setIntPref(getApplicationContext(), "eutocia",
					baby.getEutocia());
			prefs.setStringPref(getApplicationContext(), "imagepath",
					baby.getHeadiconpath());

			prefs.setIntPref(getApplicationContext(), "related",
					baby.getRelated());
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			ContentResolver resolver = getContentResolver();
			switch (requestCode) {
			// Codes 1 and 2 are the two picking requests, and both lead to a crop started with
			// code 3; a cancelled pick changes nothing.
			case 1:
			case 2:
				// 拍照，传data为null,使用照片id进行裁剪
				if (resultCode != RESULT_OK) {
					break;
				}
				if (data != null) {
					startCrop(data.getData());
				} else {
					if (photoUri != null)
						startCrop(photoUri);
				}
				break;
			// For the crop result, the bitmap is shown, the hint hidden and the image saved as a
			// full-quality PNG at the path uploadHeadIcon later reads; headBitmap stays set even
			// if the write fails.
			case 3:
				if (data != null) {
					headBitmap = BitmapUtil.getCroppedBitmap(data, resolver);
					headIconView.setImageBitmap(headBitmap);
					clickHint.setVisibility(View.GONE);

					File dir = new File(INFO.HEAD_PATH);
					// mkdirs also creates any missing parent directories.
					if (!dir.exists()) {
						dir.mkdirs();
					}
					File headFile = new File(INFO.HEAD_PATH + "/"
							+ prefs.getStringPref(getApplicationContext(),
									"username") + "headicon.png");
					// try-with-resources closes the stream even if compress throws.
					try (FileOutputStream out = new FileOutputStream(headFile)) {
						headBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.flush();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request code 3 routes the crop result back to the case 3 branch of onActivityResult.
	 */
	private void startCrop(Uri source) {
		Intent intent = BitmapUtil.createCropIntent(source);
		startActivityForResult(intent, 3);
	}

	/**
	 * Cancels pending Volley requests so their responses are not delivered to a destroyed
	 * activity.
	 */
	protected void onDestroy() {
		super.onDestroy();

		if (saveRequest != null) {
			saveRequest.cancel();
		}
		if (loginRequest != null) {
			loginRequest.cancel();
		}
	}

	/**
	 * 判断选择的时间是否在当前时刻的之后
	 * 
	 * @param picker
	 * @return true为选择日期在当前日期之后
	 */
	boolean isDateInFuture(DatePicker picker) {
		Calendar current = Calendar.getInstance();
		Calendar pickerCal = Calendar.getInstance();
		pickerCal.set(picker.getYear(), picker.getMonth(),
				picker.getDayOfMonth(), 0, 0, 0);

		if (pickerCal.after(current)) {
			return true;
		}
		return false;
	}

	/**
	 * 从底部弹出的dialog,设置宽度充满父界面
	 * 
	 * @param v
	 * @param dialog
	 */
	private void showAsBottomDialog(View v, Dialog dialog) {
		dialog.setCanceledOnTouchOutside(true);
		// Setting the view after show() replaces the dialog's content with the inflated layout.
		dialog.setContentView(v);
		Window w = dialog.getWindow();
		// Zero decor padding together with MATCH_PARENT width lets the sheet span the screen edge
		// to edge.
		w.getDecorView().setPadding(0, 0, 0, 0);
		w.setWindowAnimations(R.style.animationDialog);
		WindowManager.LayoutParams lp = w.getAttributes();

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;

		// 设置window属性
		w.setAttributes(lp);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, back included, returns false, and super.onKeyDown is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
		}
		return false;
	}

	/**
	 * The first press sets the flag and schedules BabyInfoBackResetTask for 2000 ms later. A
	 * second press before then reports to ActivityStatsAgent and closes the app through
	 * SysApplication.exitApp.
	 */
	private void handleBackPress() {
		if (!exitPressed) {
			exitPressed = true;
			Toast.makeText(BabyInfo_Act.this, "再按一次退出应用",
					Toast.LENGTH_SHORT).show();
			Timer timer = new Timer();

			// 2秒后重置退出标记
			timer.schedule(new BabyInfoBackResetTask(BabyInfo_Act.this),
					2 * 1000);

		} else if (exitPressed) {
			ActivityStatsAgent.onKillProcess(this);
			ActivityStatsAgent.onAppExit();
			
			SysApplication.getInstance().exitApp();
		}

	}

	/**
	 * Each resume and pause is reported to ActivityStatsAgent.
	 */
	public void onResume() {
		super.onResume();
		ActivityStatsAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		ActivityStatsAgent.onPause(this);
	}

}
