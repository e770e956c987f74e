/*
 * Second step of password recovery: the user types the new password twice, checkInputs validates
 * it, and requestReset posts it. The post carries the random and sessionid read from the
 * SharedPreferences file INFO.SHARED_ACCOUNT. ResetPasswordSuccessListener passes the reply to
 * onResetResponse and closes the dialog. Errorcode 0 opens Login_Act, while 102 or any other code
 * sends the user back to PasswordReset1_Act to get a new code. Every reply path finishes this
 * activity, and onDestroy cancels a pending request.
 */
package com.raltebex.smallapple.account.password;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.entity_bean.INFO;
import com.raltebex.smallapple.account.Login_Act;
import com.raltebex.smallapple.entity_bean.AccountInfo;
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
 * @ClassName: PasswordReset2_Act
 * @Description: 密码重置Activity_2
 */
public class PasswordReset2_Act extends Activity implements View.OnClickListener {

    private ImageView backButton;// 返回按钮
    private EditText newPasswordInput;// 新密码输入框
    private EditText confirmPasswordInput;// 确认密码输入框
    private Button resetButton;// 跳转按钮

    private String newPassword;// 新密码
    private String confirmPassword;// 确认密码
    private Request<JSONObject> resetRequest;

    // 用于存储值的sp对象
    private SharedPreferences prefs;
    private String resetUrl = "https://api.sample-app.example/user/findpwdset";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pwd_reset2);
        SysApplication.getInstance().addActivity(this); // 添加Activity到Activity容器管理器
        initViews(); // 初始化操作
    }

    /**
     * The preferences are opened before the listeners are attached, so prefs is already set when
     * requestReset can first run.
     */
    private void initViews() {
        // 实例化sp对象
        prefs = getSharedPreferences(INFO.SHARED_ACCOUNT,
                Context.MODE_APPEND);

        newPasswordInput = (EditText) findViewById(R.id.reset3_input_new);
        confirmPasswordInput = (EditText) findViewById(R.id.reset_confirm_new);
        resetButton = (Button) findViewById(R.id.reset3_do_reset);
        backButton = (ImageView) findViewById(R.id.reset2_back);

        resetButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.reset2_back:
            onBackPressed();
            finish();
            break;
        case R.id.reset3_do_reset:
            newPassword = newPasswordInput.getText().toString();
            confirmPassword = confirmPasswordInput.getText().toString();
            if (checkInputs(newPassword, confirmPassword)) {
                // 提交密码
                requestReset(newPassword);
            }
            break;
        default:
            break;
        }
    }

    // 提交密码
    private void requestReset(String newPassword) {
        final Dialog dialog = new Dialog(PasswordReset2_Act.this,
                R.style.loadingDialog);
        dialog.setContentView(R.layout.layout_progressbar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();

        // 传递的参数
        HashMap<String, String> params = new HashMap<String, String>();
        // 用户新设置的密码
        params.put("pwd", newPassword);
        // 获取验证码时返回的random
        params.put("random", prefs.getString("random", ""));
        // 传递sessionid作为访问许可
        params.put("sessionid", prefs.getString("sessionid", ""));

        // A missing random or sessionid is sent as an empty string instead of stopping the
        // request.
        RequestQueue requestQueue = SysApplication.getInstance().getRequestQueue(getApplicationContext());
        // The sessionid is passed both as a form parameter and as the session argument of
        // SessionJsonRequest.
        resetRequest = new SessionJsonRequest(Request.Method.POST, resetUrl,
                new ResetPasswordSuccessListener(this, dialog),
                new ResetPasswordErrorListener(this, dialog), params,
                prefs.getString("sessionid", ""));
        // 设置超时7秒
        resetRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1.0F));
        // DefaultRetryPolicy above allows zero retries with a 7000 ms timeout, so a slow reply
        // goes to ResetPasswordErrorListener.
        requestQueue.add(resetRequest);
    }

    // 重置密码的返回结果
    protected void onResetResponse(JSONObject response) {
        Gson gson = new Gson();
        AccountInfo info = gson.fromJson(response.toString(), AccountInfo.class);
        // Only the errorcode of the parsed AccountInfo is used to choose the next screen.
        if (info.getErrorcode() == 0) {
            Toast.makeText(PasswordReset2_Act.this, "密码修改成功，请登录！", Toast.LENGTH_SHORT)
                    .show();
            // 跳转到登录界面进行登录
            Intent intent = new Intent(PasswordReset2_Act.this, Login_Act.class);
            startActivity(intent);
            finish(); // 结束本Activity
        } else if (info.getErrorcode() == 102) {
            // A timeout (102) and every other failure take the same path back to step one and
            // differ only in the toast text.
            Toast.makeText(PasswordReset2_Act.this, "找回密码已超时，请重新获取验证码！",
                    Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(PasswordReset2_Act.this,
                    PasswordReset1_Act.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(PasswordReset2_Act.this, "密码重置失败，请重试！",
                    Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(PasswordReset2_Act.this,
                    PasswordReset1_Act.class);
            startActivity(intent);
            finish();
        }
    }

    // 检查输入内容是否符合规范
    private boolean checkInputs(String pwdNew, String pwdConfirm) {
        boolean isChecked = false;// 初始默认不通过

        // New and confirm must each be 6 to 32 characters inclusive, and then they must match.
        // Example: two matching 5-character entries fail the first branch, while matching lengths
        // with different text clear only the confirm field.
        if (pwdNew.length() < 6 || pwdNew.length() > 32
                || pwdConfirm.length() < 6 || pwdConfirm.length() > 32) {
            // 密码不符合规范
            Toast.makeText(this, "密码不符合规范(大于6位、小于32位)，请检查!", Toast.LENGTH_SHORT)
                    .show();
        } else if (!pwdConfirm.equals(pwdNew)) {
            // 两次输入的密码不一致
            Toast.makeText(this, "两次密码不一致，请检查！", Toast.LENGTH_SHORT).show();
            confirmPasswordInput.setText("");
        } else {
            isChecked = true;
        }
        return isChecked;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops Volley from delivering the reply to onResetResponse after this activity
        // is destroyed.
        if (resetRequest != null) {
            resetRequest.cancel();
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
