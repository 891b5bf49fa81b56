/*
 * First screen of the sign-in flow. The email, login and get-started buttons are passed to the
 * hosting activity through the three listener interfaces, while the Facebook button opens a
 * Facebook session for reading. When that session opens, its token and granted permissions go to
 * the social sign-in service. On success the token is saved, and then either the user is loaded
 * through the base class or the Facebook profile is fetched and handed to registration. The
 * session's lifecycle is forwarded through a UiLifecycleHelper, and the session is cleared when
 * the view is destroyed.
 */
package com.elmeria.questdroid.ui.fragment.door;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.response.ApiResponse;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LandingFragment extends HandleLoginFragment {
    /**
     * Bound by LandingFragment$$ViewInjector in onCreateView; null until then.
     */
    public Button fbRegister;
    public Button emailRegister;
    public Button usrLogin;
    public Button getStartBtn;
    public View progressView;
    /**
     * Forwards lifecycle events and activity results to the Facebook SDK so that sessionCallback
     * hears of session state changes.
     */
    private UiLifecycleHelper uiLifecycleHelper;

    /**
     * Set from the hosting activity in onAttach and cleared in onDetach; of the code here, only
     * requestFacebookMe checks them for null.
     */
    LandingFragment.OnRegisterListener registerListener;
    LandingFragment.OnLoginListener loginListener;
    LandingFragment.OnGetStarted getStartedListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must implement all three interfaces; if any cast fails, attaching fails
        // with a ClassCastException.
        try {
            registerListener = (LandingFragment.OnRegisterListener) activity;
            loginListener = (LandingFragment.OnLoginListener) activity;
            getStartedListener = (LandingFragment.OnGetStarted) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().mixpanel.track("Landing Page", null);
        // Every creation makes a fresh session active, replacing whichever session was active
        // before.
        Session mSession = new Session.Builder(getActivity().getBaseContext())
                .setApplicationId("YOUR_FACEBOOK_APP_ID")
                .build();
        Session.setActiveSession(mSession);

        // sessionCallback is a field initialised at construction, so it is already set when the
        // helper receives it here.
        uiLifecycleHelper = new UiLifecycleHelper(getActivity(), sessionCallback);
        uiLifecycleHelper.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_landing, container, false);
        ButterKnife.inject(this, view);
        bindClickListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        uiLifecycleHelper.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        uiLifecycleHelper.onPause();
        Crouton.cancelAllCroutons();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        uiLifecycleHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once the session is closed here, openFacebookLogin builds a fresh one the next time the
        // Facebook button is used.
        clearFacebookSession();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detachment do not reach the old activity;
        // requestFacebookMe checks for this.
        registerListener = null;
        loginListener = null;
        getStartedListener = null;
    }

    @Override
    protected void setLoading(boolean loading) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result of the Facebook login activity to the SDK, which completes the open
        // request and fires sessionCallback.
        uiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void bindClickListeners() {
        fbRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both register buttons log the same generic event, followed by one that records
                // the source as a super property.
                App.getInstance().mixpanel.track("click Register btn", null);
                App.getInstance().trackEventWithSuperProperty("choose FBSignUp btn", "sp_source", "facebook");
                openFacebookLogin();
            }
        });

        emailRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().mixpanel.track("click Register btn", null);
                App.getInstance().trackEventWithSuperProperty("choose EmailSignUp btn", "sp_source", "email");
                // A null bundle means registration starts with no prefilled profile.
                registerListener.onRegisterRequested(null);
            }
        });

        usrLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().trackEvent("click Login btn", "page", "Landing Page");
                // Passes no username with the login request.
                loginListener.onLoginRequested(null);
            }
        });

        getStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStartedListener.onGetStarted();
            }
        });
    }

    public void openFacebookLogin(){
        // Relies on the active session set in onCreate. An opened or closed session cannot be
        // opened again, so a new one is built and made active; a session in any other state, such
        // as one just created, is reused.
        Session mSession = Session.getActiveSession();
        if (mSession.isOpened() || mSession.isClosed()) {
            mSession = new Session.Builder(getActivity().getBaseContext())
                    .setApplicationId("YOUR_FACEBOOK_APP_ID")
                    .build();
            Session.setActiveSession(mSession);
        } else
            Log.d(LandingFragment.class.getSimpleName(), "session is authorized previously");

        // The request is tied to this fragment so that the login activity's result comes back to
        // onActivityResult here.
        Session.OpenRequest request = new Session.OpenRequest(this);
        request.setPermissions(Arrays.asList("email", "user_friends", "public_profile", "user_photos", "user_location", "user_birthday"));
        // Uses the installed Facebook app when it is available and falls back to a web dialog
        // otherwise.
        request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);

        mSession.openForRead(request);
    }

    /**
     * Routes every session state change reported through the helper to onSessionStateChanged.
     */
    private final Session.StatusCallback sessionCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChanged(session, state, exception);
        }
    };

    final void onSessionStateChanged(Session session, SessionState state,
                                     Exception exception) {
        // An opened state starts the server sign-in, with the permissions joined by commas: email
        // and public_profile become "email,public_profile". A closed state clears the session, and
        // intermediate states are ignored.
        if (state.isOpened()) {
            String accessToken = session.getAccessToken();
            String permission = StringUtils.join(session.getPermissions(), ",");
            signInWithFacebookToken(accessToken, permission);
        } else if (state.isClosed())
            clearFacebookSession();
    }

    public void signInWithFacebookToken(final String facebookToken, final String facebookPermission){
        // The progress view is shown here; of the sign-in callbacks below only a failure hides it.
        progressView.setVisibility(View.VISIBLE);
        String clientId = getString(R.string.client_id);
        // The callback captures the token and permissions so they can be saved once the server
        // answers.
        App.getInstance().socialService.socialSignin(clientId, facebookToken, facebookPermission, true, createSocialSigninCallback(facebookToken, facebookPermission));
    }

    /**
     * Fetches the Facebook profile to prefill registration. The register listener is called while
     * the fragment is attached, with an empty bundle when the profile is missing.
     */
    final void requestFacebookMe() {
        Request request = Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
            @Override
            public void onCompleted(final GraphUser me, com.facebook.Response response) {
                // Only fields that are present are added, so registration may receive a partly
                // filled or empty bundle.
                Bundle bundledReg = new Bundle();
                //email first, avatar then, birthday at last
                if (me != null && me.asMap() != null) {
                    String email = (String) me.asMap().get("email");
                    if (email != null && !email.isEmpty())
                        bundledReg.putString("email", email);

                    // The avatar is an address of the large profile picture built from the
                    // Facebook id; nothing is downloaded here.
                    String fbId = me.getId();
                    if (fbId != null && !fbId.isEmpty())
                        bundledReg.putString("avatar", "http://graph.facebook.com/"+fbId+"/picture?type=large");

                    String dateOfBirth = me.getBirthday(); // keep only the year
                    // Keeps the last four characters of the birthday string, the year as the
                    // inline note says.
                    if (!TextUtils.isEmpty(dateOfBirth))
                        bundledReg.putString("birthday", dateOfBirth.substring(dateOfBirth.length() - 4, dateOfBirth.length()));

                    // Set whenever a profile arrived, whichever of the fields above were found.
                    bundledReg.putBoolean("fb_post", true);

                }else
                    Crashlytics.log(Log.WARN, "FacebookLogin Empty GraphUser", response.getRawResponse());

                if (registerListener != null)
                    registerListener.onRegisterRequested(bundledReg);
            }
        });
        // Returns at once; the listener is called later, from onCompleted.
        request.executeAsync();
    }

    public Callback<ApiResponse> createSocialSigninCallback(final String facebookToken, final String facebookPermission){
        return new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse apiResponse, Response response) {
                // The answer can arrive after the fragment is detached, so the app's context is used.
                SharedPreferences pref = App.getInstance().getSharedPreferences("SnaapiqPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                // Token and permissions are saved before the success flag is checked, so
                // LoginFragment can later read them to link the account.
                editor.putString("facebook_token", facebookToken);
                editor.putString("facebook_permission", facebookPermission);
                editor.apply();

                // A true flag loads the user through the base class, which finishes the activity;
                // false fetches the Facebook profile for registration.
                if(apiResponse.success)
                    loadUserAndResetSession(progressView);
                else
                    requestFacebookMe();
            }

            @Override
            public void failure(RetrofitError error) {
                // The progress view shown in signInWithFacebookToken is handed to the error
                // display together with the error.
                App.showError(getActivity(), progressView, error);
            }
        };
    }

    /**
     * Implemented by the host activity; onRegisterRequested receives null for email sign-up and a
     * profile bundle after a Facebook sign-in.
     */
    public interface OnRegisterListener     {public void onRegisterRequested(Bundle data); }
    public interface OnLoginListener        {public void onLoginRequested(String username); }
    public interface OnGetStarted        {public void onGetStarted(); }
}
