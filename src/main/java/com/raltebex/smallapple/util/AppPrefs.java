/*
 * Wraps the one private SharedPreferences file named INFO.SHARED_ACCOUNT with typed getters and
 * setters, bulk removal of account keys or list-cache keys, and the baby's age and stage worked
 * out from the saved birthday. Every call goes through prefs(), which keeps the last Context it
 * was given. So the Context-free getters, clearListCache, commit and the age methods work only
 * after the constructor or an earlier call has supplied one. Writes use apply and return before
 * reaching disk.
 */
package com.raltebex.smallapple.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltebex.smallapple.R;
import com.raltebex.smallapple.entity_bean.INFO;

import java.time.LocalDate;
import java.time.Period;

/**
 * 读写账号、宝宝信息和列表缓存（文件 INFO.SHARED_ACCOUNT）
 */
public class AppPrefs {

	/**
	 * The keys clearUserData removes. islogin is not among them, so it survives that call.
	 */
	private static final String[] USER_KEYS = { "username", "pwd", "sessionid", "nickname", "uid", "random",
			"bid", "name", "birthday", "expecteddate", "sex", "eutocia", "related", "imagepath", "stageid" };
	private static final String[] LIST_KEYS = { "growlist_cache", "earlylist_cache",
			"feedList_cache", "sleepList_cache", "securityList_cache", "firstAidList_cache", "nursingList_cache", "emotionList_cache",
			"feedStageId", "sleepStageId", "securityStageId", "firstAidStageId", "nursingStageId", "emotionStageId" };

	private Context context;

	public AppPrefs() {
	}

	public AppPrefs(Context context) {
		this.context = context;
	}

	// 有传入的Context就记下，否则用上次的
	private SharedPreferences prefs(Context ctx) {
		if (ctx != null) {
			context = ctx;
		}
		return context.getSharedPreferences(INFO.SHARED_ACCOUNT, Context.MODE_PRIVATE);
	}

	public String getStringPref(Context ctx, String key) {
		// A missing key reads as an empty string here and as 0 in getIntPref.
		return prefs(ctx).getString(key, "");
	}

	public String getStringPref(String key) {
		return getStringPref(null, key);
	}

	public void setStringPref(Context ctx, String key, String value) {
		prefs(ctx).edit().putString(key, value).apply();
	}

	public int getIntPref(Context ctx, String key) {
		return prefs(ctx).getInt(key, 0);
	}

	public int getIntPref(String key) {
		return getIntPref(null, key);
	}

	public void setIntPref(Context ctx, String key, int value) {
		prefs(ctx).edit().putInt(key, value).apply();
	}

	public boolean getBooleanPref(Context ctx, String key, boolean defValue) {
		return prefs(ctx).getBoolean(key, defValue);
	}

	public void setBooleanPref(Context ctx, String key, boolean value) {
		prefs(ctx).edit().putBoolean(key, value).apply();
	}

	// 清除登录账号和宝宝信息
	public void clearUserData(Context ctx) {
		remove(prefs(ctx), USER_KEYS);
	}

	// 清除各列表的缓存
	public void clearListCache() {
		remove(prefs(null), LIST_KEYS);
	}

	private void remove(SharedPreferences sp, String[] keys) {
		SharedPreferences.Editor editor = sp.edit();
		for (String key : keys) {
			editor.remove(key);
		}
		editor.apply();
	}

	// 立即写入文件
	public boolean commit() {
		// Commits an empty edit synchronously on the calling thread and returns whether that
		// commit succeeded.
		return prefs(null).edit().commit();
	}

	/**
	 * 宝宝年龄：{年龄文字, 阶段}，阶段为满的岁数加1（最多R.array.babyAge的项数），没有生日时为0
	 */
	public Object[] getBabyAge() {
		LocalDate birthday;
		try {
			// A missing or non-ISO birthday makes parse throw, which gives the result {"", 0}.
			birthday = LocalDate.parse(getStringPref("birthday"));
		} catch (RuntimeException e) {
			return new Object[] { "", 0 };
		}
		Period age = Period.between(birthday, LocalDate.now());
		// A birthday in the future also gives stage 0.
		if (age.isNegative()) {
			return new Object[] { "", 0 };
		}
		// Stage is full years plus one, capped at the length of R.array.babyAge. For a baby born
		// one year and two months ago, years is 1 and the stage is 2.
		int stage = Math.min(age.getYears() + 1, context.getResources().getStringArray(R.array.babyAge).length);
		return new Object[] { age.getYears() + "岁" + age.getMonths() + "个月" + age.getDays() + "天", stage };
	}

	// 阶段对应的年龄段文字，0为空
	public String getBabyAgeName(int stage) {
		// Stage n maps to array item n-1. Stage 0 returns an empty string without reading the
		// array.
		return stage == 0 ? "" : context.getResources().getStringArray(R.array.babyAge)[stage - 1];
	}
}
