/*
 * Splash screen that waits two seconds and then either sends the user to login or registration, or
 * repeats the login with the saved username and password when a login flag is stored. A successful
 * reply is parsed with Gson and the account and first baby are written to preferences. The user is
 * then routed to baby-info entry, an avatar download or the main screen. The code shares state
 * through the AppPrefs store and the static backPressed flag, which handleBackPress sets and
 * WelcomeExitResetTask clears. Together these require two back presses within two seconds to exit.
 */
package com.raltebex.smallapple.first;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.entity_bean.AccountInfo;
import com.raltebex.smallapple.entity_bean.BabyInfo;
import com.raltebex.smallapple.entity_bean.CONST;
import com.raltebex.smallapple.entity_bean.INFO;
import com.raltebex.smallapple.main.Main_Act;
import com.raltebex.smallapple.util.AppPrefs;
import com.raltebex.smallapple.util.SessionJsonRequest;
import com.raltebex.smallapple.util.SysApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.DefaultRetryPolicy;
import com.loopj.android.http.AsyncHttpClient;
import stats.ActivityStatsAgent;

@SuppressLint("CommitPrefEdits")
public class Welcome_Act extends Activity {
    /**
     * Static so the timer task can reset it through the class; it is shared by every instance of
     * this activity in the process.
     */
    static Boolean backPressed = false;
    /**
     * Preference key that decides whether startup reuses the saved credentials; it is set to false
     * whenever auto-login fails.
     */
    public static final String LOGIN_FLAG_KEY = "islogin";
    AppPrefs prefs = new AppPrefs();

