package com.elmeria.questdroid;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmeria.questdroid.provider.bus.BusProvider;
import com.elmeria.questdroid.provider.generated.SnaapiqDatabase;
import com.elmeria.questdroid.ui.activity.ContestsActivity;
import com.elmeria.questdroid.ui.fragment.door.LandingFragment;
import com.elmeria.questdroid.ui.fragment.door.LoginFragment;
import com.facebook.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's part that Robolectric leaves out, shared by the tests and the start: it opens each
 * activity of the app that is started for a result and hands its result back, and runs each
 * started IntentService. Other started activities are only recorded, for the caller to answer.
 */
public final class Host {
    private static GameServer server;
    private static Application seededFor;

    /** The activities the host has opened; the launched one first, the top one last. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Started activities the host does not open (other apps, plain starts), oldest first. */
    public final List<Started> others = new ArrayList<>();

    /** An activity start the host did not open, and the activity that asked for it. */
    public static final class Started {
        public final Activity from;
        public final Intent intent;
        public final int requestCode;

        Started(Activity from, Intent intent, int requestCode) {
            this.from = from;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        /** Hands a result back to whoever asked for it, as the other app would. */
        public void answer(int resultCode, Intent data) {
            shadowOf(from).receiveResult(intent, resultCode, data);
        }
    }

    /**
     * The stand-in game server, on the port the app's api_endpoint setting points at; one per JVM,
     * seeded again for each test (each test has its own application).
     */
    public static GameServer server() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = GameServer.start(Uri.parse(app.getString(R.string.api_endpoint)).getPort());
        } else if (seededFor != app) {
            server.reset();
            endPreviousTest();
        }
        seededFor = app;
        return server;
    }

    /**
     * Forgets what a previous test left in the app's statics: its screens on the event bus, the
     * database helper that still holds its database, and the application whose preferences
     * Facebook's sessions keep their token in.
     */
    private static void endPreviousTest() {
        ((Map<?, ?>) ReflectionHelpers.getField(BusProvider.getBus(), "handlersByType")).clear();
        ReflectionHelpers.setStaticField(SnaapiqDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(Session.class, "staticContext", null);
    }

    /** Launches the app and signs in with email (or username) and password on the login screen. */
    public static Host signIn(String login, String password) throws IOException {
        server();
        Host host = launch(ContestsActivity.class, null);
        host.runUntil("the landing screen", () -> host.screen() instanceof LandingFragment);
        ((LandingFragment) host.screen()).usrLogin.performClick();
        host.runUntil("the login screen", () -> host.screen() instanceof LoginFragment);
        LoginFragment form = (LoginFragment) host.screen();
        form.emailText.setText(login);
        form.pswText.setText(password);
        form.loginBtn.performClick();
        host.runUntil("the main screen", () -> host.top() instanceof ContestsActivity && ((ContestsActivity) host.top()).user != null);
        return host;
    }

    /** True when a visible TextView in the activity's window (a Crouton is one) shows the text. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The fragment the top activity shows in R.id.container, if any. */
    public Fragment screen() {
        return ((FragmentActivity) top()).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens the activity as the launcher does. */
    public static Host launch(Class<? extends Activity> activity, Intent intent) {
        Host host = new Host();
        host.stack.add(Robolectric.buildActivity(activity, intent).setup());
        return host;
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Runs the app until the condition holds; fails after ten seconds. */
    public void runUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            step();
        }
    }

    /** Runs the app until nothing has happened for half a second. */
    public void settle() {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 500) {
            if (step()) {
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /** One round of the system's work; true when something was done. */
    private boolean step() {
        boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            runService(service);
            busy = true;
        }
        // Robolectric keeps one list of started activities for the whole app; the top activity is the one that asked.
        IntentForResult started;
        while ((started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            shadowOf(top()).getNextStartedActivity();
            open(top(), started);
            busy = true;
        }
        Activity top = top();
        if (stack.size() > 1 && top.isFinishing()) {
            ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1);
            shadowOf(top()).receiveResult(finished.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
            finished.pause().stop().destroy();
            stack.get(stack.size() - 1).resume();
            busy = true;
        }
        if (!busy) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return busy;
    }

    @SuppressWarnings("unchecked")
    private void open(Activity from, IntentForResult started) {
        Class<?> target = null;
        if (started.intent.getComponent() != null && started.requestCode >= 0) {
            try {
                target = Class.forName(started.intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                target = null;
            }
        }
        if (target == null || !target.getName().startsWith("com.elmeria.questdroid.")) {
            others.add(new Started(from, started.intent, started.requestCode));
            return;
        }
        stack.get(stack.size() - 1).pause();
        stack.add(Robolectric.buildActivity((Class<? extends Activity>) target, started.intent).setup());
    }

    @SuppressWarnings("unchecked")
    private static void runService(Intent intent) {
        try {
            Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService(service, intent).create().handleIntent().destroy();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
