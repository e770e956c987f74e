package com.raltebex.smallapple.first;

import java.util.TimerTask;

/**
 * Timer task that resets LoginOrRegister_Act's static exitPressed flag, ending the window in which
 * a second back press counts.
 */
class LoginBackResetTask extends TimerTask {
    final LoginOrRegister_Act activity;

    LoginBackResetTask(LoginOrRegister_Act activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LoginOrRegister_Act.exitPressed = false;
    }
}
