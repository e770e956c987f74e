/*
 * Downloads the user's avatar after a login in Login_Act and writes it under INFO.HEAD_PATH, named
 * as the stored username followed by headicon.png. Completion is driven by onProgress: once bytes
 * written equal the total size, it dismisses the dialog, welcomes the user by nickname, commits
 * prefs and opens Main_Act. On failure it shows a toast and still opens Main_Act, so the login
 * goes ahead without a fresh avatar.
 */
package com.raltebex.smallapple.account;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.raltebex.smallapple.entity_bean.INFO;
import com.raltebex.smallapple.main.Main_Act;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;

import com.loopj.android.http.AsyncHttpResponseHandler;

class LoginAvatarCallback extends AsyncHttpResponseHandler {
	final Login_Act activity;
	final Dialog dialog;

	LoginAvatarCallback(Login_Act activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		File dir = new File(INFO.HEAD_PATH);
		if (!dir.exists()) {
			// mkdirs also creates any missing parent folders. Its result is not checked, so if it
			// fails, the failure shows up as the caught exception when the file is opened below.
			dir.mkdirs();
		}
		File iconFile = new File(INFO.HEAD_PATH + "/" + activity.prefs.getStringPref(activity.getApplicationContext(), "username") +
				"headicon.png");
		try (FileOutputStream fos = new FileOutputStream(iconFile)) {
			fos.write(responseBody);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		Toast.makeText(activity.getApplicationContext(), "自动更新头像失败！", Toast.LENGTH_SHORT).show();
		activity.startActivity(new Intent(activity, Main_Act.class));
		activity.finish();
		dialog.cancel();
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		super.onProgress(bytesWritten, totalSize);
		if (bytesWritten == totalSize) {
			dialog.cancel();
			Toast.makeText(
					activity,
					"登录成功！欢迎您"
							+ activity.prefs.getStringPref(activity.getApplicationContext(),
									"nickname"), Toast.LENGTH_SHORT).show();
			activity.prefs.commit();
			activity.startActivity(new Intent(activity, Main_Act.class));
			activity.finish();
		}
	}
}
