package com.raltebex.smallapple.first;

import android.app.Dialog;
import android.widget.Toast;

import com.raltebex.smallapple.entity_bean.AccountInfo;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import com.loopj.android.http.AsyncHttpResponseHandler;

// 上传头像的handler
class AvatarUploadHandler extends AsyncHttpResponseHandler {
    final BabyInfo_Act activity;
    final Dialog dialog;

    AvatarUploadHandler(BabyInfo_Act babyInfo_Act, Dialog dialog) {
        this.activity = babyInfo_Act;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            String str = new String(responseBody, "UTF-8");
            AccountInfo accountInfo = (AccountInfo) new Gson().fromJson(str, AccountInfo.class);
            this.activity.onHeadUploadResponse(accountInfo);
            this.dialog.cancel();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(this.activity.getApplicationContext(), "头像上传失败，请稍后再试！", 0).show();
        this.dialog.cancel();
    }
}
