/*
 * Helpers for the avatar flow and for dates. createCropIntent builds a system crop request for a
 * picked image, getCroppedBitmap reads the cropped result back, and formatTime turns server
 * seconds into a day string.
 */
package com.raltebex.smallapple.util;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 头像裁剪和时间格式
 */
public class BitmapUtil {

	// 裁剪结果的图片：data里的Bitmap，没有则读结果的Uri
	public static Bitmap getCroppedBitmap(Intent data, ContentResolver resolver) throws IOException {
		// Because the crop request sets return-data, the bitmap usually arrives in the data extra.
		// Otherwise it is decoded from the result's Uri, and the stream is closed even when
		// decoding throws.
		Bitmap bitmap = data.getParcelableExtra("data");
		if (bitmap == null) {
			InputStream in = resolver.openInputStream(data.getData());
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		}
		return bitmap;
	}

	// 系统裁剪：正方形，小尺寸，返回data
	public static Intent createCropIntent(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// Asks for the cropped image in the result Intent itself, which is where getCroppedBitmap
		// looks first.
		intent.putExtra("return-data", true);
		return intent;
	}

	// 服务器的秒数 -> yyyy-MM-dd
	public static String formatTime(String createtime) {
		// createtime is decimal seconds; times 1000 it becomes milliseconds, formatted in the
		// device's default time zone. Non-numeric text throws NumberFormatException.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(createtime) * 1000));
	}
}
