package com.raltebex.smallapple.first;

import java.util.TimerTask;

class BabyInfoBackResetTask extends TimerTask {
    final BabyInfo_Act activity;

    BabyInfoBackResetTask(BabyInfo_Act babyInfo_Act) {
        this.activity = babyInfo_Act;
    }

    @Override
    public void run() {
        BabyInfo_Act.exitPressed = Boolean.valueOf(false);
    }
}
