/*
 * Feedback form where the user types a suggestion and a contact. The input is checked for length,
 * and a POST with the text, the contact, the session and the build details is sent through Volley.
 * handleResponse reads the reply's error code: on success the screen closes, and on code 106 the
 * user is logged out and sent to Login_Act. The request is held in a field so onDestroy can cancel
 * it.
 */
package com.raltebex.smallapple.main.main_my.my_set;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.account.Login_Act;
import com.raltebex.smallapple.entity_bean.AccountInfo;
import com.raltebex.smallapple.entity_bean.INFO;
import com.raltebex.smallapple.util.AppPrefs;
import com.raltebex.smallapple.util.SessionJsonRequest;
import com.raltebex.smallapple.util.SysApplication;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.DefaultRetryPolicy;
import stats.ActivityStatsAgent;

public class Set_Suggest_Act extends Activity implements View.OnClickListener {

    private ImageView backButton;
    private EditText contentEdit;
    private EditText contactEdit;
    private Button submitButton;

    private RequestQueue requestQueue;
    private String requestUrl = "https://api.learning-app.example/feedback/suggestion";
    private Request<JSONObject> request;

    private AppPrefs prefs = new AppPrefs();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_suggestion);
        SysApplication.getInstance().addActivity(this);
        this.initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.suggest_back);
        contactEdit = (EditText) findViewById(R.id.suggest_qqtel);
        submitButton = (Button) findViewById(R.id.suggest_submit);
        contentEdit = (EditText) findViewById(R.id.suggest_word);

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.suggest_back:
                onBackPressed();
                this.finish();
                break;
            case R.id.suggest_submit:
                this.validateInput();
                break;
        }
    }

    /**
     * Lengths are counted in chars: a suggestion needs at least 10 and the contact at least 5. The
     * suggestion is checked first, so a 9-character suggestion is refused with a toast and nothing
     * is sent.
     */
    private void validateInput() {
        if (contentEdit.getText().toString().length() < 10) {
            Toast.makeText(this, "意见内容必须大于十个字", Toast.LENGTH_SHORT).show();
        } else if (contactEdit.getText().toString().length() < 5) {
            Toast.makeText(this, "联系方式不符合规范", Toast.LENGTH_SHORT).show();
        } else {
            this.submitFeedback();
        }
    }

    private void submitFeedback() {
        // This dialog is passed to both listeners rather than closed here.
        Dialog pd = new Dialog(this, R.style.loadingDialog);
        pd.setContentView(R.layout.layout_progressbar);
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);
        pd.show();

        // Form fields for the POST body; the session id goes here and also as the last argument to
        // SessionJsonRequest.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", prefs.getStringPref(this, "sessionid"));
        params.put("uid", prefs.getStringPref(this, "uid"));
        params.put("channel", INFO.CHANNEL);
        params.put("from", INFO.FROM);
        params.put("version", INFO.VERSION);
        params.put("phone_qq", contactEdit.getText().toString());
        params.put("content", contentEdit.getText().toString());

        requestQueue = SysApplication.getInstance().getRequestQueue(this);

        request = new SessionJsonRequest(Request.Method.POST, requestUrl,
                new SuggestLoadListener(this, pd),
                new SuggestErrorListener(this, pd), params, prefs.getStringPref(this, "sessionid"));
        // 7-second timeout, no retries, backoff multiplier 1, so a slow server gets one attempt
        // only.
        request.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1f));
        requestQueue.add(request);
    }

    /**
     * The reply is read as AccountInfo and only its error code is used. Code 0 thanks the user and
     * leaves the screen; 106 clears the stored user data, sets islogin false and opens Login_Act
     * before finishing; any other code keeps the form filled for another try.
     */
    protected void handleResponse(JSONObject result) {
        Gson g = new Gson();
        AccountInfo info = g.fromJson(result.toString(), AccountInfo.class);
        int code = info.getErrorcode();
        if (code == 0) {
            Toast.makeText(this, "发送成功，感谢您的反馈！", Toast.LENGTH_SHORT).show();
            onBackPressed();
            this.finish();
        } else if (code == 106) {
            Toast.makeText(this, "当前登录失效，请重新登录！", Toast.LENGTH_SHORT).show();
            prefs.clearUserData(this.getApplicationContext());
            prefs.setBooleanPref(this.getApplicationContext(), "islogin", false);
            startActivity(new Intent(this, Login_Act.class));
            this.finish();
        } else {
            Toast.makeText(this, "反馈信息发送失败，请稍后再试！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling makes Volley drop the reply, so no toast or navigation fires for a destroyed
        // activity.
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Paired with onPause so the stats agent sees each visit to this screen.
     */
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
