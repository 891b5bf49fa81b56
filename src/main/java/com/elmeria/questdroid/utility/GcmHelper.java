/*
 * Keeps a Google Cloud Messaging registration id for the device. registerInBackground asks GCM for
 * an id on a worker thread and passes it to sendRegistrationToServer, which stores it with
 * storeRegistrationId only when the user service call succeeds. The stored id is tagged with the
 * app's version code, so getRegistrationId returns "" after an app update. checkPlayServices
 * reports whether Play Services is usable.
 */
package com.elmeria.questdroid.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.response.ApiResponse;
import com.elmeria.questdroid.ui.activity.ContestsActivity;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GcmHelper {


    /**
     * Returns true only on SUCCESS. Any other code returns false, and when the error is not
     * user-recoverable the activity is also finished.
     */
    public static boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != com.google.android.gms.common.ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                return false;
            } else {
                activity.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * The id and version go into one apply(), which updates the in-memory preferences at once and
     * writes to disk asynchronously.
     */
    public static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getVersionCode(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        editor.apply();
    }

    /**
     * Returns "" when no id is stored or when the stored version differs from the installed one;
     * for example, an id saved under version 3 and read under version 4 gives "". The MIN_VALUE
     * default makes a missing version count as a mismatch.
     */
    public static String getRegistrationId(Context context) {

        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            return "";
        }

        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getVersionCode(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }
    /**
     * The string returned by registerDevice reaches onRegistrationId on the main thread through
     * onPostExecute.
     */
    public static void registerInBackground(final Context context,final GoogleCloudMessaging gcm) {
        new AsyncTask() {
            @Override
            protected void onPostExecute(Object result) {
                onRegistrationId((String) result);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // execute receives a Void[] that is passed through as the params array itself, so
                // this cast holds at runtime.
                return registerDevice((Void[])params);
            }

            protected void onRegistrationId(String regId) {
            }

            protected String registerDevice(Void... params) {
                String msg = "";
                try {
                    // register blocks on the network, which is why it runs in doInBackground. The
                    // sender id comes from the project_number string resource.
                    String regid = gcm.register(context.getString(R.string.project_number));
                    // The server call is asynchronous; the id is stored locally only once the
                    // server accepts it, so a refused id is sent again on the next start. On
                    // IOException nothing is sent.
                    sendRegistrationToServer(regid);

                } catch (IOException ex) {
                    // msg stays "" on success and carries the exception text on failure.
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }
        }.execute(new Void[]{null, null, null});
    }

    /**
     * The id and its version live in a private preferences file named after ContestsActivity's
     * simple class name.
     */
    public static SharedPreferences getGcmPreferences(Context context) {
        return context.getSharedPreferences(ContestsActivity.class.getSimpleName(),Context.MODE_PRIVATE);
    }

    /**
     * Reads this app's own versionCode. NameNotFoundException is rethrown unchecked, so callers
     * get a RuntimeException rather than a default value.
     */
    private static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static void sendRegistrationToServer(String registrationId) {
        App.getInstance().userService.registerGcm(registrationId, new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse apiResponse, Response response) {
                onApiSuccess(apiResponse,response);
            }
            public void onApiSuccess(ApiResponse apiResponse, Response response) {
                // Stores with the App instance as context, and the id is the one captured from the
                // enclosing call.
                storeRegistrationId(App.getInstance(), registrationId);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });


    }


}
