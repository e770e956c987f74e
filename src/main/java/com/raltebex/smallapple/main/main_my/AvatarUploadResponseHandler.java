/*
 * Handles the HTTP reply to an avatar upload. A success body is read as UTF-8 JSON into an
 * AccountInfo and handed to the fragment together with the uploaded bitmap, while a failure shows
 * a short toast. Either way the dialog passed in is cancelled once the reply is handled.
 */
package com.raltebex.smallapple.main.main_my;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.raltebex.smallapple.entity_bean.AccountInfo;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import com.loopj.android.http.AsyncHttpResponseHandler;

class AvatarUploadResponseHandler extends AsyncHttpResponseHandler {
    final MyFragment owner;
    final Bitmap bitmap;
    final Dialog dialog;

    AvatarUploadResponseHandler(MyFragment owner, Bitmap bitmap, Dialog dialog) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
        try {
            String result = new String(binaryData, "UTF-8");
            AccountInfo info = new Gson().fromJson(result, AccountInfo.class);
            // The fragment sees the parsed reply before the dialog closes.
            owner.onHeadIconUploaded(info, bitmap, dialog);
            dialog.cancel();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
        Toast.makeText(owner.getActivity(), "头像上传失败，请稍后再试！", Toast.LENGTH_SHORT).show();
        dialog.cancel();
    }
}
