/*
 * First step of password recovery: the user enters an 11-character phone number, asks for an SMS
 * code and submits it for checking. requestVerifyCode posts the phone number with no session. On
 * any successful reply, SendCodeSuccessListener starts a 60-second VerifyCountDownTimer, and
 * onSendCodeResponse stores the returned random and sessionid in AppPrefs. verifyCode will not
 * send until a random is stored; it then posts the code, random and sessionid, and errorcode 0
 * opens PasswordReset2_Act. Each request shows a loading dialog that its listeners close, and
 * onDestroy cancels whichever requests are still pending.
 */
package com.raltebex.smallapple.account.password;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.entity_bean.AccountInfo;
import com.raltebex.smallapple.util.AppPrefs;
import com.raltebex.smallapple.util.SessionJsonRequest;
import com.raltebex.smallapple.util.SysApplication;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

import stats.ActivityStatsAgent;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * @ClassName: PasswordReset1_Act
 * @Description: 密码重置Activity_1，获取验证码. 验证码发送后60秒内不能重复获取。
 */
public class PasswordReset1_Act extends Activity implements View.OnClickListener {

    private ImageView backButton; // 返回按钮
    private EditText phoneInput; // 输入框
    private Button nextButton; // 下一步跳转
    /**
     * Package-private so that VerifyCountDownTimer can lock the button and rewrite its text during
     * the countdown.
     */
    TextView getCodeButton; // 获取验证码
    private EditText codeInput; // 验证码输入框

    private RequestQueue requestQueue;
    /**
     * There is a separate field for each kind of request so onDestroy can cancel both. Each field
     * keeps only the latest request of its kind.
     */
    private Request<JSONObject> sendCodeRequest;
    private Request<JSONObject> verifyCodeRequest;

