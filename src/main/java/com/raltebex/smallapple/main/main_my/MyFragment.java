/*
 * Shows the baby profile kept in AppPrefs (name, sex, birthday, relation, expected date, delivery
 * type, phone number and a head icon read from a PNG file) and lets each field be changed. Sex,
 * relation, delivery type and the two dates are picked in bottom-docked dialogs whose listeners
 * receive this fragment. Those changes go through updateInfo, which posts the full profile with
 * one field replaced, and onInfoUpdated stores that field only after errorcode 0. The head icon
 * follows its own path: pick or capture, crop (request code 3), save under INFO.HEAD_PATH, upload
 * as multipart, then updateInfo with the returned image path. bindViews re-reads preferences on
 * every start and on every preference change while the fragment is started.
 */
package com.raltebex.smallapple.main.main_my;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.Fragment;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.account.Login_Act;
import com.raltebex.smallapple.account.password.ChangePassword_Act;
import com.raltebex.smallapple.entity_bean.AccountInfo;
import com.raltebex.smallapple.entity_bean.INFO;
import com.raltebex.smallapple.first.LoginOrRegister_Act;
import com.raltebex.smallapple.main.main_my.my_set.My_Set_Act;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;


import com.raltebex.smallapple.util.AppPrefs;
import com.raltebex.smallapple.util.BitmapUtil;
import com.raltebex.smallapple.util.SessionJsonRequest;
import com.raltebex.smallapple.util.SysApplication;

/**
 * @Description: 我
 */
