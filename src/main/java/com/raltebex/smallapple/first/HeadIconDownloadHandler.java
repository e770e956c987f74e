/*
 * Saves the downloaded avatar bytes for Welcome_Act under INFO.HEAD_PATH, named by the stored
 * username plus "headicon.png", then moves on to Main_Act. Navigation and closing the dialog
 * happen in onProgress, once the written count equals the total, not in onSuccess. On failure a
 * toast is shown and Main_Act still starts, so the user is never left on the welcome screen.
 */
package com.raltebex.smallapple.first;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.raltebex.smallapple.entity_bean.INFO;
import com.raltebex.smallapple.main.Main_Act;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;
import com.loopj.android.http.AsyncHttpResponseHandler;

// 下载头像的 handler
class HeadIconDownloadHandler extends AsyncHttpResponseHandler {
    final Welcome_Act activity;
    final Dialog dialog;

    HeadIconDownloadHandler(Welcome_Act activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        File folder = new File(INFO.HEAD_PATH);
        // mkdirs also creates missing parent folders; its result is not checked, so a failure
        // shows up as an exception when the stream opens.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // This is the same path Welcome_Act.handleLoginResult checks, so a saved icon stops later
        // launches from downloading it again.
        File file = new File(INFO.HEAD_PATH + "/" + this.activity.prefs.getStringPref(this.activity.getApplicationContext(), "username") + "headicon.png");
        // try-with-resources closes the stream even if the write throws; the exception is only
        // printed.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(responseBody);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(this.activity.getApplicationContext(), "自动更新头像失败！", Toast.LENGTH_SHORT).show();
        this.activity.startActivity(new Intent(this.activity, Main_Act.class));
        this.activity.finish();
        this.dialog.cancel();
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        super.onProgress(bytesWritten, totalSize);
        // Completion is detected from progress, when bytesWritten reaches totalSize.
        if (bytesWritten == totalSize) {
            this.dialog.cancel();
            this.activity.startActivity(new Intent(this.activity, Main_Act.class));
            this.activity.finish();
        }
    }
}
