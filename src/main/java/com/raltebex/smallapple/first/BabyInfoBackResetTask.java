package com.raltebex.smallapple.first;

import java.util.TimerTask;

/**
 * Timer task that clears BabyInfo_Act's static exitPressed flag, ending the window in which a
 * second back press counts.
 */
class BabyInfoBackResetTask extends TimerTask {
    final BabyInfo_Act activity;

    BabyInfoBackResetTask(BabyInfo_Act activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BabyInfo_Act.exitPressed = false;
    }
}
