/*
 * Lets a logged-in user change their password. A confirm click reads the three inputs into fields,
 * and checkInputs validates them on the device. Only if they pass does submitPasswordChange post
 * the old and new password together with the stored sessionid and uid. The reply comes back
 * through ChangePasswordSuccessListener or ChangePasswordErrorListener, and both close the loading
 * dialog. onChangeResponse then turns the errorcode into a toast and one outcome: storing the new
 * password and leaving, clearing the inputs, or sending the user back to login. onDestroy cancels
 * the pending request.
 */
package com.raltebex.smallapple.account.password;

import android.annotation.SuppressLint;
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
 * @ClassName: ChangePassword_Act
 * @Description: 修改密码Activity
 */
public class ChangePassword_Act extends Activity implements View.OnClickListener {

    private ImageView backButton; // 返回按钮
    private EditText oldPasswordInput; // 旧密码输入框
    private EditText newPasswordInput; // 新密码输入框
    private EditText confirmPasswordInput; // 确认新密码输入框
    private Button sureButton; // 确认按钮

    /**
     * Assigned on every confirm click before validation runs. onChangeResponse reads newPassword
     * again when the reply arrives, so it stores whatever was typed at the most recent click.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;

    private AppPrefs prefsHelper = new AppPrefs(); // 自定义的数据读写文件
    private RequestQueue requestQueue;
    /**
     * Holds only the most recently submitted request, so onDestroy can cancel only that one.
     */
    private Request<JSONObject> request;
    private Gson gson;

