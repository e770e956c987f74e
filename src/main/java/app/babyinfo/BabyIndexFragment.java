/*
 * Drives the baby home screen: a header with the baby's name, age and head icon taken from the
 * stored login preferences, plus tiles that open list activities. Tapping the icon opens a bottom
 * dialog. HeadIconChoiceListener then starts a gallery pick (request 1) or a camera capture
 * (request 2), and onActivityResult sends either result to a crop (request 3). The cropped bitmap
 * is saved as a PNG, uploaded through HeadIconUploadCallback, and then the whole baby record is
 * posted again by modifyBabyInfo so the server holds the new icon path. Between onStart and onStop
 * the fragment listens on the account SharedPreferences and rebuilds the header on any change.
 */
package app.babyinfo;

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
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.Fragment;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.account.Login_Act;
import com.raltebex.smallapple.entity_bean.AccountInfo;
import com.raltebex.smallapple.entity_bean.INFO;
import com.raltebex.smallapple.main.main_index.early_list.Early_List_Act;
import com.raltebex.smallapple.main.main_index.feed_list.Feed_List_Act;
import com.raltebex.smallapple.main.main_index.grow_list.Grow_List_Act;
import com.raltebex.smallapple.util.AppPrefs;
import com.raltebex.smallapple.util.BitmapUtil;
import com.raltebex.smallapple.util.SessionJsonRequest;
import com.raltebex.smallapple.util.SysApplication;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;


/**
 * 宝宝首页
 */

