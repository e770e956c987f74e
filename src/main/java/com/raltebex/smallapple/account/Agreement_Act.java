/*
 * Shows the registration agreement. onCreate puts up a loading dialog and sends one GET through
 * the app-wide request queue. A success reply goes through AgreementSuccessListener to
 * handleAgreementResponse, which renders the reply's content field as HTML in the WebView. The
 * back view only finishes the screen, and onDestroy cancels a request still pending so its
 * listeners are not called on a finished screen.
 */
package com.raltebex.smallapple.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.raltebex.smallapple.R;
import com.raltebex.smallapple.entity_bean.AccountInfo;
import com.raltebex.smallapple.util.SessionJsonRequest;
import com.raltebex.smallapple.util.SysApplication;

import org.json.JSONObject;

import stats.ActivityStatsAgent;

public class Agreement_Act extends Activity implements View.OnClickListener {
	private WebView webView;
	private Request<JSONObject> agreementRequest;
	private String agreementUrl = "https://api.example/agreement/registerprotocol";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register_agreement);
		SysApplication.getInstance().addActivity(this);
		webView = (WebView) findViewById(R.id.agreement_webview);
		findViewById(R.id.agreement_back).setOnClickListener(this);
		// The same dialog goes to both listeners. The back key can cancel it, but a touch outside
		// cannot.
		Dialog dialog = new Dialog(this, R.style.loadingDialog);
		dialog.setContentView(R.layout.layout_progressbar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();
		// No form parameters and a null session id, so SessionJsonRequest sends no Cookie header.
		agreementRequest = new SessionJsonRequest(Request.Method.GET, agreementUrl,
				new AgreementSuccessListener(this, dialog),
				new AgreementErrorListener(this, dialog), null, null);
		// 7 s timeout, no retries
		agreementRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 0, 1f));
		SysApplication.getInstance().getRequestQueue(getApplicationContext()).add(agreementRequest);
	}

	protected void handleAgreementResponse(JSONObject response) {
		// Gson maps the whole reply onto AccountInfo, but only its content string is used. It is
		// loaded with a null base URL as UTF-8 HTML.
		AccountInfo info = new Gson().fromJson(response.toString(), AccountInfo.class);
		webView.loadDataWithBaseURL(null, info.getContent(), "text/html", "utf-8", null);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (agreementRequest != null)
			agreementRequest.cancel();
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
