/*
 * Receives the profile fetched when a comment row is tapped and brings up a ProfileFragment for it
 * in the ContestsActivity. The fragment tagged ProfileFragment is looked up first, so the same
 * user's profile is shown again rather than rebuilt.
 */
package com.elmeria.questdroid.ui.fragment;

import android.support.v4.app.FragmentManager;

import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.ui.activity.ContestsActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class CommentUserCallback implements Callback<User> {
  final CommentsFragment fragment;

  CommentUserCallback(CommentsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void success(User user, Response response) {
    onUser(user, response);
  }

  public void onUser(User user, Response response) {
    // A null user leaves the screen unchanged.
    if (user != null) {
      ContestsActivity contestsActivity = (ContestsActivity) fragment.getActivity();
      FragmentManager fm = contestsActivity.getSupportFragmentManager();
      ProfileFragment pf = (ProfileFragment) fm.findFragmentByTag("ProfileFragment");
      // An existing ProfileFragment with this tag is reused as it is when it holds this user; one
      // that holds another user is not.
      if (pf == null || pf.user.id.longValue() != user.id.longValue()) {
        // Ids are compared by longValue because == on boxed Long values would compare object
        // identity. The second argument is true only when the tapped author is the user viewing
        // the comments.
        pf = ProfileFragment.newInstance(user, fragment.user.id.longValue() == user.id.longValue(), true);
      }
      contestsActivity.showFragment(fm, pf, "ProfileFragment");
    }
  }

  @Override public void failure(RetrofitError error) {
    App.showError(fragment.getActivity(), null, error);
  }
}