public class BabyIndexFragment extends Fragment implements android.content.SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

    private View rootView;
    private LinearLayout growTestLayout, perTrainLayout, scienceFeedingLayout, headerLayout;
    private TextView babyNameView, babyAgeView;
    private ImageView headIconView, headIconBgView;
    /**
     * Set by loadBabyInfo from the second element of AppPrefs.getBabyAge(). Because it is static,
     * it holds the age loaded by the most recent instance and other classes can read it without a
     * fragment reference.
     */
    public static int babyAge;
    private String babyAgeText;
    private int spareIntA, spareIntB, spareIntC, spareIntD, spareIntE, spareIntF;
    private String spareString;

    private SharedPreferences prefs;
    private AppPrefs loginPrefs; // 记录用户登录的信息
    /**
     * Written by HeadIconChoiceListener just before it launches the camera. onActivityResult uses
     * it as the crop source when the camera returns no intent data. It is package-private so the
     * listener can set it.
     */
    Uri cameraImageUri; // 存储摄像头图片的uri

    private String modifyInfoUrl = "https://api.app.example/baby/modifyinfo";
    private String uploadHeadImageUrl = "https://api.app.example/baby/uploadheadimage";
    private RequestQueue requestQueue;
    private Request<JSONObject> modifyInfoRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loginPrefs must exist before onCreateView, because bindViews reads the username, name
        // and birthday from it.
        loginPrefs = new AppPrefs(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_index, null);
        // Used only to register and unregister the change listener in onStart and onStop; header
        // values are always read through loginPrefs.
        prefs = getActivity().getSharedPreferences(INFO.SHARED_ACCOUNT, Context.MODE_APPEND);

        // bindViews has to run first, because adjustLayoutSizes reads headerLayout, headIconView
        // and headIconBgView, which it assigns.
        bindViews(rootView);
        adjustLayoutSizes();
        return rootView;
    }

    /**
     * 对主页Widget设置参数
     */
    private void adjustLayoutSizes() {
        // Sizes come from the raw display in pixels. For example, a 1080x1920 screen gives a
        // header of (int)(1920*0.38)=729 and an icon and backing image of (int)(1080*0.35)=378
        // square. The params are changed in place before the view is attached, so the first layout
        // uses them.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        headerLayout.getLayoutParams().height = (int) (height * 0.38);
        ViewGroup.LayoutParams params = headIconView.getLayoutParams();
        params.height = (int) (width * 0.35);
        params.width = (int) (width * 0.35);
        ViewGroup.LayoutParams params2 = headIconBgView.getLayoutParams();
        params2.height = (int) (width * 0.35);
        params2.width = (int) (width * 0.35);
    }

    /**
     * 初始化Widget
     * 
     * @param view
     */
    @SuppressLint("SdCardPath")
    private void bindViews(View view) {
        // bindViews runs again from onStart and on every preference change. Each run re-finds the
        // views, re-sets the same click listeners and re-decodes the icon file.
        growTestLayout = (LinearLayout) view.findViewById(R.id.index_grow_test);
        perTrainLayout = (LinearLayout) view.findViewById(R.id.index_per_train);
        scienceFeedingLayout = (LinearLayout) view.findViewById(R.id.index_science_feeding);
        babyNameView = (TextView) view.findViewById(R.id.index_baby_name);
        babyAgeView = (TextView) view.findViewById(R.id.index_baby_age);
        headerLayout = (LinearLayout) view.findViewById(R.id.index_linear1);
        headIconView = (ImageView) view.findViewById(R.id.index_head_iv);
        headIconBgView = (ImageView) view.findViewById(R.id.index_head_iv_bg);

        growTestLayout.setOnClickListener(this);
        perTrainLayout.setOnClickListener(this);
        scienceFeedingLayout.setOnClickListener(this);
        headIconView.setOnClickListener(this);

        view.findViewById(R.id.index_science_sleeping).setOnClickListener(this);
        view.findViewById(R.id.index_protect_sickness).setOnClickListener(this);
        view.findViewById(R.id.index_family_firstAid).setOnClickListener(this);
        view.findViewById(R.id.index_common_nursing).setOnClickListener(this);
        view.findViewById(R.id.index_emotion_deal).setOnClickListener(this);

        // The icon file path is HEAD_PATH + "/" + username + "headicon.png". The same expression
        // is used when onActivityResult saves the crop and when uploadHeadIcon sends it, so all
        // three must stay identical. If the file is missing, decodeFile returns null and the
        // current image is kept.
        Bitmap headIcon = BitmapFactory.decodeFile(INFO.HEAD_PATH + "/" + loginPrefs.getStringPref(getActivity(), "username") + "headicon.png");
        if (headIcon != null) {
            headIconView.setImageBitmap(headIcon);
        }
        // An empty name leaves whatever text the view already has; only a non-empty stored name
        // replaces it.
        if (loginPrefs.getStringPref(getActivity(), "name").length() != 0) {
            babyNameView.setText(loginPrefs.getStringPref(getActivity(), "name"));
        }
        // The age is derived from the birthday, so loadBabyInfo runs only once a birthday has been
        // stored.
        if (loginPrefs.getStringPref(getActivity(), "birthday").length() != 0) {
            loadBabyInfo();
        }
    }

    /**
     * 获得宝宝信息
     */
    public void loadBabyInfo() {
        // getBabyAge returns a pair: element 0 is the display text and element 1 is a number.
        // Integer.valueOf throws NumberFormatException if element 1 is not numeric.
        Object[] ages = loginPrefs.getBabyAge();
        babyAge = Integer.valueOf(ages[1].toString());
        babyAgeText = ages[0].toString();
        babyAgeView.setText(babyAgeText);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The feeding tile opens Feed_List_Act with no extra.
        // The sleeping, sickness, first-aid, nursing and emotion tiles open the same activity with
        // an EXTRA_TYPE value that selects which list it shows.
        switch (v.getId()) {
            case R.id.index_head_iv:
                showHeadIconDialog();
                break;
            case R.id.index_grow_test:
                startActivity(new Intent(getActivity(), Grow_List_Act.class));
                break;
            case R.id.index_per_train:
                startActivity(new Intent(getActivity(), Early_List_Act.class));
                break;
            case R.id.index_science_feeding:
                startActivity(new Intent(getActivity(), Feed_List_Act.class));
                break;
            case R.id.index_science_sleeping:
                Intent intent2 = new Intent(getActivity(), Feed_List_Act.class);
                intent2.putExtra(Feed_List_Act.EXTRA_TYPE, Feed_List_Act.TYPE_SLEEP);
                startActivity(intent2);
                break;
            case R.id.index_protect_sickness:
                Intent intent3 = new Intent(getActivity(), Feed_List_Act.class);
                intent3.putExtra(Feed_List_Act.EXTRA_TYPE, Feed_List_Act.TYPE_SECURITY);
                startActivity(intent3);
                break;
            case R.id.index_family_firstAid:
                Intent intent4 = new Intent(getActivity(), Feed_List_Act.class);
                intent4.putExtra(Feed_List_Act.EXTRA_TYPE, Feed_List_Act.TYPE_FIRST_AID);
                startActivity(intent4);
                break;
            case R.id.index_common_nursing:
                Intent intent5 = new Intent(getActivity(), Feed_List_Act.class);
                intent5.putExtra(Feed_List_Act.EXTRA_TYPE, Feed_List_Act.TYPE_NURSING);
                startActivity(intent5);
                break;
            case R.id.index_emotion_deal:
                Intent intent6 = new Intent(getActivity(), Feed_List_Act.class);
                intent6.putExtra(Feed_List_Act.EXTRA_TYPE, Feed_List_Act.TYPE_EMOTION);
                startActivity(intent6);
                break;
            default:
                break;
        }
    }

    /**
     * 显示选择照片来源的对话框
     */
    private void showHeadIconDialog() {
        // The layout inflated here becomes the dialog content. Its RadioGroup gets the choice
        // listener only after the window has been configured.
        final View chooseHead = LayoutInflater.from(getActivity()).inflate(R.layout.act_modify_baby_headicon, null);
        new AlertDialog.Builder(getActivity()).setView(chooseHead);
        final RadioGroup group = (RadioGroup) chooseHead.findViewById(R.id.modify_2headicon);
        // The dialog is shown first. configureDialogWindow then replaces its content with
        // chooseHead and pins it full-width at the bottom.
        final Dialog dialog = new AlertDialog.Builder(getActivity()).show();
        configureDialogWindow(chooseHead, dialog);
        // The listener receives the dialog so it can close it once a source has been picked.
        group.setOnCheckedChangeListener(new HeadIconChoiceListener(this, dialog));
    }

    /**
     * 选择相机应用返回后向其索要图片，进行裁剪
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 2 come from HeadIconChoiceListener and code 3 from startCrop. Any exception
        // thrown while handling a result is printed by the outer catch and otherwise ignored,
        // leaving the old icon in place.
        try {
            ContentResolver contentResolver = getActivity().getContentResolver();
            switch (requestCode) {
                case 1: // 本地选择照片后的回调
                case 2: // 相机选择后的回调
                    if (resultCode != Activity.RESULT_OK) {
                        break;
                    }
                    // A gallery pick returns its image URI in data. When the camera returns no
                    // intent, as can happen after it writes to the EXTRA_OUTPUT file, the URI
                    // prepared before launch is cropped instead.
                    if (null != data) {
                        Uri uri = data.getData();
                        startCrop(uri);
                    } else {
                        if (cameraImageUri != null) {
                            startCrop(cameraImageUri);
                        }
                    }
                    break;
                case 3: // 裁剪后更新选择的照片并存储在本机和服务器
                    if (null != data) {
                        Bitmap headIcon = BitmapUtil.getCroppedBitmap(data, contentResolver);
                        File path = new File(INFO.HEAD_PATH);
                        // The directory is created if needed so that the FileOutputStream below
                        // can open the icon file.
                        if (!path.exists()) {
                            path.mkdirs();
                        }
                        File iconFile = new File(INFO.HEAD_PATH + "/" + loginPrefs.getStringPref(getActivity(), "username") + "headicon.png");
                        // try-with-resources closes the stream. If the write fails, a toast is
                        // shown and break leaves the switch, so no upload is attempted from a
                        // missing or partial file.
                        try (FileOutputStream fos = new FileOutputStream(iconFile)) {
                            headIcon.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "头像上传失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // The upload reads the file from disk rather than the bitmap, so it must
                        // come after the save. The bitmap is passed along only to set the view
                        // once the server accepts it.
                        uploadHeadIcon(headIcon);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传头像
     * 
     * @throws IOException
     * @throws ClientProtocolException
     */
    private void uploadHeadIcon(final Bitmap headIcon) throws ClientProtocolException, IOException {
        // The loading dialog can be dismissed with Back but not by touching outside.
        // HeadIconUploadCallback cancels it, and on success modifyBabyInfo also hands it to the
        // modify listeners.
        final Dialog loadingDg = new Dialog(getActivity(), R.style.loadingDialog);
        loadingDg.setContentView(R.layout.layout_progressbar);
        loadingDg.setCanceledOnTouchOutside(false);
        loadingDg.setCancelable(true);
        loadingDg.show();
        File iconFile = new File(INFO.HEAD_PATH + "/" + loginPrefs.getStringPref(getActivity(), "username") + "headicon.png");
        RequestParams params = new RequestParams();
        try {
            params.put("sessionid", loginPrefs.getStringPref(getActivity(), "sessionid"));
            params.put("uid", loginPrefs.getStringPref(getActivity(), "uid"));
            // An exception while building the multipart params or starting the post cancels the
            // dialog and shows the same failure toast used for other upload errors.
            params.put("headimage", iconFile);

            AsyncHttpClient uploader = new AsyncHttpClient();
            uploader.post(uploadHeadImageUrl, params, new HeadIconUploadCallback(this, headIcon, loadingDg));
        } catch (Exception e) {
            e.printStackTrace();
            loadingDg.cancel();
            Toast.makeText(getActivity(), "头像上传失败，请稍后再试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Error code 0 stores the server's image path and then posts the baby record, which must read
     * that path; only then is the new icon shown. Code 106 clears the stored user data, sets
     * islogin to false and opens Login_Act. Any other code only shows a toast. The callback
     * cancels loadingDg after this method returns.
     */
    protected void onHeadIconUploaded(AccountInfo accountInfo, Bitmap headIcon, Dialog loadingDg) {
        if (accountInfo.getErrorcode() == 0) {
            loginPrefs.setStringPref(getActivity(), "imagepath", accountInfo.getImagepath());
            // The upload's loading dialog is passed on so the modify request's listeners close it
            // as well.
            modifyBabyInfo(loadingDg);
            headIconView.setImageBitmap(headIcon);
        } else if (accountInfo.getErrorcode() == 106) {
            Toast.makeText(getActivity(), "当前登录失效，请重新登录！", Toast.LENGTH_SHORT).show();
            loginPrefs.clearUserData(getActivity());
            loginPrefs.setBooleanPref(getActivity(), "islogin", false); // 标识登录的状态，设置为假
            startActivity(new Intent(getActivity(), Login_Act.class));
        } else {
            Toast.makeText(getActivity(), "头像上传失败，请稍后再试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 上传头像后将服务器上头像地址更新
     * 
     * @param loadingDialog
     */
    protected void modifyBabyInfo(final Dialog loadingDialog) {
        // A second loading dialog covers the modify request. Both this one and loadingDialog are
        // cancelled by whichever listener Volley calls.
        final Dialog loadingDg = new Dialog(getActivity(), R.style.loadingDialog);
        loadingDg.setContentView(R.layout.layout_progressbar);
        loadingDg.setCanceledOnTouchOutside(false);
        loadingDg.setCancelable(true);
        loadingDg.show();
        // Every field is read back from stored preferences. Integer prefs are turned into strings
        // by concatenation, for example sex 1 becomes "1". headiconpath takes the imagepath that
        // onHeadIconUploaded has just saved.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", loginPrefs.getStringPref(getActivity(), "sessionid"));
        params.put("uid", loginPrefs.getStringPref(getActivity(), "uid"));
        params.put("bid", "" + loginPrefs.getIntPref(getActivity(), "bid"));
        params.put("name", loginPrefs.getStringPref(getActivity(), "name"));
        params.put("birthday", loginPrefs.getStringPref(getActivity(), "birthday"));
        params.put("expecteddate", loginPrefs.getStringPref(getActivity(), "expecteddate"));
        params.put("sex", "" + loginPrefs.getIntPref(getActivity(), "sex"));
        params.put("eutocia", "" + loginPrefs.getIntPref(getActivity(), "eutocia"));
        params.put("related", "" + loginPrefs.getIntPref(getActivity(), "related"));
        params.put("headiconpath", loginPrefs.getStringPref(getActivity(), "imagepath"));
        requestQueue = SysApplication.getInstance().getRequestQueue(getActivity());
        // The success listener receives (loadingDialog, loadingDg) and the error listener receives
        // them in the reverse order. Both listeners cancel both dialogs.
        modifyInfoRequest = new SessionJsonRequest(Request.Method.POST, modifyInfoUrl, new ModifyInfoSuccessListener(this, loadingDialog, loadingDg), new ModifyInfoErrorListener(this, loadingDg,
                loadingDialog), params, loginPrefs.getStringPref(getActivity(), "sessionid"));
        // Uses a 7000 ms timeout and zero retries, so the backoff multiplier of 1 never applies.
        modifyInfoRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1f));
        requestQueue.add(modifyInfoRequest);
    }

    /**
     * On code 0 or an unknown code, this dismisses the upload dialog passed in. On code 106 it
     * leaves dialog closing to ModifyInfoSuccessListener, which cancels both dialogs after this
     * returns.
     */
    protected void onModifyInfoResponse(JSONObject response, Dialog loadingDg) {
        AccountInfo accountInfo = new Gson().fromJson(response.toString(), AccountInfo.class);
        if (accountInfo.getErrorcode() == 0) {
            loadingDg.dismiss();
        } else if (accountInfo.getErrorcode() == 106) {
            Toast.makeText(getActivity(), "当前登录失效，请重新登录！", Toast.LENGTH_SHORT).show();
            loginPrefs.clearUserData(getActivity());
            loginPrefs.setBooleanPref(getActivity(), "islogin", false); // 标识登录的状态，设置为假
            startActivity(new Intent(getActivity(), Login_Act.class));
        } else {
            Toast.makeText(getActivity(), "信息修改失败，请稍后再试！", Toast.LENGTH_SHORT).show();
            loadingDg.dismiss();
        }
    }

    /**
     * 截图
     */
    private void startCrop(Uri uri) {
        // BitmapUtil builds the crop intent, and result code 3 brings the cropped image back to
        // onActivityResult.
        Intent intent = BitmapUtil.createCropIntent(uri);
        startActivityForResult(intent, 3);
    }

    /**
     * 配置选择照片来源对话框的窗口
     * 
     * @param layoutId
     * @param dialog
     */
    private void configureDialogWindow(View layoutId, Dialog dialog) {
        // Touching outside cancels the dialog. Clearing the decor padding and using MATCH_PARENT
        // width lets the content reach both screen edges, and BOTTOM gravity anchors it like a
        // sheet.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layoutId);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setWindowAnimations(R.style.animationDialog);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.gravity = Gravity.BOTTOM;
        window.setAttributes(attr);
    }

    /**
     * 重写父类的方法，根据可见性显示或隐藏头部视图
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Hosts such as FragmentPagerAdapter call this to mark the current page. The root view is
        // set to GONE while the fragment is not the visible one.
        super.setMenuVisibility(menuVisible);
        if (this.getView() != null) {
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    // 不在前台时不监听，回到前台时重新显示
    @Override
    public void onStart() {
        // Registering here and unregistering in onStop limits header refreshes to when the
        // fragment is started. Calling bindViews here picks up icon or info changes made elsewhere
        // while it was stopped.
        super.onStart();
        prefs.registerOnSharedPreferenceChangeListener(this);
        bindViews(rootView);
    }

    @Override
    public void onStop() {
        super.onStop();
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * 当宝宝监护信息更新时自动更改首页上的显示
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any changed key rebuilds the whole header, regardless of which value changed.
        bindViews(rootView);
    }

}
