/*
 * Notice list screen. On creation it fetches, through Volley, the notices released within the last
 * year, then inflates one row per notice into a vertical layout. The request's success and error
 * listeners are given the loading dialog, and handleResponse decides what the reply means from its
 * error code. The request is kept in a field so onDestroy can cancel it.
 */
package com.raltebex.smallapple.main.main_my.my_set;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.account.Login_Act;
import com.raltebex.smallapple.entity_bean.AccountInfo;
import com.raltebex.smallapple.entity_bean.NoticeInfo;
import com.raltebex.smallapple.util.AppPrefs;
import com.raltebex.smallapple.util.SessionJsonRequest;
import com.raltebex.smallapple.util.SysApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.Calendar;

import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.DefaultRetryPolicy;
import stats.ActivityStatsAgent;

public class Set_Notice_Act extends Activity implements View.OnClickListener {

    private ImageView backButton;
    private LinearLayout noticeList;

    private RequestQueue requestQueue;
    /**
     * The query string is completed in loadNotices by appending parameters after the trailing "?".
     */
    private String requestUrl = "https://api.learning-app.example/notice/noticelist?";
    private Request<JSONObject> request;

    private AppPrefs prefs = new AppPrefs();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_notice);
        SysApplication.getInstance().addActivity(this);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.notice_back);

        noticeList = (LinearLayout) findViewById(R.id.notice_list);
        this.loadNotices();
        backButton.setOnClickListener(this);
    }

    private void loadNotices() {
        Dialog pd = new Dialog(this, R.style.loadingDialog);
        pd.setContentView(R.layout.layout_progressbar);
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);
        pd.show();

        // Ask for the notices released since the same day one year ago
        Calendar cld = Calendar.getInstance();
        String year = "" + (cld.get(Calendar.YEAR) - 1);
        String month = "" + (cld.get(Calendar.MONTH) + 1);
        if (month.length() != 2) {
            month = "0" + month;
        }
        String day = "" + cld.get(Calendar.DAY_OF_MONTH);
        if (day.length() != 2) {
            day = "0" + day;
        }
        String time = year + "-" + month + "-" + day;
        // The field itself is extended; only initViews calls loadNotices, once per instance. The
        // session id is sent both in the query and to SessionJsonRequest.
        this.requestUrl += "sessionid=" + prefs.getStringPref(this, "sessionid")
                + "&uid=" + prefs.getStringPref(this, "uid") + "&releasetime=" + time;
        requestQueue = SysApplication.getInstance().getRequestQueue(this.getApplicationContext());

        request = new SessionJsonRequest(Request.Method.GET, requestUrl,
                new NoticeLoadListener(this, pd),
                new NoticeErrorListener(this, pd), null, prefs.getStringPref(this, "sessionid"));
        // 7-second timeout, no retries, backoff multiplier 1.
        request.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1f));
        requestQueue.add(request);
    }

    /**
     * Maps the reply onto AccountInfo. Error code 0 shows the notices; 106 clears the stored user
     * data, marks the user logged out, opens Login_Act and closes this screen; any other code
     * shows a failure toast.
     */
    protected void handleResponse(JSONObject result) {
        Gson g = new Gson();
        AccountInfo info = g.fromJson(result.toString(), AccountInfo.class);
        int code = info.getErrorcode();
        if (code == 0) {

            this.showNotices(info.getNoticelist());

        } else if (code == 106) {
            Toast.makeText(this, "当前登录失效，请重新登录！", Toast.LENGTH_SHORT).show();
            prefs.clearUserData(this.getApplicationContext());
            prefs.setBooleanPref(this.getApplicationContext(), "islogin", false);
            startActivity(new Intent(this, Login_Act.class));
            this.finish();
        } else {
            Toast.makeText(this, "信息获取失败，请稍后再试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An empty list only shows a toast; otherwise each entry is parsed into NoticeInfo and added
     * as a row in the order the server sent it.
     */
    private void showNotices(JsonArray list) {
        if (list.size() == 0) {
            Toast.makeText(this, "暂无通知！", Toast.LENGTH_SHORT).show();
        } else {
            Gson g = new Gson();
            NoticeInfo info;
            for (int i = 0; i < list.size(); i++) {
                View view = this.getLayoutInflater().inflate(R.layout.layout_set_notice, null);
                TextView title = (TextView) view.findViewById(R.id.notice_name);
                TextView time = (TextView) view.findViewById(R.id.notice_time);
                info = g.fromJson(list.get(i).getAsJsonObject().toString(), NoticeInfo.class);
                title.setText(info.getTitle());
                time.setText(info.getReleasetime());
                // Each row gets its own listener holding that row's NoticeInfo, so a tap opens the
                // matching notice.
                view.setOnClickListener(new NoticeOpenClickListener(this, info));
                noticeList.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_back:
                onBackPressed();
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops Volley from delivering the reply to this finished activity.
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
