// Stand-in for the MoPub SDK's logger, which no registry here serves: only the members that
// ScreenStateBroadcastMonitor calls, writing to Android's log.
package com.mopub.common.logging;

import android.util.Log;

import java.util.Arrays;

public class MoPubLog {
    public enum AdLogEvent {
        CUSTOM
    }

    public static void log(AdLogEvent event, Object... args) {
        Log.d("MoPub", event + " " + Arrays.toString(args));
    }
}
