/*
 * Handles a network-level failure of the automatic login. It shows the error, clears the stored
 * login flag and replaces the welcome screen with LoginOrRegister_Act.
 */
package com.raltebex.smallapple.first;

import android.app.Dialog;
import android.content.Intent;

import com.raltebex.smallapple.util.NetworkErrorToaster;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * @功能：网络错误回调
 */
class WelcomeLoginErrorListener implements Response.ErrorListener {
    final Welcome_Act activity;
    final Dialog dialog;

    WelcomeLoginErrorListener(Welcome_Act activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        new NetworkErrorToaster().showError(this.activity, error);
        Intent intent = new Intent(this.activity, LoginOrRegister_Act.class);
        this.activity.startActivity(intent);
        // WelcomeHandlerCallback reads this flag at the next start, so clearing it sends that
        // launch straight to manual login.
        this.activity.prefs.setBooleanPref(this.activity.getApplicationContext(), Welcome_Act.LOGIN_FLAG_KEY, false);
        this.dialog.cancel();
        this.activity.finish();

    }
}
