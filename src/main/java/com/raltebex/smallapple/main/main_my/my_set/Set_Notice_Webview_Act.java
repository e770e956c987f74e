/*
 * Shows one notice. The title and the HTML body arrive as the "title" and "content" extras of the
 * starting intent, and the body is rendered in a WebView with a slightly larger font and a
 * single-column layout. Long presses on the WebView go to WebviewLongClickListener.
 */
package com.raltebex.smallapple.main.main_my.my_set;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.util.SysApplication;

import stats.ActivityStatsAgent;

public class Set_Notice_Webview_Act extends Activity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_notice_web);
        SysApplication.getInstance().addActivity(this);
        this.initViews();
    }

    private void initViews() {
        backButton = (ImageView) this.findViewById(R.id.notice_web_back);
        webView = (WebView) this.findViewById(R.id.notice_webview);
        titleText = (TextView) this.findViewById(R.id.notice_title);

        // The intent must carry extras with both keys; getExtras returns null otherwise, and the
        // next line would throw.
        Bundle bundle = this.getIntent().getExtras();
        titleText.setText(bundle.getString("title"));
        backButton.setOnClickListener(this);
        // The font is scaled by 1.1 and truncated, so a default of 16 becomes 17.
        int t = webView.getSettings().getDefaultFontSize();
        webView.getSettings().setDefaultFontSize((int) (t * 1.1));
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setOnLongClickListener(new WebviewLongClickListener(this));
        // loadData treats the content string as the page itself, with UTF-8 declared in the MIME
        // type.
        webView.loadData(bundle.getString("content"), "text/html;charset=utf-8", "utf-8");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_web_back:
                this.onBackPressed();
                this.finish();
                break;
        }
    }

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
