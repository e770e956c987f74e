package com.raltebex.smallapple.first;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Runs when the welcome screen's delayed message arrives. It does nothing if the activity is
 * already finishing. Otherwise it auto-logs in through requestLogin when the stored login flag is
 * true, or opens LoginOrRegister_Act and finishes the welcome screen. It always returns true,
 * marking the message handled.
 */
class WelcomeHandlerCallback implements Handler.Callback {
    final Welcome_Act activity;

    WelcomeHandlerCallback(Welcome_Act activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (this.activity.isFinishing()) {
            return true;
        }
        if (this.activity.prefs.getBooleanPref(this.activity.getApplicationContext(), Welcome_Act.LOGIN_FLAG_KEY, false)) {
            this.activity.requestLogin();
        } else {
            Intent intent = new Intent(this.activity, LoginOrRegister_Act.class);
            this.activity.startActivity(intent);
            this.activity.finish();
        }
        return true;
    }
}
