/*
 * Maps a Volley error to one short toast. Timeout, no-connection and server errors each have their
 * own message, and any other error gets a general one. The instanceof checks run in that order.
 */
package com.raltebex.smallapple.util;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * 按网络错误的类型提示用户
 */
public class NetworkErrorToaster {

	public void showError(Context context, VolleyError error) {
		String msg;
		if (error instanceof TimeoutError) {
			msg = "网络请求超时，请稍后再试！";
		} else if (error instanceof NoConnectionError) {
			msg = "网络连接失败，请检查网络设置！";
		} else if (error instanceof ServerError) {
			msg = "服务器异常，请稍后再试！";
		} else {
			msg = "网络异常，请稍后再试！";
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
