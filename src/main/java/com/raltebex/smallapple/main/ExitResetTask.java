/*
 * Timer task that clears Main_Act.isExit, which ends the window in which a second back press
 * exits.
 */
package com.raltebex.smallapple.main;

import java.util.TimerTask;

class ExitResetTask extends TimerTask {
	final Main_Act activity;

	ExitResetTask(Main_Act act) {
		this.activity = act;
	}

	@Override
	public void run() {
		Main_Act.isExit = false;
	}
}
