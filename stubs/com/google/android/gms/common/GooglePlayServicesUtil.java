/*
 * Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil. Push registration is
 * served by the stand-in GoogleCloudMessaging, so Play services always count as available.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * True for the errors a user can fix: services missing (1), needing an update (2) or disabled (3).
     */
    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3;
    }
}
