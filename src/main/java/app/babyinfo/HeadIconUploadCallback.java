/*
 * Receives the head icon upload response, decodes the body as UTF-8, parses it with Gson into
 * AccountInfo and hands it to the fragment together with the bitmap and loading dialog. On an HTTP
 * failure it shows the failure toast instead. Both paths cancel the loading dialog.
 */
package app.babyinfo;

import com.loopj.android.http.AsyncHttpResponseHandler;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.raltebex.smallapple.entity_bean.AccountInfo;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

class HeadIconUploadCallback extends AsyncHttpResponseHandler {
    final BabyIndexFragment fragment;
    final Bitmap headIcon;
    final Dialog dialog;

    HeadIconUploadCallback(BabyIndexFragment fragment, Bitmap headIcon, Dialog dialog) {
        this.fragment = fragment;
        this.headIcon = headIcon;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response;
        try {
            response = new String(responseBody, "UTF-8");
            AccountInfo accountInfo = new Gson().fromJson(response, AccountInfo.class);
            fragment.onHeadIconUploaded(accountInfo, headIcon, dialog);
            // The dialog is cancelled only after the fragment has handled the result, including
            // starting the modify request when the upload succeeded.
            dialog.cancel();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(fragment.getActivity(), "头像上传失败，请稍后再试！", Toast.LENGTH_SHORT).show();
        dialog.cancel();
    }
}
