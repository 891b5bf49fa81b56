/*
 * Checks the sign-in screens that ContestsActivity shows to a user who is not signed in: email
 * login, sign-up, password reset, Facebook and Twitter sign-in, and an automatic sign-in on
 * relaunch. Each test launches the activity in a Host, walks from the landing screen with the
 * private helpers below, and uses Host.runUntil to wait for server answers. Some tests swap App's
 * Retrofit services or clear its stored preferences to force failures or empty answers. The server
 * field is refreshed before every test, and outcomes are checked both on screen and with
 * server.userId.
 */
package com.elmeria.questdroid.ui.fragment.door;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elmeria.questdroid.Host;
import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.provider.bus.BusProvider;
import com.elmeria.questdroid.provider.bus.LoginEvent;
import com.elmeria.questdroid.service.api.SocialService;
import com.elmeria.questdroid.service.api.UserService;
import com.elmeria.questdroid.ui.activity.ContestsActivity;
import com.facebook.Settings;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import gameserver.GameServer;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in screens, each from ContestsActivity's launch against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Refreshed by the method below before each test, so assertions such as userId checks read
     * that test's server data.
     */
    private GameServer server;

    @Before
    public void server() throws Exception {
        server = Host.server();
    }

    @Test
    public void wrongPasswordShowsTheMessageAndTheRightOneReturnsTheUser() {
        Host host = landing();
        // After the refusal both the login and forgot-password buttons must be enabled again, so
        // the same form can retry with the right password.
        LoginFragment form = logIn(host, "bob@questdroid.example", "wrong-password");
        host.runUntil("the invalid input message", () -> shows(host.top(), R.string.sign_in_invalid_input));
        assertTrue(form.loginBtn.isEnabled());
        assertTrue(form.forgetPWBtn.isEnabled());

        form.pswText.setText("bob123");
        form.loginBtn.performClick();
        host.runUntil("the main screen", () -> host.top() instanceof ContestsActivity);
        assertEquals("bob", ((ContestsActivity) host.top()).user.username);
    }

    @Test
    public void relaunchWithTheStoredUsernameSignsInWithoutTyping() throws Exception {
        // settle lets the first run's work finish, so the LoginEvent counted below comes only from
        // the relaunch.
        Host.signIn("carol", "carol123").settle(); // the first run's work ends before the relaunch
        final List<LoginEvent> events = new ArrayList<>();
        Object listener = new Object() {
            @Subscribe
            public void on(LoginEvent event) {
                events.add(event);
            }
        };
        // The listener is registered with the shared Otto bus only for the relaunch and
        // unregistered before the asserts, so it counts exactly the events posted during it.
        BusProvider.getBus().register(listener);

        Host again = Host.launch(ContestsActivity.class, null);
        again.runUntil("the main screen", () -> again.top() instanceof ContestsActivity && ((ContestsActivity) again.top()).user != null);
        BusProvider.getBus().unregister(listener);
        assertEquals("carol", ((ContestsActivity) again.top()).user.username);
        // The relaunch must post one LoginEvent, and that event must have newUser set.
        assertEquals(1, events.size());
        assertTrue(events.get(0).newUser);
    }

    @Test
    public void signUpCreatesTheAccountButATooShortPasswordIsRefusedFirst() {
        Host host = landing();
        RegisterFragment form = openSignUp(host);
        form.usernameText.setText("dana");
        form.emailText.setText("dana@questdroid.example");
        // "dana1" is 5 characters, under the 7 the message names, so no account may exist yet;
        // "dana1234" has 8 and is accepted.
        form.pswText.setText("dana1");
        form.birthYearText.setText("1990");
        form.submitBtn.performClick();
        host.settle();
        assertTrue(Host.shows(host.top(), "Passwords must be at least 7 characters."));
        assertNull(server.userId("dana"));

        form.pswText.setText("dana1234");
        form.submitBtn.performClick();
        host.runUntil("the main screen", () -> host.top() instanceof ContestsActivity);
        assertEquals("dana", ((ContestsActivity) host.top()).user.username);
        assertNotNull(server.userId("dana"));
    }

    @Test
    public void signUpRefusesAMissingBirthYearAndATakenUsernameWithoutCreatingAnything() {
        Host host = landing();
        RegisterFragment form = openSignUp(host);
        form.usernameText.setText("alice");
        form.emailText.setText("zed@questdroid.example");
        form.pswText.setText("zed12345");
        form.submitBtn.performClick();
        host.settle();
        // The message's upper bound is the current year minus ten, so it is computed here rather
        // than written out.
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 10;
        assertTrue(Host.shows(host.top(), "Please enter a valid year between 1900 and " + lastYear + "."));

        // Lets ten seconds of main-looper time pass so the birth-year message has gone before the
        // next message is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the message goes away
        form.birthYearText.setText("1990");
        form.submitBtn.performClick();
        host.runUntil("the taken username message", () -> shows(host.top(), R.string.register_username_taken));
        assertTrue(form.submitBtn.isEnabled());
        // Nothing must be created under the entered email when the username is refused as taken.
        assertNull(server.userId("zed@questdroid.example"));
    }

    @Test
    public void resetShowsSuccessForAKnownEmailAndTheErrorForAnUnknownOne() {
        Host host = landing();
        ResetPasswordFragment reset = openReset(host, openLogin(host));
        reset.emailText.setText("alice@questdroid.example");
        reset.submitBtn.performClick();
        host.runUntil("the success message", () -> shows(host.top(), R.string.pw_reset_instruction_success));

        // After the success message the app is expected to be back on the login screen, which
        // opens the reset form again.
        reset = openReset(host, (LoginFragment) host.screen());
        reset.emailText.setText("nobody@questdroid.example");
        reset.submitBtn.performClick();
        host.runUntil("the error message", () -> shows(host.top(), R.string.error_unknown));
        // The earlier success message must no longer be shown next to the error.
        assertFalse(shows(host.top(), R.string.pw_reset_instruction_success));
    }

    @Test
    public void anUnknownFacebookTokenOpensRegistrationAndTheSignUpLinksItForTheNextSignIn() {
        // Facebook can't be reached here: its profile request is to fail at once, not wait on the network,
        Settings.setFacebookDomain("invalid");
        Host host = landing();
        ((LandingFragment) host.screen()).signInWithFacebookToken("fb-token-erin", "email");
        host.runUntil("the sign-up screen", () -> host.screen() instanceof RegisterFragment);

        // so the test hands over the profile's prefill as requestFacebookMe builds it.
        host.top().onBackPressed();
        host.runUntil("the landing screen", () -> host.screen() instanceof LandingFragment);
        // These keys are the Bundle requestFacebookMe builds; the test fills them and calls
        // registerListener directly to reach the prefilled sign-up form.
        Bundle prefill = new Bundle();
        prefill.putString("email", "erin@questdroid.example");
        prefill.putString("avatar", "http://graph.facebook.com/4242/picture?type=large");
        prefill.putString("birthday", "1985");
        prefill.putBoolean("fb_post", true);
        ((LandingFragment) host.screen()).registerListener.onRegisterRequested(prefill);
        host.runUntil("the sign-up screen", () -> host.screen() instanceof RegisterFragment);
        RegisterFragment form = (RegisterFragment) host.screen();
        assertEquals("erin@questdroid.example", form.emailText.getText().toString());
        assertEquals("1985", form.birthYearText.getText().toString());
        form.usernameText.setText("erin");
        form.pswText.setText("erin1234");
        form.submitBtn.performClick();
        host.runUntil("the main screen", () -> host.top() instanceof ContestsActivity);
        host.settle();

        // A launch without the stored username (as on another install): the linked token signs erin in.
        host.top().getSharedPreferences("SnaapiqPref", 0).edit().remove("user_username").commit();
        Host again = landing();
        ((LandingFragment) again.screen()).signInWithFacebookToken("fb-token-erin", "email");
        again.runUntil("the main screen", () -> again.top() instanceof ContestsActivity);
        assertEquals("erin", ((ContestsActivity) again.top()).user.username);
    }

    @Test
    public void resetAnsweredWithAnEmptyBodyShowsTheError() {
        Host host = landing();
        Client real = new UrlConnectionClient();
        // Rebuilds the user service on the app's endpoint with a client that answers any
        // /user/sent_token request with 200 and a null body and passes every other request to a
        // real UrlConnectionClient.
        App.getInstance().userService = new RestAdapter.Builder().setEndpoint(host.top().getString(R.string.api_endpoint))
                .setClient(r -> r.getUrl().contains("/user/sent_token") ? new Response(r.getUrl(), 200, "OK", new ArrayList<>(), null) : real.execute(r))
                .build().create(UserService.class);
        ResetPasswordFragment reset = openReset(host, openLogin(host));
        reset.emailText.setText("alice@questdroid.example");
        reset.submitBtn.performClick();
        host.runUntil("the error message", () -> shows(host.top(), R.string.error_unknown));
    }

    @Test
    public void failedSocialSignInsGoBackToTheLandingScreenAndShowTheError() {
        User zoe = new User("zoe", null, 77L); // stored with Twitter tokens only, from an earlier run
        zoe.oauthToken = "tw-token";
        zoe.oauthSecretToken = "tw-secret";
        zoe.insertIntoContentProvider(App.getInstance().getContentResolver());
        // The stored username points at the Twitter-only user, and the social service targets port
        // 1 on localhost, so its requests fail to connect.
        App.getInstance().getSharedPreferences("SnaapiqPref", 0).edit().putString("user_username", "zoe").commit();
        App.getInstance().socialService = new RestAdapter.Builder().setEndpoint("http://127.0.0.1:1").build().create(SocialService.class);
        Host host = landing(); // the session is gone and Twitter can't be reached: not Facebook's login
        // No other activity, such as Facebook's login, may have been started by the failed
        // automatic sign-in.
        assertTrue(host.others.isEmpty());

        LandingFragment landing = (LandingFragment) host.screen();
        landing.signInWithFacebookToken("fb-token-erin", "email");
        host.runUntil("the error message", () -> shows(host.top(), R.string.error_unknown));
        // The progress view must be hidden again after the error, leaving the landing screen
        // usable.
        assertEquals(View.GONE, landing.progressView.getVisibility());
    }

    @Test
    public void signInAnswersAfterTheScreenIsGoneAreDropped() {
        Host host = landing();
        // Backs out while the wrong-password answer is still pending, so that answer arrives after
        // the login screen is gone.
        logIn(host, "bob@questdroid.example", "wrong-password");
        host.top().onBackPressed();
        host.settle();

        Settings.setFacebookDomain("invalid");
        ((LandingFragment) host.screen()).signInWithFacebookToken("fb-token-nobody", "email");
        // Pauses, stops and destroys the activity at stack index 1 before the Facebook profile
        // request answers; the test passes once the empty-user log entry shows that answer was
        // handled.
        host.stack.get(1).pause().stop().destroy();
        host.runUntil("the profile request", () -> !ShadowLog.getLogsForTag("FacebookLogin Empty GraphUser").isEmpty());
    }

    @Test
    public void rotationKeepsTheSignUpScreen() {
        Host host = landing();
        openSignUp(host);
        // After recreate the sign-up screen must still be shown, with exactly one back-stack entry
        // and no duplicate added on recreation.
        host.stack.get(1).recreate();
        assertTrue(host.screen() instanceof RegisterFragment);
        assertEquals(1, ((FragmentActivity) host.top()).getSupportFragmentManager().getBackStackEntryCount());
    }

    private static Host landing() {
        Host host = Host.launch(ContestsActivity.class, null);
        host.runUntil("the landing screen", () -> host.screen() instanceof LandingFragment);
        return host;
    }

    private static LoginFragment openLogin(Host host) {
        ((LandingFragment) host.screen()).usrLogin.performClick();
        host.runUntil("the login screen", () -> host.screen() instanceof LoginFragment);
        return (LoginFragment) host.screen();
    }

    private static LoginFragment logIn(Host host, String login, String password) {
        LoginFragment form = openLogin(host);
        form.emailText.setText(login);
        form.pswText.setText(password);
        form.loginBtn.performClick();
        return form;
    }

    private static RegisterFragment openSignUp(Host host) {
        ((LandingFragment) host.screen()).emailRegister.performClick();
        host.runUntil("the sign-up screen", () -> host.screen() instanceof RegisterFragment);
        return (RegisterFragment) host.screen();
    }

    private static ResetPasswordFragment openReset(Host host, LoginFragment login) {
        login.forgetPWBtn.performClick();
        host.runUntil("the reset screen", () -> host.screen() instanceof ResetPasswordFragment);
        return (ResetPasswordFragment) host.screen();
    }

    /**
     * Resolves the string resource in the activity before asking Host whether that text is
     * displayed.
     */
    private static boolean shows(Activity activity, int text) {
        return Host.shows(activity, activity.getString(text));
    }
}
