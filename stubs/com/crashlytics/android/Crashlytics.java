/*
 * Stand-in for Crashlytics' com.crashlytics.android.Crashlytics (crash reporting, not served by any registry).
 * The app only logs through it; the message goes to android.util.Log.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
