/*
 * Bound to one notice at creation. A click opens Set_Notice_Webview_Act with the notice's title
 * and content as the title and content string extras. It is started from the activity, so no
 * new-task flag is needed.
 */
package com.raltebex.smallapple.main.main_my.my_set;

import android.content.Intent;
import android.view.View;

import com.raltebex.smallapple.entity_bean.NoticeInfo;

class NoticeOpenClickListener implements View.OnClickListener {
    final Set_Notice_Act activity;
    final NoticeInfo info;

    NoticeOpenClickListener(Set_Notice_Act activity, NoticeInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, Set_Notice_Webview_Act.class);
        intent.putExtra("title", info.getTitle());
        intent.putExtra("content", info.getContent());
        activity.startActivity(intent);
    }
}
