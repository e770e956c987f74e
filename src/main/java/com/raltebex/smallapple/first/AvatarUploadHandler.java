/*
 * Receives the avatar upload's HTTP reply, decodes the body as UTF-8 JSON into AccountInfo, hands
 * it to BabyInfo_Act.onHeadUploadResponse, then closes the progress dialog. On failure it shows a
 * toast and closes the dialog.
 */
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

    AvatarUploadHandler(BabyInfo_Act activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            // UTF-8 is always supported, so the catch below is not expected to run; if it did, the
            // dialog cancel after the hand-off would be skipped.
            String response = new String(responseBody, "UTF-8");
            AccountInfo accountInfo = new Gson().fromJson(response, AccountInfo.class);
            this.activity.onHeadUploadResponse(accountInfo);
            // The dialog is closed only after the activity has handled the result.
            this.dialog.cancel();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(this.activity.getApplicationContext(), "头像上传失败，请稍后再试！", Toast.LENGTH_SHORT).show();
        this.dialog.cancel();
    }
}