    private AppPrefs prefsHelper = new AppPrefs(); // 自定义的数据读写文件
    private String findPwdUrl = "https://api.sample-app.example/user/findpwd";
    private String findPwdCodeUrl = "https://api.sample-app.example/user/findpwdcode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pwd_reset1);
        SysApplication.getInstance().addActivity(this); // 添加Activity到Activity容器管理器
        initViews(); // 初始化操作
    }

    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.reset1_input_tel);
        getCodeButton = (TextView) findViewById(R.id.reset1_get_verify);
        backButton = (ImageView) findViewById(R.id.reset1_back);
        codeInput = (EditText) findViewById(R.id.reset1_input_code);
        nextButton = (Button) findViewById(R.id.reset1_next);

        getCodeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.reset1_back:
            onBackPressed();
            this.finish();
            break;
        case R.id.reset1_get_verify:
            if (checkPhone(phoneInput.getText().toString())) {
                requestVerifyCode(phoneInput.getText().toString());
            }
            break;
        case R.id.reset1_next:
            String code = codeInput.getText().toString();
            // The phone number is validated before the code is checked, even though verifyCode
            // sends only the code, the random and the sessionid. An empty code is reported only
            // after the phone number passes.
            if (checkPhone(phoneInput.getText().toString())) {
                if (!code.isEmpty()) {
                    verifyCode(code);
                } else {
                    Toast.makeText(this, "请输入您收到的验证码！", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        default:
            break;
        }
    }

    // 倒计时，自定义重载了CountDownTimer
    final void startCountDown() {
        // Runs for 60000 ms in total and ticks every 1000 ms. A new timer is created on every
        // call, and no reference to it is kept.
        VerifyCountDownTimer mCountDown = new VerifyCountDownTimer(this,
                60000L, 1000L);
        mCountDown.start();
    }

    // 检查注册手机号码的合法性
    private boolean checkPhone(String tel) {
        // Only emptiness and length are checked. Any 11 characters pass, such as 12345678901,
        // while 10 or 12 characters show the format toast.
        boolean isChecked = false;

        // 检查号码是否为空
        if (tel.isEmpty()) {
            Toast.makeText(PasswordReset1_Act.this, "请输入您注册时所用的手机号码",
                    Toast.LENGTH_SHORT).show();
        } else if (tel.length() != 11) {
            // 检查是否符合规范
            Toast.makeText(PasswordReset1_Act.this, "手机号码不符合规范请重新输入",
                    Toast.LENGTH_SHORT).show();
        } else {
            isChecked = true;
        }
        return isChecked;
    }

    // 发送请求，获取验证码
    private void requestVerifyCode(String tel) {
        final Dialog dialog = new Dialog(PasswordReset1_Act.this,
                R.style.loadingDialog);
        dialog.setContentView(R.layout.layout_progressbar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();

        // 传递的参数
        HashMap<String, String> params = new HashMap<String, String>();
        // 用户名，手机号码
        params.put("username", tel);

        requestQueue = SysApplication.getInstance().getRequestQueue(getApplicationContext());
        // No sessionid exists yet at this step, so null is passed as the session argument.
        sendCodeRequest = new SessionJsonRequest(Request.Method.POST, findPwdUrl,
                new SendCodeSuccessListener(this, dialog),
                new SendCodeErrorListener(this, dialog), params, null);
        // Zero retries with a 7000 ms timeout, so a slow reply goes to SendCodeErrorListener
        // without a second attempt.
        sendCodeRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1.0F));
        requestQueue.add(sendCodeRequest);
    }

    // 发送验证码到服务器，比对
    private void verifyCode(String code) {
        final Dialog dialog = new Dialog(PasswordReset1_Act.this,
                R.style.loadingDialog);
        dialog.setContentView(R.layout.layout_progressbar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();

        // 传递的参数
        HashMap<String, String> params = new HashMap<String, String>();
        // 用户输入的验证码
        params.put("code", code);
        // 获取验证码时返回的random
        if (prefsHelper.getStringPref(getApplicationContext(), "random") != null) {
            // Any non-null random stored by an earlier successful send lets the request go out.
            params.put("random", prefsHelper.getStringPref(
                    getApplicationContext(), "random"));
            // 传递sessionid作为访问许可
            params.put("sessionid", prefsHelper.getStringPref(
                    getApplicationContext(), "sessionid"));

            requestQueue = SysApplication.getInstance().getRequestQueue(getApplicationContext());
            // As in the other screens, the sessionid is sent both as a parameter and as the
            // session argument.
            verifyCodeRequest = new SessionJsonRequest(Request.Method.POST,
                    findPwdCodeUrl, new VerifyCodeSuccessListener(this, dialog),
                    new VerifyCodeErrorListener(this, dialog), params,
                    prefsHelper.getStringPref(getApplicationContext(),
                            "sessionid"));
            verifyCodeRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1.0F));
            requestQueue.add(verifyCodeRequest);
        } else {
            // The dialog is already showing and no listener will run on this path, so it has to be
            // closed here.
            dialog.cancel();
            // 提示重新获取
            Toast.makeText(this, "请先获取验证码", Toast.LENGTH_SHORT).show();
        }
    }

    // 发送验证请求的返回结果
    protected void onSendCodeResponse(JSONObject response) {
        Gson gson = new Gson();
        AccountInfo info = gson.fromJson(response.toString(), AccountInfo.class);
        // The random and sessionid are stored only on errorcode 0, and verifyCode reads them back
        // later. The countdown was already started by SendCodeSuccessListener before this method
        // ran, whatever the errorcode was.
        if (info.getErrorcode() == 0) {
            Toast.makeText(this, "验证短信已成功发送，请注意查收！", Toast.LENGTH_SHORT).show();
            // 保存本次找回密码流程的random，用于下一步验证
            prefsHelper.setStringPref(getApplicationContext(), "random",
                    info.getRandom());
            // 保存本次找回密码流程的sessionid，用于下一步验证
            prefsHelper.setStringPref(getApplicationContext(), "sessionid",
                    info.getSessionid());
        } else if (info.getErrorcode() == 101) {
            Toast.makeText(this, "用户名不存在，请核实后再试！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "短信验证码发送失败，请稍后失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 验证请求的返回结果
    protected void onVerifyCodeResponse(JSONObject response) {
        Gson gson = new Gson();
        AccountInfo info = gson.fromJson(response.toString(), AccountInfo.class);
        // PasswordReset2_Act starts without this activity finishing, so back returns to this
        // screen.
        if (info.getErrorcode() == 0) {
            Toast.makeText(this, "验证成功！请进行更改", Toast.LENGTH_SHORT).show();
            // 跳转到PasswordReset2_Act中进行密码重置
            Intent intent = new Intent(PasswordReset1_Act.this,
                    PasswordReset2_Act.class);
            startActivity(intent);
        } else if (info.getErrorcode() == 102) {
            // Code 102 and any other non-zero code both clear only the code input. The stored
            // random stays, so verifyCode can still send again.
            Toast.makeText(this, "找回密码已超时，请重新获取验证码", Toast.LENGTH_SHORT).show();
            // 清除已输入的验证码
            codeInput.setText("");
        } else {
            Toast.makeText(this, "验证码验证失败，请核实后再试！", Toast.LENGTH_SHORT).show();
            // 清除已输入的验证码
            codeInput.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both requests are cancelled, so neither reply is delivered to a destroyed activity.
        if (sendCodeRequest != null) {
            sendCodeRequest.cancel();
        }
        if (verifyCodeRequest != null) {
            verifyCodeRequest.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // ActivityStatsAgent gets matching calls in onResume and onPause.
        ActivityStatsAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityStatsAgent.onPause(this);
    }

}
