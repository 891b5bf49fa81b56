/*
 * Shared base for the sign-in screens. After a successful sign-in, subclasses call
 * loadUserAndResetSession, which asks the user service for the current user and closes any
 * Facebook session. The callback from createUserCallback stores the username and avatar address in
 * the private preferences file and queues a local insert of the user. It then hands the user back
 * to the calling activity as its result and finishes that activity; a null user only removes the
 * stored username. Each subclass supplies setLoading, which the callbacks call to end the busy
 * state on success and on failure alike.
 */
package com.elmeria.questdroid.ui.fragment.door;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.model.response.ApiResponse;
import com.elmeria.questdroid.service.intent.UserIntentService;
import com.facebook.Session;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class HandleLoginFragment extends Fragment {
    /**
     * Called with false from both branches of the user callback, so implementations must accept
     * being called when no busy state was shown.
     */
    protected abstract void setLoading(boolean loading);

    /**
     * The view argument is not read. The user request is only queued here, so the Facebook session
     * is cleared before its answer arrives.
     */
    public void loadUserAndResetSession(View view) {
        App.getInstance().userService.getUser(createUserCallback());
        clearFacebookSession();
    }

    /**
     * Links a Facebook token to the signed-in account through the social OAuth call, using the
     * client id from string resources; only a failure has a visible effect, an error on the
     * current activity.
     */
    public void signInWithSocialToken(String facebookToken, String facebookPermission) {
        String clientId = getString(R.string.client_id);
        App.getInstance().socialService.socialOauth2(clientId, facebookToken, facebookPermission, true, new Callback<ApiResponse>() {
            @Override
            public void success(ApiResponse apiResponse, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
                App.showError(getActivity(), null, error);
            }
        });
    }

    public Callback<User> createUserCallback() {
        return new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                // getActivity returns null once the fragment is detached; then nothing is stored
                // and nothing is finished, but loading is still turned off below.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    SharedPreferences pref = activity.getSharedPreferences("SnaapiqPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    // A null body removes only the username key; any saved avatar address stays in
                    // preferences.
                    if (user == null) {
                        editor.remove("user_username");
                    } else {
                        App.getInstance().identifyUser(user);
                        editor.putString("avatarUrl", user.avatarUrl);
                        editor.putString("user_username", user.username);
                        UserIntentService.requestInsertUser(getActivity(), user);
                        // return user to previous activity.
                        Intent resultData = new Intent();
                        resultData.putExtra("user", user);
                        // The activity ends with RESULT_OK and the user in the "user" extra, so
                        // whoever started it receives the signed-in user in onActivityResult.
                        getActivity().setResult(Activity.RESULT_OK, resultData);
                        getActivity().finish();
                    }
                    // The edits are applied after finish() has been requested; finish only
                    // schedules the end of the activity, so the write still takes place.
                    editor.apply();
                }
                setLoading(false);
            }

            @Override
            public void failure(RetrofitError error) {
                setLoading(false);
                App.showError(getActivity(), null, error);
            }
        };
    }

    /**
     * Leaves the active Facebook session closed with its cached token removed. With no active
     * session, a new one is created for this activity, made active and closed at once, so later
     * readers of the active session find a closed one instead of null.
     */
    public void clearFacebookSession(){
        Session session = Session.getActiveSession();
        if (session != null) {
            // A session that is already closed is left as it is.
            if (!session.isClosed())
                session.closeAndClearTokenInformation();
        } else {
            session = new Session(getActivity());
            Session.setActiveSession(session);
            session.closeAndClearTokenInformation();
        }
    }
}
