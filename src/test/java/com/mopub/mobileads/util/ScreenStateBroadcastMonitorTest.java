/*
 * Checks that ScreenStateBroadcastMonitor, once initialized with a context, passes screen-off and
 * user-present broadcasts to added listeners. It ignores screen-on, and removeListener stops
 * delivery. After stopAll it stays silent until a listener is added again.
 */
package com.mopub.mobileads.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenStateBroadcastMonitorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    /**
     * Keeps each heard intent's action in arrival order.
     */
    private final IScreenStateListener listener = (c, intent) -> heard.add(intent.getAction());

    /**
     * sendBroadcast only queues delivery; idling the main looper runs the receiver before send
     * returns, so the assertions see its effect.
     */
    private void send(String action) {
        context.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The monitor is used only through static calls, so stopping it after each test keeps one
     * test's listeners from hearing the next test's broadcasts.
     */
    @After
    public void stop() {
        ScreenStateBroadcastMonitor.stopAll();
    }

    @Test
    public void listenerHearsScreenOffAndUserPresentUntilRemoved() {
        ScreenStateBroadcastMonitor.initConnectionMonitoring(context);
        ScreenStateBroadcastMonitor.addListener(listener);
        send(Intent.ACTION_SCREEN_OFF);
        send(Intent.ACTION_USER_PRESENT);
        // Screen-on is sent but not passed on, and the final list leaves it out.
        send(Intent.ACTION_SCREEN_ON);
        ScreenStateBroadcastMonitor.removeListener(listener);
        send(Intent.ACTION_SCREEN_OFF);
        assertEquals(List.of(Intent.ACTION_SCREEN_OFF, Intent.ACTION_USER_PRESENT), heard);
    }

    @Test
    public void stopAllSilencesUntilAListenerIsAdded() {
        ScreenStateBroadcastMonitor.initConnectionMonitoring(context);
        ScreenStateBroadcastMonitor.addListener(listener);
        // stopAll drops the listener, yet a later addListener resumes delivery without another
        // initConnectionMonitoring call.
        ScreenStateBroadcastMonitor.stopAll();
        send(Intent.ACTION_SCREEN_OFF);
        assertEquals(List.of(), heard);
        ScreenStateBroadcastMonitor.addListener(listener);
        send(Intent.ACTION_SCREEN_OFF);
        assertEquals(List.of(Intent.ACTION_SCREEN_OFF), heard);
    }
}
