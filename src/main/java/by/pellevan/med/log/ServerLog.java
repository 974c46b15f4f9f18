package by.pellevan.med.log;

import android.util.Log;

import by.pellevan.med.LineItem;

/**
 * Writes each report to Android's log; no server receives it here.
 */
public class ServerLog
{
    public void logError(LineItem lineItem, int code, String message)
    {
        // SuspiciousNetworkGuardTest matches this exact "code item message" text under this tag.
        Log.e("ServerLog", code + " " + lineItem + " " + message);
    }
}