    String loginUrl = "https://api.app-server.example/user/login";
    private RequestQueue requestQueue;
    private Request<JSONObject> loginRequest;
    private ImageView channelIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_welcome);
        channelIcon = (ImageView) findViewById(R.id.ivChannel_act_welcome);
        SysApplication.getInstance().addActivity(this);
        // 360渠道使用专属的渠道图标
        channelIcon.setVisibility(View.INVISIBLE);
        if (CONST.CHANNEL_360.equals(INFO.CHANNEL)) {
            channelIcon.setImageResource(R.drawable.app_360_icon);
        }
        // The 2000 ms delay gives the splash its display time; the callback checks isFinishing, so
        // a screen closed during the wait does not navigate.
        Handler handler = new Handler(new WelcomeHandlerCallback(this));
        handler.sendEmptyMessageDelayed(0, 2000);

    }

    protected void requestLogin() {

        // Both login callbacks receive this dialog and cancel it when the request ends; it can be
        // cancelled with back but not by touching outside it.
        final Dialog dialog = new Dialog(Welcome_Act.this, R.style.loadingDialog);
        dialog.setContentView(R.layout.layout_progressbar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();


        // The credentials are read from preferences written by an earlier login; channel, from and
        // version come from INFO.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", prefs.getStringPref(Welcome_Act.this, "username"));
        params.put("pwd", prefs.getStringPref(Welcome_Act.this, "pwd"));
        params.put("channel", INFO.CHANNEL);
        params.put("from", INFO.FROM);
        params.put("version", INFO.VERSION);

        this.requestQueue = SysApplication.getInstance().getRequestQueue(getApplicationContext());

        loginRequest = new SessionJsonRequest(
                Request.Method.POST,
                loginUrl,
                new WelcomeLoginSuccessListener(this, dialog),
                new WelcomeLoginErrorListener(this, dialog), params, null
        );
        // A 7000 ms timeout with 0 retries and backoff 1.0 means a slow or failed login goes
        // straight to WelcomeLoginErrorListener, without resending the credentials.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1.0f));

        requestQueue.add(loginRequest);

    }

    protected void handleLoginResult(JSONObject response) {
        Gson gson = new Gson();
        // The org.json object is turned into a string so Gson can map it onto AccountInfo.
        AccountInfo accountInfo = gson.fromJson(response.toString(), AccountInfo.class);
        JsonArray babylist = accountInfo.getBabylist();

        // Error code 0 means success; any other value clears the login flag and sends the user to
        // log in by hand.
        if (accountInfo.getErrorcode() == 0) {

            prefs.clearListCache();

            // An account with no babies is sent to fill in baby info before it can reach the main
            // screen.
            if (babylist.size() == 0) {
                Toast.makeText(Welcome_Act.this, "请先填写宝宝信息", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, BabyInfo_Act.class);
                startActivity(intent);
                finish();
            } else {
                // Only the first baby in the list is used; it is serialized again so Gson can map
                // it onto BabyInfo.
                BabyInfo baby = gson.fromJson(accountInfo.getBabylist().get(0).getAsJsonObject().toString(), BabyInfo.class);

                // HeadIconDownloadHandler writes this same file name, so the existence check and
                // the download agree.
                File file = new File(INFO.HEAD_PATH + "/" + prefs.getStringPref(this, "username") + "headicon.png");
                // Preferences must be saved before downloading, because downloadHeadIcon reads the
                // icon URL back from the "imagepath" preference.
                saveAccountInfo(accountInfo, baby);
                // The icon is downloaded only when no local copy exists and the baby has a
                // non-empty head-icon path; a missing file with an empty path goes straight to
                // Main_Act.
                if (!file.exists() && !(baby.getHeadiconpath() == null) && (baby.getHeadiconpath().length()) != 0) {
                    downloadHeadIcon();
                } else {
                    Intent intent = new Intent(this, Main_Act.class);
                    startActivity(intent);
                    finish();
                }

            }
        } else {
            Toast.makeText(Welcome_Act.this, "自动登录失败，请重新登录！", Toast.LENGTH_SHORT).show();
            // Clearing the flag makes the next launch show the login screen instead of retrying.
            prefs.setBooleanPref(Welcome_Act.this.getApplicationContext(), LOGIN_FLAG_KEY, false);
            Intent intent = new Intent(this, LoginOrRegister_Act.class);
            startActivity(intent);
            finish();
        }
    }

    private void saveAccountInfo(AccountInfo accountInfo, BabyInfo baby) {
        prefs.setStringPref(Welcome_Act.this.getApplicationContext(), "username", accountInfo.getUsername());
        prefs.setStringPref(Welcome_Act.this.getApplicationContext(), "sessionid", accountInfo.getSessionid());
        prefs.setStringPref(Welcome_Act.this.getApplicationContext(), "nickname", accountInfo.getNickname());
        prefs.setStringPref(Welcome_Act.this.getApplicationContext(), "uid", accountInfo.getUid());

        // This guard skips the baby fields when the list is empty; handleLoginResult only calls
        // the method with a non-empty list.
        if (accountInfo.getBabylist().size() != 0) {
            prefs.setIntPref(Welcome_Act.this.getApplicationContext(), "bid", baby.getBid());
            prefs.setStringPref(Welcome_Act.this.getApplicationContext(), "name", baby.getName());
            prefs.setStringPref(Welcome_Act.this.getApplicationContext(), "birthday", baby.getBirthday());
            prefs.setStringPref(Welcome_Act.this.getApplicationContext(), "expecteddate", baby.getExpecteddate());
            prefs.setIntPref(Welcome_Act.this.getApplicationContext(), "sex", baby.getSex());
            prefs.setIntPref(Welcome_Act.this.getApplicationContext(), "eutocia", baby.getEutocia());
            prefs.setStringPref(Welcome_Act.this.getApplicationContext(), "imagepath", baby.getHeadiconpath());
            prefs.setIntPref(Welcome_Act.this.getApplicationContext(), "related", baby.getRelated());
        }
    }


    private void downloadHeadIcon() {
        final Dialog dialog = new Dialog(Welcome_Act.this, R.style.loadingDialog);
        dialog.setContentView(R.layout.layout_progressbar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
        String imagePath = prefs.getStringPref(Welcome_Act.this, "imagepath");
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // The handler, not this method, starts Main_Act; this call returns at once and the
        // download runs asynchronously.
        httpClient.get(imagePath, new HeadIconDownloadHandler(this, dialog));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the pending login here keeps Volley from delivering its callbacks to a
        // destroyed activity.
        if (loginRequest != null) {
            loginRequest.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        }
        return false;
    }

    // 判断用户是否点击了2次回退键
    private void handleBackPress() {
        // The first press sets the flag, shows a toast and schedules WelcomeExitResetTask 2000 ms
        // later; a second press before then exits the app.
        if (!backPressed) {
            backPressed = true;
            Toast.makeText(Welcome_Act.this, "再按一次退出应用", Toast.LENGTH_SHORT)
                    .show();
            // A new Timer is created for each first press.
            Timer timer = new Timer();
            TimerTask task = new WelcomeExitResetTask(this);
            timer.schedule(task, 2000);
        } else if (backPressed) {
            // The stats agent is notified of the exit before SysApplication closes the app.
            ActivityStatsAgent.onKillProcess(Welcome_Act.this);
            ActivityStatsAgent.onAppExit();
            SysApplication.getInstance().exitApp();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause are reported to ActivityStatsAgent in matching pairs.
        ActivityStatsAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityStatsAgent.onPause(this);
    }

}
