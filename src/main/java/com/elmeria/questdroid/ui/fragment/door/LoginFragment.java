/*
 * Email and password sign-in screen. The login button, or the send action on the password field,
 * disables the buttons and posts the credentials to the user service. The callback from
 * createLoginCallback then either hands off to the base class, which loads the user and finishes
 * the activity, or enables the screen again and shows an invalid-input alert. When created with a
 * username, it also queues a lookup of that user and starts in the loading state. Each time the
 * screen resumes, it shows the avatar that the base class saved in preferences.
 */
package com.elmeria.questdroid.ui.fragment.door;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.response.ApiResponse;
import com.elmeria.questdroid.provider.bus.BusProvider;
import com.elmeria.questdroid.service.intent.UserIntentService;
import com.elmeria.questdroid.utility.CircleImageView;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginFragment extends HandleLoginFragment {
    public CircleImageView avatar;
    public EditText emailText;
    public EditText pswText;
    public Button loginBtn;
    public Button forgetPWBtn;
    public View progressBar;

    /**
     * Read from the arguments in onCreate; when non-null, the screen was opened for a known user
     * and starts busy.
     */
    private String username;
    private long loginStartTime;

    /**
     * A null or empty username leaves the fragment without arguments, so onCreate treats it as a
     * plain sign-in page.
     */
    public static LoginFragment newInstance(String username) {
        LoginFragment fragment = new LoginFragment();
        if (username != null && !username.isEmpty()) {
            Bundle args = new Bundle();
            args.putString("user_username", username);
            fragment.setArguments(args);
        }
        return fragment;
    }

    public LoginFragment() {  /*Required empty public constructor*/  }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            username = args.getString("user_username");
            if (username != null) {
                loginStartTime = System.currentTimeMillis();
                App.getInstance().mixpanel.track("click Login btn", null);
                // Queues a background lookup of this user through UserIntentService.
                UserIntentService.requestUserByUsername(getActivity(), username);
            } else
                App.getInstance().mixpanel.track("SignIn Page", null);
        } else
            App.getInstance().mixpanel.track("SignIn Page", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.inject(this, view);
        // The views exist only after inject, so the busy state for a known user is applied here
        // and not in onCreate.
        if (username != null && !username.isEmpty())
            setLoading(true);
        bindClickListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered while resumed and unregistered in onPause, which keeps the pair balanced.
        BusProvider.getBus().register(this);

        SharedPreferences pref = getActivity().getSharedPreferences("SnaapiqPref", Context.MODE_PRIVATE);
        // This is the avatar address the base class saved after an earlier sign-in. With none
        // saved, Picasso is given null and shows the placeholder.
        String url = pref.getString("avatarUrl", null);
        Picasso.with(getActivity()).load(url).fit().placeholder(R.drawable.ic_gallery_placeholder).error(R.drawable.ic_gallery_placeholder).into(avatar);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Enables the buttons again and hides the progress bar whenever the screen is left, even
        // while a request is still running.
        setLoading(false);
        BusProvider.getBus().unregister(this);

        // The keyboard is hidden only when a view holds focus, because its window token is needed.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        Crouton.cancelAllCroutons();
    }

    public void bindClickListeners() {
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().mixpanel.track("click Login btn", null);
                setLoading(true);
                String email = emailText.getText().toString();
                String password = pswText.getText().toString();
                // With facebookLogin false, a successful login is not followed by Facebook
                // linking.
                App.getInstance().userService.login(email, password, true, createLoginCallback(false, false, progressBar));
            }
        });

        pswText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the send action logs in, by clicking the button so that the same tracking
                // and loading steps run; returning false leaves any other action to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // perform login.
                    loginBtn.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        forgetPWBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetPassword();
            }
        });
    }

    public void showResetPassword() {
        // Reuses a reset-password fragment already found under its tag, or creates one. It swaps
        // that fragment into the container on the back stack, so Back returns here.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        ResetPasswordFragment fragment = (ResetPasswordFragment) fm.findFragmentByTag("ResetPasswordFragment");
        if (fragment == null) {
            fragment = new ResetPasswordFragment();
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment, "ResetPasswordFragment");
        ft.addToBackStack(null);
        ft.commit();
        // Asks the activity to rebuild its options menu for the new fragment.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    protected void setLoading(boolean loading) {
        // The busy state shows the bar and disables both buttons, so a second request cannot
        // start.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        loginBtn.setEnabled(!loading);
        forgetPWBtn.setEnabled(!loading);
    }

    /**
     * With facebookLogin true, a successful login also links the Facebook token and permissions
     * that LandingFragment's sign-in callback saved in preferences.
     */
    public Callback<ApiResponse> createLoginCallback(final Boolean facebookLogin, final Boolean isOpen, final View view){
        return new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse apiResponse, Response response) {
                if (apiResponse.success) {
                    // The user request is only queued, so the activity is still available for the
                    // preference read that follows.
                    loadUserAndResetSession(view);
                    if(facebookLogin) {
                        App.getInstance().registerSuperProperty("login_source", "facebook");
                        SharedPreferences pref = getActivity().getSharedPreferences("SnaapiqPref", Context.MODE_PRIVATE);
                        String facebookToken = pref.getString("facebook_token", null);
                        String facebookPermission = pref.getString("facebook_permission", null);
                        signInWithSocialToken(facebookToken, facebookPermission);
                    }
                } else {
                    setLoading(false);
                    // An unsuccessful response is shown as invalid input, and the buttons are
                    // enabled again. Once the user has left the screen there is none to show it on.
                    if (getActivity() != null)
                        Crouton.makeText(getActivity(), getString(R.string.sign_in_invalid_input), Style.ALERT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The buttons are enabled again before the error is shown, so the user can retry.
                setLoading(false);
                App.showError(getActivity(), null, error);
            }
        };
    }
}
