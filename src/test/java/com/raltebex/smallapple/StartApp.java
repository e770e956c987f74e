/*
 * Launches the app from its welcome screen and lets two seconds pass on the main looper. It then
 * opens each started activity until a screen starts nothing more, and prints that screen's class
 * name and its visible texts.
 */
package com.raltebex.smallapple;

import android.app.Activity;
import android.content.Intent;

import com.raltebex.smallapple.first.Welcome_Act;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the launcher in its host (Robolectric) against the stand-in server.
 * Run with `mvn -B -ntp test -Dtest=StartApp`; prints the screen reached and its visible texts.
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(Welcome_Act.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Each opened screen becomes the one asked for its next intent, so a chain of redirects
        // ends on its last screen.
        for (Intent next = nextStarted(screen); next != null; next = nextStarted(screen)) {
            screen = open(next);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
