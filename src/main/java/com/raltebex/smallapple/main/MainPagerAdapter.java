/*
 * Fixed three-page adapter that Main_Act drives from its tab RadioGroup rather than from a
 * ViewPager: positions 0, 1 and 2 create BabyIndexFragment, BookingFragment and MyFragment.
 * getItem also stores each newly created fragment in the activity's baseFragment field.
 */
package com.raltebex.smallapple.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

import app.babyinfo.BabyIndexFragment;
import app.booking.BookingFragment;

import com.raltebex.smallapple.main.main_my.MyFragment;

class MainPagerAdapter extends FragmentPagerAdapter {
	final Main_Act activity;

	MainPagerAdapter(Main_Act act, FragmentManager fmCompat) {
		super(fmCompat);
		this.activity = act;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public Fragment getItem(int position) {
		// Cleared first, so a position outside 0 to 2 leaves baseFragment null and returns null.
		activity.baseFragment = null;
		switch (position) {
		case 0:
			activity.baseFragment = new BabyIndexFragment();
			break;
		case 1:
			activity.baseFragment = new BookingFragment();
			break;
		case 2:
			activity.baseFragment = new MyFragment();
			break;
		}
		return activity.baseFragment;
	}

}
