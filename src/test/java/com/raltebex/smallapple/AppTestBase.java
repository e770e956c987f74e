package com.raltebex.smallapple;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.raltebex.smallapple.entity_bean.INFO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** Starts the stand-in server and drives the app's screens as a person does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start();
    }

    /** Runs the main looper until the condition holds (network replies arrive from other threads). */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the activity starts, waiting for it. */
    protected static Intent nextStarted(Activity activity) {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen an intent names. */
    @SuppressWarnings("unchecked")
    protected static Activity open(Intent intent) throws ClassNotFoundException {
        return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Waits for a toast and returns its text. */
    protected static String toast() {
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The texts a person sees on the screen. */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Registers a user on the server and logs in, saving the account as Login_Act does; returns the session. */
    protected String loggedInUser(String username, boolean withBaby) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("pwd", "secret1");
        server.call("/user/register", params);
        String sessionid = server.call("/user/login", params).get("sessionid").getAsString();
        Context context = RuntimeEnvironment.getApplication();
        android.content.SharedPreferences.Editor prefs = context.getSharedPreferences(INFO.SHARED_ACCOUNT, 0).edit()
                .putString("username", username).putString("pwd", "secret1").putString("sessionid", sessionid)
                .putString("uid", server.call("/user/login", params).get("uid").getAsString())
                .putBoolean("islogin", true);
        prefs.apply();
        return sessionid;
    }
}
