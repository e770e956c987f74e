/*
 * Base for Robolectric tests that drive the real screens against an ApiServer started before each
 * test. Replies come from other threads, so helpers such as idleUntil, nextStarted, toast and
 * toastAfter poll the main looper until the expected effect shows. loggedInUser and userWithBaby
 * create accounts on the server with direct calls and write the prefs keys Login_Act writes, so a
 * test can open a logged-in screen without the login form.
 */
package com.raltebex.smallapple;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.raltebex.smallapple.entity_bean.INFO;

import java.time.LocalDate;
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
        // Gives up quietly after 15 s, leaving the caller's next assertion to report the failure.
        // Each pass idles the looper and then sleeps 20 ms for background replies.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after the loop runs tasks posted as the condition became true or when time
        // ran out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the activity starts, waiting for it. */
    protected static Intent nextStarted(Activity activity) {
        // peek only waits. get then removes the intent, so a later call waits for a further start.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so any request the screen
        // sends in onCreate is already queued.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen an intent names. */
    @SuppressWarnings("unchecked")
    protected static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component. Its class is loaded by name and opened with
        // that same intent, so the extras reach the screen.
        return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Waits for a toast and returns its text. */
    protected static String toast() {
        // Can return a toast shown earlier in the test, unlike toastAfter.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the next toast shown after the action (or by a reply that follows it). */
    protected static String toastAfter(Runnable action) {
        // Counting toasts before the action keeps an older toast with the same text from ending
        // the wait.
        int shown = ShadowToast.shownToastCount();
        action.run();
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(INFO.SHARED_ACCOUNT, 0);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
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
        // A hidden view and its whole subtree add nothing. Texts come in depth-first layout order,
        // which the tests compare as lists.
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
    protected String loggedInUser(String username) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("pwd", "secret1");
        server.call("/user/register", params);
        // The saved sessionid comes from this login call, and the uid comes from a second login
        // with the same parameters.
        String sessionid = server.call("/user/login", params).get("sessionid").getAsString();
        prefs().edit().putString("username", username).putString("pwd", "secret1").putString("sessionid", sessionid)
                .putString("uid", server.call("/user/login", params).get("uid").getAsString())
                .putBoolean("islogin", true).apply();
        return sessionid;
    }

    /**
     * A logged-in user with a baby (a boy, born naturally, expected five days after the birthday, related 2)
     * on the server and in the prefs, as Login_Act leaves them; returns the baby's bid.
     */
    protected int userWithBaby(String username, String name, LocalDate birthday) {
        String expected = birthday.plusDays(5).toString();
        Map<String, String> baby = new HashMap<String, String>();
        baby.put("sessionid", loggedInUser(username));
        baby.put("name", name);
        baby.put("birthday", birthday.toString());
        baby.put("expecteddate", expected);
        baby.put("sex", "1");
        baby.put("eutocia", "1");
        baby.put("related", "2");
        // The server's bid is saved under bid, the same key Login_Act uses for the first baby.
        int bid = server.call("/baby/addinfo", baby).get("bid").getAsInt();
        // An empty imagepath matches a baby that has no head icon.
        prefs().edit().putInt("bid", bid).putString("name", name).putString("birthday", birthday.toString())
                .putString("expecteddate", expected).putInt("sex", 1).putInt("eutocia", 1).putInt("related", 2)
                .putString("imagepath", "").apply();
        return bid;
    }
}
