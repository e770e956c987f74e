/*
 * Stand-in for the vendor's app-update agent (not served by any registry), under the name the app calls.
 * There is no update server: every check answers "no newer version" to the listener given,
 * delivered later on the main looper.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UpdateAgent {
    /** A check's answers, as the listener receives them. */
    public static final int STATUS_NEWER = 0;
    public static final int STATUS_NONE = 1;
    public static final int STATUS_FAILED = 3;

    /** Told the result of an update check. */
    public interface UpdateListener {
        void onUpdateReturned(int status);
    }

    private static UpdateListener listener;

    /** Whether checks are made on Wi-Fi only: with no update server, nothing depends on it. */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    /** The silent check at start-up: answers only a listener already set. */
    public static void update(Context context) {
        // The context is ignored here, unlike the vendor's agent, which needs it to reach its
        // update server and to show its prompt to the user.
        check();
    }

    /** A check the user asked for. */
    public static void forceUpdate(Context context) {
        check();
    }

    /** Sets the listener told of each check's result. */
    public static void setUpdateListener(UpdateListener updateListener) {
        listener = updateListener;
    }

    private static void check() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(STATUS_NONE);
                }
            }
        });
    }
}
