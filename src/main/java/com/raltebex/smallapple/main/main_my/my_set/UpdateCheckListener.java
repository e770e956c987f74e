/*
 * Turns the status returned by an update check into a short toast on My_Set_Act. STATUS_NONE and
 * STATUS_NEWER have their own texts, and every other status is reported as a failed check.
 */
package com.raltebex.smallapple.main.main_my.my_set;

import android.widget.Toast;

import com.umeng.update.UpdateAgent;

class UpdateCheckListener implements UpdateAgent.UpdateListener {
    final My_Set_Act activity;

    UpdateCheckListener(My_Set_Act activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateReturned(int status) {
        String text;
        if (status == UpdateAgent.STATUS_NONE)
            text = "已是最新版本";
        else if (status == UpdateAgent.STATUS_NEWER)
            text = "发现新版本，请更新！";
        else
            text = "检查更新失败，请稍后再试！";
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
