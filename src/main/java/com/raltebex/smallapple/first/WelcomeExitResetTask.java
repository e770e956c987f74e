package com.raltebex.smallapple.first;

import java.util.TimerTask;

/**
 * Runs after the first back press on Welcome_Act and clears backPressed, so the next press starts
 * the double-press check over.
 */
class WelcomeExitResetTask extends TimerTask {
    final Welcome_Act activity;

    WelcomeExitResetTask(Welcome_Act activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Welcome_Act.backPressed = false;
    }
}
