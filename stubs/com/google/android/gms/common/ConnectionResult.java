/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (play-services-base is not part
 * of this build; see GooglePlayServicesUtil). Only the status code the app compares with.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