@SuppressLint({ "SdCardPath", "SimpleDateFormat" }) 
public class MyFragment extends Fragment 
implements SharedPreferences.OnSharedPreferenceChangeListener,View.OnClickListener {
	private ImageView settingsButton;// 设置按钮
	private Button quitButton;// 退出
	private View rootView;
	// 与sharedPreferences相关
	private SharedPreferences sharedPrefs;
	// All profile reads and writes go through this helper. sharedPrefs is used only to receive
	// change notifications.
	private AppPrefs infoStore = new AppPrefs();
	// SharedPreferences相关 end
	private LinearLayout headIconLayout;// 头像
	private LinearLayout nameLayout;// 姓名
	private LinearLayout sexLayout;// 性别
	private LinearLayout birthdayLayout;// 生日
	private LinearLayout relationLayout;// 关系
	private LinearLayout expecteddateLayout;// 预产期
	private LinearLayout eutociaLayout;// 分娩方式
	private LinearLayout modifyPwdLayout;// 修改登录密码
	private TextView nameText;// 宝宝姓名
	private TextView sexText;// 性别
	private TextView birthdayText;// 生日
	private TextView relationText;// 与宝宝的关系
	private TextView expecteddateText;// 预产期
	private TextView eutociaText;// 分娩方式
	private TextView telText;// 电话号码（用户名）
	private ImageView headIconView;// 头像
	// Holds the latest profile-update request. Each updateInfo call replaces it.
	private Request<JSONObject> request;
	// 修改信息Url
	private String modifyUrl = "https://api.babyapp.example/baby/modifyinfo";
	// 上传头像Url
	private String uploadUrl = "https://api.babyapp.example/baby/uploadheadimage";
	// 性别
	static final int TYPE_SEX = 3;
	// 分娩方式
	static final int TYPE_EUTOCIA = 7;
	// 生日
	static final int TYPE_BIRTHDAY = 4;
	// 关系
	static final int TYPE_RELATION = 5;
	// 预产期
	static final int TYPE_EXPECTED_DATE = 6;
	// 头像
	static final int TYPE_HEADICON = 1;
	private RequestQueue mRequestQueue;	
	// Set to the first 10 characters of the stored date each time a date picker opens.
	String selectedDate;
	// Used as the crop source when a pick or capture result carries no Intent.
	Uri photoUri;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		// Inflated with no parent. The view is kept in rootView so onStart and the preference
		// callback can rebind it.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_my, null);
		rootView=view;
		// This handle is only used to register and unregister the change listener in onStart and
		// onStop.
		sharedPrefs = getActivity()
				   .getSharedPreferences(INFO.SHARED_ACCOUNT,
						Context.MODE_APPEND);
		bindViews(view);
		return view;
	}
	
	// Runs on every onStart and every preference change. It reattaches all click listeners, then
	// fills the fields only when a birthday is stored, so an empty profile leaves the layout's
	// default texts.
	public void bindViews(View view) {
		settingsButton = (ImageView) view.findViewById(R.id.frag_3_set);
		quitButton = (Button) view.findViewById(R.id.login_quit);
		headIconLayout = (LinearLayout) view
				.findViewById(R.id.frag_3_baby_headicon);
		nameLayout = (LinearLayout) view.findViewById(R.id.frag_3_baby_name);
		sexLayout = (LinearLayout) view.findViewById(R.id.frag_3_baby_sex);
		birthdayLayout = (LinearLayout) view
				.findViewById(R.id.frag_3_baby_birthday);
		relationLayout = (LinearLayout) view
				.findViewById(R.id.frag_3_baby_relation);
		expecteddateLayout = (LinearLayout) view
				.findViewById(R.id.frag_3_baby_expecteddate);
		eutociaLayout = (LinearLayout) view
				.findViewById(R.id.frag_3_baby_eutocia);
		modifyPwdLayout = (LinearLayout) view
				.findViewById(R.id.frag_3_modify_pwd);
		nameText = (TextView) view.findViewById(R.id.baby_name_tv);
		sexText = (TextView) view.findViewById(R.id.baby_sex_tv);
		birthdayText = (TextView) view.findViewById(R.id.baby_birthday_tv);
		relationText = (TextView) view.findViewById(R.id.baby_relation_tv);
		expecteddateText = (TextView) view
				.findViewById(R.id.baby_expecteddate_tv);
		eutociaText = (TextView) view.findViewById(R.id.baby_eutocia_tv);
		headIconView = (ImageView) view.findViewById(R.id.baby_headicon_iv);
		telText = (TextView) view.findViewById(R.id.baby_tel_tv);
		settingsButton.setOnClickListener(this);
		quitButton.setOnClickListener(this);
		headIconLayout.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		relationLayout.setOnClickListener(this);
		expecteddateLayout.setOnClickListener(this);
		eutociaLayout.setOnClickListener(this);
		modifyPwdLayout.setOnClickListener(this);
		// 加载SharedPreferences数据
		if (infoStore.getStringPref(getActivity(), "birthday")
				.length() != 0) {
			// The icon file is named username followed by "headicon.png" inside INFO.HEAD_PATH.
			// onActivityResult and uploadHeadIcon build the same path.
			String pathString = INFO.HEAD_PATH
					+ "/"
					+ infoStore.getStringPref(getActivity(), "username")
					+ "headicon.png";
			// decodeFile gives null when the file is missing or unreadable. The current image is
			// then kept.
			Bitmap bitmap = BitmapFactory.decodeFile(pathString);
			if (bitmap != null) {
				headIconView.setImageBitmap(bitmap);
			}
			nameText.setText(infoStore.getStringPref(getActivity(), "name"));
			// 1 shows 男孩. Any other value, including 0, shows 女孩.
			sexText.setText(infoStore.getIntPref(getActivity(), "sex") == 1 ? "男孩"
					: "女孩");
			// Keeps the first 10 characters, the yyyy-MM-dd part. The stored value must be at
			// least 10 characters long.
			birthdayText.setText(infoStore.getStringPref(getActivity(),
					"birthday").substring(0, 10));
			// Values outside 1–3 leave the relation text as it was.
			switch (infoStore.getIntPref(getActivity(), "related")) {
			case 1:
				relationText.setText("爸爸");
				break;
			case 2:
				relationText.setText("妈妈");
				break;
			case 3:
				relationText.setText("其他");
				break;

			default:
				break;
			}
			expecteddateText.setText(infoStore.getStringPref(getActivity(),
					"expecteddate").substring(0, 10));
			// 1 shows 顺产. Any other value shows 剖腹产.
			eutociaText.setText(infoStore.getIntPref(getActivity(), "eutocia") == 1 ? "顺产"
					: "剖腹产");
			telText.setText(infoStore.getStringPref(getActivity(), "username"));
		}
	}

	@Override
	public void onClick(View v) {
		// Name and password changes open their own activities. Sex, relation, delivery type, dates
		// and icon are edited in dialogs handled by this fragment.
		switch (v.getId()) {
		case R.id.frag_3_set:// 设置
			startActivity(new Intent(
					getActivity(), My_Set_Act.class));
			break;
		case R.id.frag_3_baby_headicon:// 头像
			showHeadIconDialog();
			break;
		case R.id.frag_3_baby_name:// 姓名	
			startActivity(new Intent(getActivity(), Modify_Name_Act.class));
			break;
		case R.id.frag_3_baby_sex:// 性别
			showSexDialog();
			break;
		case R.id.frag_3_baby_birthday:// 生日
			showDatePicker("birthday");
			break;
		case R.id.frag_3_baby_relation:// 关系
			showRelationDialog();
			break;
		case R.id.frag_3_baby_expecteddate:// 预产期
			showDatePicker("expecteddate");
			break;
		case R.id.frag_3_baby_eutocia:// 分娩方式
			showEutociaDialog();
			break;
		case R.id.frag_3_modify_pwd:// 修改登录密码
			startActivity(new Intent(
					getActivity(), ChangePassword_Act.class));
			break;
		case R.id.login_quit:// 退出登录
			logout();			
			break;
		default:
			break;
		}
	}

	/**
	 * 显示头像切换界面
	 */
	private void showHeadIconDialog() {
		// The dialog is shown empty first, then styleDialog installs the inflated view. The
		// RadioGroup listener receives the dialog along with this fragment.
		View view = LayoutInflater.from(getActivity())
				.inflate(R.layout.act_modify_baby_headicon, null);
		new AlertDialog.Builder(getActivity()).setView(view);
		RadioGroup sourceGroup = (RadioGroup) view
				.findViewById(R.id.modify_2headicon);
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).show();
		styleDialog(view, dialog);
		sourceGroup.setOnCheckedChangeListener(new AvatarSourceListener(MyFragment.this,
				dialog));
	}

	/**
	 * 切换头像
	 * 
	 * @param requestCode
	 *            requestCode
	 * @param resultCode
	 *            resultCode
	 * @param data
	 *            data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles results from picking or capturing (1, 2) and from cropping (3). Any exception is
		// caught by the outer try and only printed.
		try {
			ContentResolver resolver = getActivity().getContentResolver();
			switch (requestCode) {
			// Both source codes lead to the same crop step. A result other than RESULT_OK, such as
			// a cancelled camera, is ignored.
			case 2:
			case 1:
				if (resultCode != Activity.RESULT_OK) {
					break;
				}
				// A returned Intent supplies the image Uri. Without one, photoUri is used, and
				// nothing happens if it is also null.
				if (data!=null) {
					cropPhoto(data.getData());
				}else {
					if (photoUri!=null) {
						cropPhoto(photoUri);
					}
				}
				break;
			// Crop result: the bitmap is written to the head icon file, then uploaded.
			case 3:
				if (data != null) {
					Bitmap bitmap = BitmapUtil.getCroppedBitmap(data, resolver);
					File file = new File(INFO.HEAD_PATH);
					// 如果没有目录,创建
					if (!file.exists()) {
						// Creates INFO.HEAD_PATH and any missing parent directories before the
						// file is written.
						file.mkdirs();
					}
					// 新建头像文件
					File headiconFile = new File(INFO.HEAD_PATH + "/"
							+ infoStore.getStringPref(getActivity(), "username")
							+ "headicon.png");
					// 保存在SDcard上
					try (FileOutputStream fos = new FileOutputStream(headiconFile)) {
						// The file must be written before uploadHeadIcon, because the upload reads
						// the file from disk, not the bitmap.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "头像上传失败，请稍后再试！", Toast.LENGTH_SHORT).show();
						// On a write failure the user is told, and break skips the upload.
						break;
					}
					// 上传头像
					uploadHeadIcon(bitmap);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传头像
	 * 
	 * @param bitmap
	 *            头像
	 * @throws ClientProtocolException
	 *             ClientProtocolException
	 * @throws IOException
	 *             IOException
	 */
	private void uploadHeadIcon(final Bitmap bitmap)
			throws ClientProtocolException, IOException {
		// Shows a loading dialog, then posts sessionid, uid and the saved PNG as a multipart form.
		// The response handler is given the bitmap and this dialog.
		final Dialog dialog = new Dialog(getActivity(),
				R.style.loadingDialog);
		dialog.setContentView(R.layout.layout_progressbar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		File file = new File(INFO.HEAD_PATH
				+ "/"
				+ infoStore.getStringPref(
						getActivity(), "username") + "headicon.png");
		RequestParams params = new RequestParams();
		try {
			params.put("sessionid", infoStore.getStringPref(
					getActivity(), "sessionid"));
			params.put("uid", infoStore.getStringPref(getActivity(),
					"uid"));
			// RequestParams.put with a File throws FileNotFoundException if the file is missing.
			// The catch below then cancels the loading dialog.
			params.put("headimage", file);
			AsyncHttpClient uploader = new AsyncHttpClient();
			uploader.post(uploadUrl, params,
					new AvatarUploadResponseHandler(MyFragment.this, bitmap,
							dialog)
			);
		} catch (Exception e) {
			e.printStackTrace();
			dialog.cancel();
		}
	}

	/**
	 * 头像上传成功
	 * 
	 * @param response
	 *            response
	 * @param bitmap
	 *            头像
	 * @param dialog
	 *            动画
	 */
	protected void onHeadIconUploaded(AccountInfo response, Bitmap bitmap,
			final Dialog dialog) {
		// imagepath is stored before updateInfo because updateInfo reads headiconpath from
		// preferences when it builds its parameters.
		if (response.getErrorcode() == 0) {
			infoStore.setStringPref(getActivity(),
					"imagepath", response.getImagepath());
			// The upload's loading dialog is passed on, so the profile update's listeners can
			// close it.
			updateInfo(response.getImagepath(),
					TYPE_HEADICON, dialog);
			// The new bitmap is shown as soon as the upload succeeds, before the profile update
			// finishes.
			headIconView.setImageBitmap(bitmap);
		} else if (response.getErrorcode() == 106) {// 当前登录状态无效,需要重新登录
			Toast.makeText(getActivity(),
					"当前登录失效，请重新登录！", Toast.LENGTH_SHORT)
					.show();
			// Same handling as an expired session elsewhere: user data cleared, islogin false,
			// login screen started.
			infoStore
					.clearUserData(getActivity());
			infoStore.setBooleanPref(getActivity(),
					"islogin", false);
			Intent intent = new Intent(getActivity(), Login_Act.class);
			startActivity(intent);
		} else {
			Toast.makeText(getActivity(),
					"头像上传失败，请稍后再试！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 *            图片uri
	 */
	private void cropPhoto(Uri uri) {
		// Request code 3 brings the cropped image back to onActivityResult.
		startActivityForResult(BitmapUtil.createCropIntent(uri), 3);
	}

	/**
	 * 性别更换
	 */
	private void showSexDialog() {

		// Same pattern as the other selection dialogs: inflate, show an empty dialog, restyle it
		// with the view, then give the RadioGroup listener the dialog.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.act_modify_baby_sex, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		RadioGroup sexGroup = (RadioGroup) view.findViewById(R.id.modify_sex);
		builder.setView(view);
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
		.show();
		styleDialog(view, dialog);
		sexGroup.setOnCheckedChangeListener(new SexSelectListener(MyFragment.this,
				dialog));
	}

	/**
	 * 是否顺产
	 */
	private void showEutociaDialog() {

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.act_modify_baby_eutocia, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		RadioGroup eutociaGroup = (RadioGroup) view
				.findViewById(R.id.modify_entocia);
		builder.setView(view);
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.show();
		styleDialog(view, dialog);
		eutociaGroup.setOnCheckedChangeListener(new DeliveryTypeListener(MyFragment.this,
				dialog));
	}

	/**
	 * 与宝宝关系选择布局
	 */
	private void showRelationDialog() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.act_modify_baby_relation, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		RadioGroup relationGroup = (RadioGroup) view
				.findViewById(R.id.modify_relation);
		builder.setView(view);
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.show();
		styleDialog(view, dialog);
		relationGroup.setOnCheckedChangeListener(new RelationSelectListener(MyFragment.this,
				dialog));
	}

	/**
	 * 改变生日、更改预产期布局
	 * 
	 * @param type
	 *            type
	 */
	@SuppressLint("CutPasteId")
	private void showDatePicker(String type) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.act_modify_baby_date, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.date_datepicker);
		// The stored date is expected in yyyy-MM-dd form. A value shorter than 10 characters makes
		// the substring calls throw.
		selectedDate = infoStore.getStringPref(getActivity(), type).substring(
				0, 10);
		// Characters 0–3 are the year, 5–6 the month and 8–9 the day. The month has 1 subtracted
		// because DatePicker months start at 0, so "03" becomes 2.
		datePicker.init(Integer.parseInt(infoStore.getStringPref(getActivity(),
				type).substring(0, 4)), Integer.parseInt(infoStore
				.getStringPref(getActivity(), type).substring(5, 7)) - 1,
				Integer.parseInt(infoStore.getStringPref(getActivity(), type)
						.substring(8, 10)), new BirthDateChangedListener(MyFragment.this, type));
		RadioGroup dateGroup = (RadioGroup) view
				.findViewById(R.id.modify_date_btn);
		builder.setView(view);
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.show();
		styleDialog(view, dialog);
		// The type key ("birthday" or "expecteddate") is passed on, so one dialog layout serves
		// both fields.
		dateGroup.setOnCheckedChangeListener(new DateSaveListener(MyFragment.this,
				dialog, type));

	}

	/**
	 * 比较选取的日期是否在今天之后
	 * 
	 * @param datePickerView
	 *            datePickerView
	 * @return 布尔值
	 */
	boolean isDatePickerAfterToday(DatePicker datePickerView) {
		// Builds midnight of the picked day and compares it with the current moment. Picking today
		// returns false because that midnight has passed. Any later day returns true.
		boolean isAfter = false;
		Calendar today = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.set(datePickerView.getYear(), datePickerView.getMonth(),
				datePickerView.getDayOfMonth(), 0, 0, 0);
		if (c.after(today)) {
			isAfter = true;
		}
		return isAfter;
	}

	/**
	 * 修改Dialog样式：底部弹出、全宽
	 * @param view     view
	 * @param dialog   dialog
	 */
	private void styleDialog(View view, final Dialog dialog) {
		// Replaces the dialog's content with the given view, removes the decor padding, and docks
		// the window full-width at the bottom with the animationDialog style.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		window.setWindowAnimations(R.style.animationDialog);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
	}

	/**
	 * 修改宝宝信息
	 * 
	 * @param value
	 *            更改的值
	 * @param type
	 *            更改的类型
	 * @param dialog
	 *            动画
	 */
	protected void updateInfo(final String value, final int type,
			final Dialog dialog) {
		// Shows its own loading dialog. It posts the complete stored profile because the modify
		// endpoint takes every field. The changed field is overwritten from value according to
		// type.
		final Dialog loadingDialog = new Dialog(getActivity(),
				R.style.loadingDialog);
		loadingDialog.setContentView(R.layout.layout_progressbar);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		// Starts from the current stored values, so unchanged fields are sent exactly as stored.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", infoStore.getStringPref(getActivity(),
				"sessionid"));
		params.put("uid", infoStore.getStringPref(getActivity(), "uid"));
		params.put("bid", infoStore.getIntPref(getActivity(), "bid") + "");
		params.put("name", infoStore.getStringPref(getActivity(), "name"));
		params.put("birthday", infoStore.getStringPref(getActivity(), "birthday"));
		params.put("expecteddate",
				infoStore.getStringPref(getActivity(), "expecteddate"));
		params.put("sex", infoStore.getIntPref(getActivity(), "sex") + "");
		params.put("eutocia", infoStore.getIntPref(getActivity(), "eutocia") + "");
		params.put("related", infoStore.getIntPref(getActivity(), "related") + "");
		params.put("headiconpath",
				infoStore.getStringPref(getActivity(), "imagepath"));
		// TYPE_* keys: 1 icon, 3 sex, 4 birthday, 5 relation, 6 expected date, 7 delivery type.
		// The same keys drive onInfoUpdated, so they must stay distinct.
		switch (type) {
		case TYPE_HEADICON:
			// For the icon, the path is read again from preferences because onHeadIconUploaded
			// stored it just before calling.
			params.put("headiconpath",
					infoStore.getStringPref(getActivity(), "imagepath"));
			break;
		case TYPE_SEX:
			// parseInt normalises the number, so "02" is sent as "2". Non-numeric text throws
			// NumberFormatException here.
			params.put("sex", Integer.parseInt(value) + "");
			break;
		case TYPE_BIRTHDAY:
			// Only the first 10 characters are sent. The full value is what onInfoUpdated later
			// stores.
			params.put("birthday", value.substring(0, 10));
			break;
		case TYPE_RELATION:
			params.put("related", Integer.parseInt(value) + "");
			break;
		case TYPE_EXPECTED_DATE:
			params.put("expecteddate", value.substring(0, 10));
			break;
		case TYPE_EUTOCIA:
			params.put("eutocia", Integer.parseInt(value) + "");
			break;
		default:
			break;
		}
		mRequestQueue = SysApplication.getInstance()
				.getRequestQueue(getActivity());
		// The success listener gets value and type to store on success. Both listeners get the
		// selection dialog and the loading dialog.
		request = new SessionJsonRequest(Request.Method.POST, modifyUrl,
				new ProfileUpdateResponseListener(MyFragment.this, value, type,
						dialog, loadingDialog),
				new ProfileUpdateErrorListener(MyFragment.this, loadingDialog,
						dialog), params,
				infoStore.getStringPref(getActivity(), "sessionid"));
		// 7000 ms timeout with no retries.
		request.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1.0f));
		mRequestQueue.add(request);
	}

	/**
	 * 信息更新成功
	 * 
	 * @param response
	 *            返回的信息
	 * @param value
	 *            更改的值
	 * @param type
	 *            更改的类型
	 * @param dialog
	 *            选择框
	 */
	protected void onInfoUpdated(JSONObject response, String value, int type,
			Dialog dialog) {
		// Preferences change only here, after errorcode 0. A failed or rejected update leaves
		// every stored value as it was.
		AccountInfo info = new Gson().fromJson(response.toString(),
				AccountInfo.class);
		if (info.getErrorcode() == 0) {
			switch (type) {
			case TYPE_HEADICON:
				infoStore.setStringPref(getActivity(),
						"imagepath", value);
				break;
			case TYPE_SEX:
				infoStore.setIntPref(getActivity(), "sex",
						Integer.parseInt(value));
				break;
			case TYPE_BIRTHDAY:
				// The list cache is cleared before the new birthday is written.
				infoStore.clearListCache();
				// Writing a preference triggers onSharedPreferenceChanged while the fragment is
				// started, which refreshes the displayed values.
				infoStore.setStringPref(getActivity(),
						"birthday", value);
				break;
			case TYPE_RELATION:
				infoStore.setIntPref(getActivity(), "related",
						Integer.parseInt(value));
				break;
			case TYPE_EXPECTED_DATE:
				infoStore.setStringPref(getActivity(),
						"expecteddate", value);
				break;
			case TYPE_EUTOCIA:
				infoStore.setIntPref(getActivity(), "eutocia",
						Integer.parseInt(value));
				break;
			default:
				break;
			}
			Toast.makeText(getActivity(), "信息修改成功！",
					Toast.LENGTH_SHORT).show();
			// Closes the selection dialog passed in.
			dialog.dismiss();
		} else if (info.getErrorcode() == 106) {
			// An expired session clears user data, marks the user logged out and opens the login
			// screen.
			Toast.makeText(getActivity(),
					"当前登录失效，请重新登录！", Toast.LENGTH_SHORT)
					.show();
			infoStore
					.clearUserData(getActivity());
			infoStore.setBooleanPref(getActivity(),
					"islogin", false);
			Intent intent = new Intent(getActivity(), Login_Act.class);
			startActivity(intent);
		} else {
			// Other codes close the selection dialog and leave preferences unchanged.
			Toast.makeText(getActivity(), "信息修改失败，请稍后再试！",
					Toast.LENGTH_SHORT).show();
			dialog.dismiss();
		}
	}
	
	/**
	 * 退出登录
	 */
	public void logout() {
		// Clears user data and the islogin flag before opening LoginOrRegister_Act. The hosting
		// activity stays on the back stack.
		infoStore.clearUserData(getActivity());
		infoStore
				.setBooleanPref(getActivity(), "islogin", false);	
	    startActivity(new Intent(getActivity(), LoginOrRegister_Act.class));
	}
	 @Override  
	   public void setMenuVisibility( boolean isVisibleToUser)  
	   {  
	       // When this fragment is not the visible one, its root view is set to GONE. It is set
	       // back to VISIBLE when the fragment becomes visible again.
	       super.setMenuVisibility(isVisibleToUser);

	       if (getView() != null)  
	       {  
	           getView().setVisibility( isVisibleToUser ? View.VISIBLE : View.GONE);  
	       }  
	   }

	// 不在前台时不监听（其他界面逐项写入时数据不全），回到前台时重新显示
	@Override
	public void onStart() {
		super.onStart();
		// Registers before rebinding, so preference writes made from now on also refresh the
		// views.
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);
		bindViews(rootView);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Unregisters while stopped. onStart rebinds everything when the fragment returns.
		sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Any key change rebuilds every field from preferences, not just the field that changed.
		bindViews(rootView);
		
	}
	
}
