/*
 * Hosts the sign-in screens as fragments in one container and returns a signed-in User to its
 * caller through setResult under a "user" extra. The landing fragment is added first. Login and
 * register screens replace it on the back stack when its listener callbacks fire. Login outcomes
 * arrive as LoginEvents on the bus, which the activity hears only between onResume and onPause.
 * Password reset chains two server calls and reports the outcome with Crouton messages.
 */
package com.elmeria.questdroid.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.model.response.ApiResponse;
import com.elmeria.questdroid.provider.bus.BusProvider;
import com.elmeria.questdroid.provider.bus.LoginEvent;
import com.elmeria.questdroid.provider.bus.LoginProvider;
import com.elmeria.questdroid.ui.fragment.door.LandingFragment;
import com.elmeria.questdroid.ui.fragment.door.LoginFragment;
import com.elmeria.questdroid.ui.fragment.door.RegisterFragment;
import com.elmeria.questdroid.ui.fragment.door.ResetPasswordFragment;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends FragmentActivity implements LandingFragment.OnGetStarted, LandingFragment.OnLoginListener,
        LandingFragment.OnRegisterListener, ResetPasswordFragment.ResetPWListener {

    private LandingFragment landingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tracks the onboarding page with Mixpanel on every creation, recreation included.
        App.getInstance().mixpanel.track("OnBoard Page", null);

        setContentView(R.layout.activity_login);

        FragmentManager fm = getSupportFragmentManager();
        // A fragment restored under this tag is reused, so the field points at the live instance
        // even after recreation.
        landingFragment = (LandingFragment) fm.findFragmentByTag("LandingFragment");

        if (landingFragment == null) {
            landingFragment = new LandingFragment();
        }
        // A recreated activity keeps the screens and back stack the FragmentManager restored.
        if (savedInstanceState != null) {
            return;
        }

        // Not added to the back stack, so the landing screen stays at the bottom, where
        // popBackStack returns.
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, landingFragment, "LandingFragment");
        ft.commit();

        Intent intent = getIntent();
        Bundle bundle = intent == null ? null : intent.getExtras();
        // Any extras go straight to the login screen, and "username" is passed through even when
        // absent, as null.
        if (bundle != null) {
            String username = bundle.getString("username");
            onLoginRequested(username);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_login, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // While paused the activity is unregistered, so LoginEvents posted then are not delivered
        // here.
        BusProvider.getBus().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        BusProvider.getBus().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Results for code 140 go to the landing fragment when one is attached, and are
            // dropped otherwise.
            case 140: {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("LandingFragment");
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no further action; other items go to the superclass.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //----- Hide soft keyboard
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            // Touches that no view consumed hide the soft keyboard, and returning true marks each
            // such touch handled.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        //-----
        return true;
    }

    @Override
    public void onGetStarted() {
        // Finishes at once with a fixed guest User, id 0 and zero coins, so the caller gets a
        // result without any server sign-in.
        User user = new User();
        user.username = "Guest";
        user.email = "guest@sampleco.example";
        user.id=0L;
        user.coin =0;
        user.lastName="Sampleco";
        Intent data = new Intent();
        data.putExtra("user",user);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onRegisterRequested(Bundle data) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        RegisterFragment registerFragment = (RegisterFragment) fragmentManager.findFragmentByTag("RegisterFragment");

        // A RegisterFragment already under the tag is reused, so the new data bundle applies only
        // when one is created; username in onLoginRequested works the same way.
        if (registerFragment == null) {
            registerFragment = RegisterFragment.newInstance(data);
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.container, registerFragment, "RegisterFragment");
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onLoginRequested(String username) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        LoginFragment fragment = (LoginFragment) fragmentManager.findFragmentByTag("LoginFragment");

        if (fragment == null) {
            fragment = LoginFragment.newInstance(username);
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.container, fragment, "LoginFragment");
        ft.addToBackStack(null);
        ft.commit();
    }

    @Subscribe
    public void onLoginEvent(LoginEvent loginEvent) {
        // A true flag with a user ends sign-in, returning the user and closing the activity; a
        // true flag without a user is ignored.
        if (loginEvent.newUser) {
            if (loginEvent.user != null) {
                Intent data = new Intent();
                data.putExtra("user", loginEvent.user);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        } else {
            // A failed Facebook attempt reopens Facebook login on the landing fragment, which must
            // be attached under its tag; any other failure pops the current screen.
            if (loginEvent.provider == LoginProvider.FACEBOOK) {
                LandingFragment landingFragment = (LandingFragment) getSupportFragmentManager().findFragmentByTag("LandingFragment");
                landingFragment.openFacebookLogin();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onPasswordResetRequested(final String email) {
        // The reset is requested only after accountExists succeeds with a true flag; a failure at
        // either step shows the same generic error.
        App.getInstance().userService.accountExists(email, new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse apiResponse, Response response) {
                if (apiResponse != null && apiResponse.success) {
                    App.getInstance().userService.resetPassword(email, new Callback<ApiResponse>() {
                        @Override
                        public void success(ApiResponse apiResponse, Response response) {
                            if (apiResponse != null && apiResponse.success) {
                                // Pops the current screen before confirming, so the user lands on
                                // the screen below it.
                                getSupportFragmentManager().popBackStack();
                                Crouton.makeText(LoginActivity.this, R.string.pw_reset_instruction_success, Style.CONFIRM).show();
                            } else {
                                // A missing body or a false success flag takes the error path with a
                                // null error.
                                failure(null);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Crouton.makeText(LoginActivity.this, R.string.error_unknown, Style.ALERT).show();
                        }
                    });
                } else {
                    failure(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Crouton.makeText(LoginActivity.this, R.string.error_unknown, Style.ALERT).show();
            }
        });
    }
}
