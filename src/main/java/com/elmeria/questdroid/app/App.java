/*
 * Sets up shared objects once per process. onCreate stores the instance in a static field,
 * installs a cookie handler backed by a persistent store, and builds one Gson with custom
 * deserializers for dates and notification types. It then creates the four Retrofit service
 * interfaces on a single RestAdapter that uses that Gson, and gets a Mixpanel instance. The
 * tracking helpers let callers pass plain key/value strings, which become small JSON property
 * objects. showError turns a failed Retrofit call into an on-screen alert. The service and
 * mixpanel fields stay null until onCreate has finished.
 */
package com.elmeria.questdroid.app;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.model.deserializer.DateDeserializer;
import com.elmeria.questdroid.model.deserializer.MediaNotificationDeserializer;
import com.elmeria.questdroid.model.deserializer.MissionNotificationDeserializer;
import com.elmeria.questdroid.model.deserializer.NewsItemDeserializer;
import com.elmeria.questdroid.model.deserializer.NotificationResponseDeserializer;
import com.elmeria.questdroid.model.entity.Notification;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.model.response.NotificationResponse;
import com.elmeria.questdroid.model.response.gcm.MediaNotification;
import com.elmeria.questdroid.model.response.gcm.MissionNotification;
import com.elmeria.questdroid.service.api.NewsfeedService;
import com.elmeria.questdroid.service.api.QuestService;
import com.elmeria.questdroid.service.api.SocialService;
import com.elmeria.questdroid.service.api.UserService;
import com.elmeria.questdroid.utility.PersistentCookieStore;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Date;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;

/**
 * Holds the REST services, built once on one RestAdapter, and the Mixpanel instance. The
 * instance is static so IntentServices can reach it from their worker threads.
 */
public class App extends Application {

    /**
     * Set at the start of onCreate and never cleared, so getInstance returns null only before the
     * Application has been created.
     */
    private static App instance;

    /**
     * Retrofit proxies created at the end of onCreate; all four share one endpoint, one Gson
     * converter and the process-wide cookie handler.
     */
    public QuestService questService;
    public UserService userService;
    public SocialService socialService;
    public NewsfeedService newsfeedService;

    public MixpanelAPI mixpanel;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the services are built, so a caller reaching getInstance during onCreate
        // finds the instance but still-null service fields.
        instance = this;

        // The login is a cookie session: HttpURLConnection, which Retrofit uses here, reads and
        // stores cookies through the default CookieHandler, and the store keeps them across restarts.
        CookieHandler.setDefault(new CookieManager(new PersistentCookieStore(this), CookiePolicy.ACCEPT_ALL));

        // One Gson for every service, so dates and all four notification shapes decode the same
        // way everywhere; the news item deserializer gets two colors resolved from resources, so
        // it can only be built once the Application has its resources.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .registerTypeAdapter(Notification.class, new NewsItemDeserializer(
                        getResources().getColor(R.color.newsfeed_name_text),
                        getResources().getColor(R.color.newsfeed_reward_text)))
                .registerTypeAdapter(NotificationResponse.class, new NotificationResponseDeserializer())
                .registerTypeAdapter(MissionNotification.class, new MissionNotificationDeserializer())
                .registerTypeAdapter(MediaNotification.class, new MediaNotificationDeserializer())
                .create();

        // The endpoint comes from string resources; every service created below shares this
        // adapter's converter.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(getString(R.string.api_endpoint))
                .setConverter(new GsonConverter(gson))
                .build();
        questService = restAdapter.create(QuestService.class);
        userService = restAdapter.create(UserService.class);
        socialService = restAdapter.create(SocialService.class);
        newsfeedService = restAdapter.create(NewsfeedService.class);

        // getInstance returns Mixpanel's instance for the token read from resources.
        mixpanel = MixpanelAPI.getInstance(this, getString(R.string.mixpanel_token));
    }

    /**
     * If key is null, properties returns an empty object, and the event is still tracked without
     * it.
     */
    public void trackEvent(String event, String key, String value) {
        mixpanel.track(event, properties(key, value));
    }

    /**
     * If key2 equals key1, JSONObject.put replaces the first value, so the event carries one
     * property instead of two.
     */
    public void trackEventWithTwoProperties(String event, String key1, String value1, String key2, String value2) {
        JSONObject props = properties(key1, value1);
        try {
            props.put(key2, value2);
        } catch (JSONException ignored) {
            // put only fails for a null key
        }
        mixpanel.track(event, props);
    }

    /**
     * The pair is registered first so it is attached to this event and to later ones as well; the
     * event itself has no other properties.
     */
    public void trackEventWithSuperProperty(String event, String key, String value) {
        registerSuperProperty(key, value);
        mixpanel.track(event, null);
    }

    public void registerSuperProperty(String key, String value) {
        mixpanel.registerSuperProperties(properties(key, value));
    }

    /**
     * The user id is the Mixpanel distinct id for both events and the People profile. A null
     * username or email makes no set call, leaving that profile property as it was.
     */
    public void identifyUser(User user) {
        String distinctId = String.valueOf(user.id);
        mixpanel.identify(distinctId);
        MixpanelAPI.People people = mixpanel.getPeople();
        people.identify(distinctId);
        if (user.username != null) {
            people.set("$name", user.username);
        }
        if (user.email != null) {
            people.set("$email", user.email);
        }
    }

    /**
     * Returns a one-entry object for a normal pair. A null key leaves it empty because put throws,
     * and a null value leaves it empty because JSONObject.put removes the key instead of storing
     * it.
     */
    private static JSONObject properties(String key, String value) {
        JSONObject props = new JSONObject();
        try {
            props.put(key, value);
        } catch (JSONException ignored) {
            // put only fails for a null key
        }
        return props;
    }

    /**
     * Shows a failed call as an alert Crouton: the "message" of the server's JSON error body when
     * it has one, else the generic error. The error may be null. Hides the given progress view.
     */
    public static void showError(Activity activity, View progress, RetrofitError error) {
        // Returns before touching any view, so a callback that arrives after the screen closed
        // shows nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        String message = null;
        // Only a body that Retrofit buffered as a TypedByteArray is read; a network failure has no
        // response, and any other body type falls through to the generic text.
        if (error != null && error.getResponse() != null && error.getResponse().getBody() instanceof TypedByteArray) {
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String body = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
            try {
                JsonElement json = new JsonParser().parse(body);
                // For example {"message":"Quest closed"} shows "Quest closed". An array, a
                // primitive, or an object without "message" leaves message null, and a
                // non-primitive "message" throws and is caught below.
                if (json.isJsonObject() && json.getAsJsonObject().has("message")) {
                    message = json.getAsJsonObject().get("message").getAsString();
                }
            } catch (RuntimeException ignored) {
                // not a JSON body: fall back to the generic message
            }
        }
        // An empty server message is also replaced by the generic text.
        if (message == null || message.isEmpty()) {
            message = activity.getString(R.string.error_unknown);
        }
        Crouton.makeText(activity, message, Style.ALERT).show();
    }
}
