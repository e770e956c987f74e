/*
 * Opens the system share chooser with plain text. The title becomes the subject, and the content
 * is followed by a link made by filling flag and id into CONST.SHARE_HOST with String.format.
 */
package com.raltebex.smallapple.util;

import android.app.Activity;
import android.content.Intent;

import com.raltebex.smallapple.entity_bean.CONST;

/**
 * 调用系统分享
 */
public class ShareActivity {

	public void share(Activity activity, int flag, int id, String title, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content + " " + String.format(CONST.SHARE_HOST, flag, id));
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
