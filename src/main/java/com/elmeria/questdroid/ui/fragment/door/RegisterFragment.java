/*
 * Signs up a new account in three stages, each started from the previous one's callback. submit
 * checks the fields locally and asks the server about the username, validateEmailAndSignup asks
 * about the email, and signup creates the account. setLoading(true) starts the chain, and every
 * rejection or failure undoes it. From the Facebook arguments, email and birthday prefill the
 * fields, while avatar and fb_post are kept in fields for signup.
 */
package com.elmeria.questdroid.ui.fragment.door;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.model.response.ApiResponse;
import com.elmeria.questdroid.utility.TextValidation;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Email sign-up, or the second step of a Facebook sign-up when the arguments carry the Facebook
 * prefill ("email", "avatar", "birthday", "fb_post"). Username and email are checked with the
 * server before the account is created; the new user then goes back through
 * loadUserAndResetSession.
 */
public class RegisterFragment extends HandleLoginFragment {
    @InjectView(R.id.register_username)
    EditText usernameText;
    @InjectView(R.id.register_email)
    EditText emailText;
    @InjectView(R.id.register_password)
    EditText pswText;
    @InjectView(R.id.register_birth_year)
    EditText birthYearText;
    @InjectView(R.id.register_submit)
    Button submitBtn;
    @InjectView(R.id.register_progress)
    View progressBar;

    /**
     * Read from the "avatar" argument; it stays null for an email sign-up and is passed as is to
     * userSignup.
     */
    private String avatarUrl;
    /**
     * Read from "fb_post" and false when absent; when true, the stored Facebook token is sent
     * after a successful sign-up.
     */
    private boolean facebookPost;

    /**
     * A null bundle is a plain email sign-up.
     */
    public static RegisterFragment newInstance(Bundle data) {
        RegisterFragment fragment = new RegisterFragment();
        if (data != null) {
            // Without data no arguments are set, so getArguments returns null, and both onCreate
            // and onCreateView check for that.
            fragment.setArguments(data);
        }
        return fragment;
    }

    public RegisterFragment() {  /*Required empty public constructor*/  }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            avatarUrl = args.getString("avatar");
            facebookPost = args.getBoolean("fb_post", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        ButterKnife.inject(this, view);

        // Only a new view is prefilled, so text the user typed survives view recreation.
        Bundle args = getArguments();
        if (args != null && savedInstanceState == null) {
            String email = args.getString("email");
            if (email != null)
                emailText.setText(email);
            String birthday = args.getString("birthday");
            if (birthday != null)
                birthYearText.setText(birthday);
        }

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        Crouton.cancelAllCroutons();
    }

    @Override
    protected void setLoading(boolean loading) {
        // Showing progress also disables submit, which keeps a second tap from starting another
        // chain of requests.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        submitBtn.setEnabled(!loading);
    }

    /**
     * Local checks first (all fields present, password, birth year), then the server's username
     * and email checks, then the sign-up itself.
     */
    void submit() {
        final String username = usernameText.getText().toString().trim();
        final String email = emailText.getText().toString().trim();
        // Unlike the other fields, the password is not trimmed, so leading or trailing spaces are
        // part of it.
        final String password = pswText.getText().toString();
        String birthYear = birthYearText.getText().toString().trim();

        // Each local check stops at its first error, so only one alert shows and no request is
        // sent.
        if (username.isEmpty() || email.isEmpty()) {
            showAlert(getString(R.string.sign_in_invalid_input));
            return;
        }
        String passwordError = TextValidation.validatePassword(password);
        if (passwordError != null) {
            showAlert(passwordError);
            return;
        }
        String yearError = TextValidation.validateYear(birthYear);
        if (yearError != null) {
            showAlert(yearError);
            return;
        }

        // Midnight of Jan 1 of the birth year, local time.
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the time of day; without it the current hour, minute and millisecond would
        // stay in the birth value.
        calendar.clear();
        // parseInt needs the digits that validateYear accepted. For example, "1990" gives
        // 1990-01-01 00:00, which in a UTC zone is 631152000000 ms.
        calendar.set(Integer.parseInt(birthYear), Calendar.JANUARY, 1);
        final long birth = calendar.getTimeInMillis();

        setLoading(true);
        App.getInstance().userService.validateUsername(username, new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse apiResponse, Response response) {
                if (apiResponse != null && apiResponse.valid) {
                    validateEmailAndSignup(username, email, password, birth);
                } else {
                    setLoading(false);
                    showAlert(getString(R.string.register_username_taken));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                setLoading(false);
                App.showError(getActivity(), null, error);
            }
        });
    }

    /**
     * Runs only after the username was accepted. The email is always checked, because a new
     * account has no saved email to compare with.
     */
    void validateEmailAndSignup(final String username, final String email, final String password, final long birth) {
        App.getInstance().userService.validateEmail(email, new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse apiResponse, Response response) {
                if (apiResponse != null && apiResponse.valid) {
                    signup(username, email, password, birth);
                } else {
                    setLoading(false);
                    showAlert(getString(R.string.register_email_taken));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                setLoading(false);
                App.showError(getActivity(), null, error);
            }
        });
    }

    /**
     * The avatar part is left out (null) for an email sign-up. After a Facebook sign-up the stored
     * Facebook token is linked to the new account, as LoginFragment does after a Facebook login.
     */
    void signup(String username, String email, String password, long birth) {
        // The User in the reply is not read here.
        App.getInstance().userService.userSignup(username, email, password, birth, true, avatarUrl, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // The progress bar is handed to the inherited loadUserAndResetSession, and
                // setLoading is not reset on this path.
                loadUserAndResetSession(progressBar);
                if (facebookPost) {
                    // Either key reads as null when nothing was stored under it, and both values
                    // are passed on as read.
                    SharedPreferences pref = getActivity().getSharedPreferences("SnaapiqPref", Context.MODE_PRIVATE);
                    String facebookToken = pref.getString("facebook_token", null);
                    String facebookPermission = pref.getString("facebook_permission", null);
                    signInWithSocialToken(facebookToken, facebookPermission);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                setLoading(false);
                App.showError(getActivity(), null, error);
            }
        });
    }

    private void showAlert(String text) {
        Crouton.makeText(getActivity(), text, Style.ALERT).show();
    }
}
