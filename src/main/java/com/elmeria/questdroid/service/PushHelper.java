/*
 * Registers the device for push messages only when the Play Services check passes and the stored
 * registration id is empty; otherwise it does nothing, so calling it on every start adds no
 * registration once an id is stored.
 */
package com.elmeria.questdroid.service;

import android.app.Activity;

import com.elmeria.questdroid.utility.GcmHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class PushHelper {

	public static void registerPush(Activity activity) {
		if (GcmHelper.checkPlayServices(activity)) {
			GoogleCloudMessaging googleCloudMessaging = GoogleCloudMessaging.getInstance(activity);
			String regid = GcmHelper.getRegistrationId(activity.getApplicationContext());
			if (regid.isEmpty()) {
				GcmHelper.registerInBackground(activity, googleCloudMessaging);
			}
		}
	}
}
