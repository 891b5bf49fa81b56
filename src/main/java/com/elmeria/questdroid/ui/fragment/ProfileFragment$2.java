package com.elmeria.questdroid.ui.fragment;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.model.entity.User;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class ProfileFragment$2 implements Callback<User> {
    final ProfileFragment fragment;

    ProfileFragment$2(ProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void success(User user, Response response)
    {
        onUserLoaded(user, response);
    }

    public void onUserLoaded(User user, Response response)
    {
        // The user is replaced even when the fragment is no longer added.
        this.fragment.user = user;
        // The bio update is skipped when the fragment is not added, as after it was left, or when
        // there is no adapter yet.
        if ((this.fragment.isAdded()) && (this.fragment.adapter != null)) {
            this.fragment.adapter.setBio(this.fragment.user.coin + " " + this.fragment.getString(R.string.fa_copyright));
        }
    }

    /**
     * On failure the profile keeps the previous user data.
     */
    @Override
    public void failure(RetrofitError error)
    {
    }
}