    // 修改密码的Url
    String modifyPwdUrl = "https://api.sample-app.example/user/modifypwd";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_change_password);
        SysApplication.getInstance().addActivity(this); // 添加Activity到Activity容器管理器
        initViews(); // 初始化操作
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.change_back);
        oldPasswordInput = (EditText) findViewById(R.id.change_input_old);
        newPasswordInput = (EditText) findViewById(R.id.change_input_new);
        confirmPasswordInput = (EditText) findViewById(R.id.change_confirm_new);
        sureButton = (Button) findViewById(R.id.change_sure);

        backButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.change_back:
            onBackPressed();
            this.finish();
            break;
        case R.id.change_sure:
            oldPassword = oldPasswordInput.getText().toString();
            newPassword = newPasswordInput.getText().toString();
            confirmPassword = confirmPasswordInput.getText().toString();
            if (checkInputs(oldPassword, newPassword, confirmPassword)) {
                submitPasswordChange(oldPassword, newPassword);
            }
            break;
        default:
            break;
        }
    }

    // 检查输入内容是否符合规范
    private boolean checkInputs(String pwdOld, String pwdNew, String pwdConfirm) {
        boolean isChecked = false;// 初始默认不通过

        // The branches are tried in order and the first failure wins. First, old and new must each
        // be 6 to 32 characters inclusive. Then confirm must equal new, and last, new must differ
        // from old. Confirm's length is never checked on its own because it must equal new.
        // Example: old abc123 with new and confirm abc123 passes the first two checks, fails the
        // third and clears both new fields.
        if (pwdOld.length() < 6 || pwdOld.length() > 32 || pwdNew.length() < 6
                || pwdNew.length() > 32) {
            // 密码不符合规范
            Toast.makeText(this, "密码不符合规范(大于6位、小于32位)，请检查!", Toast.LENGTH_SHORT)
                    .show();
        } else if (!pwdConfirm.equals(pwdNew)) {
            // 两次输入的密码不一致
            Toast.makeText(this, "两次密码不一致，请检查！", Toast.LENGTH_SHORT).show();
            // Only the confirm field is cleared here; the new password stays in place for another
            // try.
            confirmPasswordInput.setText("");
        } else if (pwdOld.equals(pwdNew)) {
            // 新密码不能与原密码相同
            Toast.makeText(this, "新密码不能与原密码相同，请重新输入！", Toast.LENGTH_SHORT).show();
            // 清除重新输入
            newPasswordInput.setText("");
            confirmPasswordInput.setText("");
        } else {
            isChecked = true;
        }
        return isChecked;
    }

    // 提交数据到服务器
    private void submitPasswordChange(String pwdOld, String pwdNew) {
        // The back key can cancel the dialog, but a touch outside it cannot. Closing the dialog
        // does not cancel the request, and the listeners still call cancel on it when the reply
        // arrives.
        final Dialog dialog = new Dialog(ChangePassword_Act.this,
                R.style.loadingDialog);
        dialog.setContentView(R.layout.layout_progressbar);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();

        // 传递的数据
        HashMap<String, String> params = new HashMap<String, String>();
        // 传递sessionid作为访问许可
        params.put("sessionid", prefsHelper.getStringPref(
                getApplicationContext(), "sessionid"));
        // 传递uid
        params.put("uid",
                prefsHelper.getStringPref(getApplicationContext(),
                        "uid"));
        // 传递原密码
        params.put("pwdold", pwdOld);
        // 传递新密码
        params.put("pwdnew", pwdNew);

        requestQueue = SysApplication.getInstance().getRequestQueue(getApplicationContext());
        // The sessionid goes out twice: as a form parameter and as the session argument of
        // SessionJsonRequest.
        request = new SessionJsonRequest(Request.Method.POST, modifyPwdUrl,
                new ChangePasswordSuccessListener(this, dialog),
                new ChangePasswordErrorListener(this, dialog), params,
                prefsHelper.getStringPref(getApplicationContext(),
                        "sessionid"));
        // 设置请求超时7秒
        request.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1.0F));
        // DefaultRetryPolicy above allows zero retries with backoff 1.0. A reply slower than 7000
        // ms therefore goes straight to ChangePasswordErrorListener with no second attempt.
        requestQueue.add(request);
    }

    /**
     * The reply is parsed into AccountInfo and only its errorcode is used. 0 stores newPassword
     * under pwd and goes back, 109 and 106 are handled as their toasts say, and any other value
     * gives a generic failure that clears the new fields.
     */
    @SuppressLint("CommitPrefEdits")
    protected void onChangeResponse(JSONObject response) {
        gson = new Gson();
        AccountInfo accountInfo = gson.fromJson(response.toString(),
                AccountInfo.class);

        if (accountInfo.getErrorcode() == 0) {
            // 修改成功
            Toast.makeText(this, "密码修改成功!", Toast.LENGTH_SHORT).show();

            // 更新密码
            prefsHelper.setStringPref(this, "pwd", newPassword);

            // 返回上一页
            onBackPressed();
        } else if (accountInfo.getErrorcode() == 109) {
            // 原密码错误
            Toast.makeText(this, "原密码错误，请修改后再试！", Toast.LENGTH_SHORT).show();
            // 清除重新输入
            newPasswordInput.setText("");
            confirmPasswordInput.setText("");
        } else if (accountInfo.getErrorcode() == 106) {
            // session失效
            Toast.makeText(this, "当前登录失效，请重新登录！", Toast.LENGTH_SHORT).show();
            // 重置用户数据的缓存
            prefsHelper.clearUserData(getApplicationContext());
            // The stored login flag is set to false on top of clearing the cached user data.
            prefsHelper
                    .setBooleanPref(getApplicationContext(), "islogin", false);
            // 跳转到登录界面
            Intent intent = new Intent(ChangePassword_Act.this,
                    Login_Act.class);
            startActivity(intent);
            // Finishing removes this screen, so going back from Login_Act does not return here.
            finish();
        } else {
            Toast.makeText(this, "密码修改失败，请重试！", Toast.LENGTH_SHORT).show();
            // 清除重新输入
            newPasswordInput.setText("");
            confirmPasswordInput.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Volley does not deliver the reply of a cancelled request, so onChangeResponse never runs
        // on a destroyed activity.
        if (request != null) {
            request.cancel();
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
