/*
 * Settings screen that sizes the logo from the screen width, shows the app version from INFO, and
 * routes taps on its rows to the notice list, an update check or the feedback form. Each visit is
 * reported to ActivityStatsAgent in onResume and onPause.
 */
package com.raltebex.smallapple.main.main_my.my_set;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.entity_bean.INFO;
import com.raltebex.smallapple.util.SysApplication;

import stats.ActivityStatsAgent;

public class My_Set_Act extends Activity implements View.OnClickListener {

    private TextView versionText;
    private ImageView backButton;
    private LinearLayout noticeLayout;
    private LinearLayout updateLayout;
    private LinearLayout feedbackLayout;
    private ImageView logoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set);
        // Registers this activity with the application singleton, as every screen here does on
        // creation.
        SysApplication.getInstance().addActivity(this);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.set_back);
        versionText = (TextView) findViewById(R.id.set_version);

        noticeLayout = (LinearLayout) findViewById(R.id.set_notice);
        updateLayout = (LinearLayout) findViewById(R.id.set_update);
        feedbackLayout = (LinearLayout) findViewById(R.id.set_feedback);
        logoImage = (ImageView) findViewById(R.id.set_logo);

        // The logo takes half the screen width in a 4:3 shape: on a 1080-pixel-wide screen it
        // becomes 540 by 405.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = logoImage.getLayoutParams();
        layoutParams.width = (int) (screenWidth * 0.5);
        layoutParams.height = (int) (screenWidth * 0.375);

        backButton.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);

        versionText.setText(INFO.VERSION);

    }

    @Override
    public void onClick(View v) {
        // set_back goes through onBackPressed, so the normal back behaviour applies.
        switch (v.getId()) {
            case R.id.set_back:
                onBackPressed();
                break;
            case R.id.set_notice:
                startActivity(new Intent(this, Set_Notice_Act.class));
                break;
            case R.id.set_update:
                this.checkUpdate();
                break;
            case R.id.set_feedback:
                startActivity(new Intent(this, Set_Suggest_Act.class));
                break;
        }
    }

    /**
     * Shows a loading dialog, asks the update agent for a forced update check and registers
     * UpdateCheckListener for its outcome. The dialog is cancelled as soon as these calls return.
     */
    private void checkUpdate() {
        Dialog pd = new Dialog(this, R.style.loadingDialog);
        pd.setContentView(R.layout.layout_progressbar);
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(true);
        pd.show();

        com.umeng.update.UpdateAgent.forceUpdate(this);
        com.umeng.update.UpdateAgent.setUpdateListener(new UpdateCheckListener(this));

        pd.cancel();
    }

    /**
     * onResume and onPause stay paired so the stats agent can measure the time spent on this
     * screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActivityStatsAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityStatsAgent.onPause(this);
    }

}
