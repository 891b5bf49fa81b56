/*
 * Loads, stores and signs in users on the service's worker thread, matching each started intent on
 * its action and sending it to one worker method. A username lookup in the content provider leads
 * into signInUser, which chains asynchronous server and social sign-in callbacks. After each
 * failed attempt it moves to the provider that LoginProvider.resolveProvider gives next. Outcomes
 * reach listeners only as LoginEvents on the bus. A successful sign-in stores the username in the
 * "SnaapiqPref" preferences and replaces the user row, while a failed lookup clears that username.
 */
package com.elmeria.questdroid.service.intent;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.model.response.ApiResponse;
import com.elmeria.questdroid.provider.SnaapiqProvider;
import com.elmeria.questdroid.provider.bus.BusProvider;
import com.elmeria.questdroid.provider.bus.LoginEvent;
import com.elmeria.questdroid.provider.bus.LoginProvider;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserIntentService extends IntentService {

    /**
     * These are compile-time constants, which the string switch in onHandleIntent needs for its
     * case labels, and they must equal the literal actions that the static request helpers set.
     */
    private final String GET_USER_BY_ID = "GET_USER_BY_ID";
    private final String DB_GET_USER_BY_USERNAME = "DB_GET_USER_BY_USERNAME";
    private final String INSERT_USER = "INSERT_USER";

    public UserIntentService() {
        super("UserIntentService");
    }

    /**
     * Queues a lookup of the locally stored user with this username; the caller learns the outcome
     * only through a LoginEvent posted on the bus.
     */
    public static void requestUserByUsername(Context context, String username) {
        Intent intent = new Intent(context, UserIntentService.class);
        intent.setAction("DB_GET_USER_BY_USERNAME");
        intent.putExtra("USERNAME", username);
        context.startService(intent);
    }

    /**
     * Queues a replace of the stored row for this user, which travels as a parcelable extra under
     * "USER".
     */
    public static void requestInsertUser(Context context, User user) {
        Intent intent = new Intent(context, UserIntentService.class);
        intent.setAction("INSERT_USER");
        intent.putExtra("USER", user);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration spans the service's whole lifetime and is undone in onDestroy.
        BusProvider.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // Intents are handled one at a time on the worker thread, so the synchronous calls
            // below do not run on the UI thread; an action matching no case is ignored.
            switch (intent.getAction()) {
                case GET_USER_BY_ID:
                    cacheUserById(intent.getStringExtra("USER_ID"));
                    break;

                case DB_GET_USER_BY_USERNAME:
                    loadUserByUsername(intent.getStringExtra("USERNAME"));
                    break;

                case INSERT_USER:
                    replaceUserInProvider((User) intent.getParcelableExtra("USER"));
                    break;
            }
        }
    }

    private void cacheUserById(String userId) {
        App app = App.getInstance();
        User user = app.userService.getUserById(userId);
        // getUserById returns the User directly, so the insert runs straight after it on this
        // thread; no earlier row is deleted first, unlike the replace paths below.
        getContentResolver().insert(SnaapiqProvider.Users.contentUri, user.asContentValues());
    }

    private void loadUserByUsername(String username) {
        // Rows are matched on username through a bound "?" argument, and only the first row is
        // read.
        Cursor cursor = getContentResolver().query(SnaapiqProvider.Users.contentUri, null, "username=?", new String[]{username}, null);
        cursor.moveToFirst();

        User user = User.fromCursor(cursor);
        cursor.close();

        // When no User comes from the first row, listeners get a failed SNAAPIQ event with a null
        // user, and the username stored under "user_username" is removed.
        if (user == null) {
            BusProvider.getBus().post(new LoginEvent(LoginProvider.SNAAPIQ, user, false));

            SharedPreferences sharedPref = getSharedPreferences("SnaapiqPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.remove("user_username");
            editor.apply();
        } else {
            // With no provider tried yet, null goes where the failure callbacks pass the provider
            // that just failed.
            LoginProvider inferredProvider = LoginProvider.resolveProvider(user, null);
            signInUser(user, inferredProvider);
        }
    }

    private void replaceUserInProvider(User user) {
        // Delete-then-insert on the _ID column replaces any earlier row for this id; user.id must
        // be non-null for toString.
        getContentResolver().delete(SnaapiqProvider.Users.contentUri, BaseColumns._ID + "=?", new String[]{user.id.toString()});
        user.insertIntoContentProvider(getContentResolver());
    }

    private void signInUser(User user, LoginProvider inferredProvider) {
        //Avoid possible NPE from authentication
        if (user != null) {
            App app = App.getInstance();

            // SNAAPIQ signs in against the app's own user service; any other provider needs its
            // stored tokens, and without them a failing event is posted for that provider with no
            // network call.
            if (inferredProvider == LoginProvider.SNAAPIQ) {
                app.userService.getUser(createUserLoginCallback(user, LoginProvider.SNAAPIQ));
            } else {
                //Do social login
                if (inferredProvider == LoginProvider.FACEBOOK && user.fbToken != null) {
                    // Facebook needs only the stored fbToken, sent with a fixed permission list;
                    // Twitter below needs both the oauth token and the secret.
                    app.socialService.socialSignin("facebook", user.fbToken, "email,user_friends,public_profile,user_photos,user_location,user_birthday", true, createSocialLoginCallback(user, inferredProvider));
                } else if (inferredProvider == LoginProvider.TWITTER && user.oauthToken != null && user.oauthSecretToken != null) {
                    app.socialService.socialSignin("twitter", user.oauthToken, user.oauthSecretToken, true, createSocialLoginCallback(user, inferredProvider));
                } else {
                    BusProvider.getBus().post(new LoginEvent(inferredProvider, user, false));
                }
            }
        } else {
            // Same event as a failed cached lookup: SNAAPIQ, a null user and a false flag.
            BusProvider.getBus().post(new LoginEvent(LoginProvider.SNAAPIQ, user, false));
        }
    }

    /**
     * On success the server's copy of the user is saved and posted. On failure, or on a null body,
     * the next provider from resolveProvider is tried, and that attempt can come back into this
     * callback through signInUser.
     */
    final Callback<User> createUserLoginCallback(final User user, final LoginProvider inferredProvider) {
        return new Callback<User>() {
            @Override
            public void success(User remoteUser, Response response) {
                if (remoteUser != null) {
                    //Associate social tokens if needed
                    remoteUser.fbToken = user.fbToken;
                    // The tokens come from the cached user, so the User saved and posted below
                    // carries them.
                    remoteUser.oauthToken = user.oauthToken;
                    remoteUser.oauthSecretToken = user.oauthSecretToken;

                    saveUserSession(remoteUser);

                    // Posted only after saveUserSession, so a subscriber that finishes on this
                    // event already has the username written to preferences.
                    BusProvider.getBus().post(new LoginEvent(inferredProvider, remoteUser, true));
                } else {
                    failure(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                //Attempt to do another login
                LoginProvider fallbackProvider = LoginProvider.resolveProvider(user, inferredProvider);
                signInUser(user, fallbackProvider);
            }
        };
    }

    /**
     * An accepted social sign-in is followed by getUser, whose callback saves the session and
     * posts success. A rejected one posts failure for the social provider.
     */
    private Callback<ApiResponse> createSocialLoginCallback(final User user, final LoginProvider inferredProvider) {
        return new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse apiResponse, Response response) {
                if (apiResponse != null && apiResponse.success) {
                    App app = App.getInstance();
                    app.userService.getUser(createUserLoginCallback(user, inferredProvider));
                } else {
                    BusProvider.getBus().post(new LoginEvent(inferredProvider, user, false));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // As for a failed getUser, the provider after the one just tried is attempted next.
                signInUser(user, LoginProvider.resolveProvider(user, inferredProvider));
            }
        };
    }

    /**
     * The "user_username" key written here is the one loadUserByUsername removes when its lookup
     * fails; the row is replaced by delete-then-insert as in replaceUserInProvider.
     */
    private void saveUserSession(User user) {
        SharedPreferences sharedPref = getSharedPreferences("SnaapiqPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("user_username", user.username);
        editor.apply();

        //Replace the stored user in the provider
        getContentResolver().delete(SnaapiqProvider.Users.contentUri, BaseColumns._ID + "=?", new String[]{user.id.toString()});
        getContentResolver().insert(SnaapiqProvider.Users.contentUri, user.asContentValues());
    }
}
