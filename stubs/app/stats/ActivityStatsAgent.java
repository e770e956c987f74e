/*
 * Stand-in for the analytics SDK the app reports to (not served by any registry).
 * It records the events in memory and sends nothing anywhere.
 */
package stats;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ActivityStatsAgent {
    private static final List<String> events = new ArrayList<String>();

    public static synchronized void onResume(Context context) {
        events.add("resume " + context.getClass().getSimpleName());
    }

    public static synchronized void onPause(Context context) {
        events.add("pause " + context.getClass().getSimpleName());
    }

    public static synchronized void onKillProcess(Context context) {
        events.add("kill " + context.getClass().getSimpleName());
    }

    public static synchronized void onAppExit() {
        events.add("exit");
    }

    public static synchronized void onSignIn(String userId) {
        events.add("signin " + userId);
    }

    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
