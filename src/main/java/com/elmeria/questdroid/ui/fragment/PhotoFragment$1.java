package com.elmeria.questdroid.ui.fragment;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.elmeria.questdroid.ui.activity.ContestsActivity;

/**
 * Opens the comment creator's profile.
 */
class PhotoFragment$1
  implements View.OnClickListener {
  final PhotoFragment fragment;

  PhotoFragment$1(PhotoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    // The cast assumes the host activity is a ContestsActivity.
    ContestsActivity activity = (ContestsActivity)this.fragment.getActivity();
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    ProfileFragment profileFragment = (ProfileFragment)fragmentManager.findFragmentByTag("ProfileFragment");
    // An existing tagged ProfileFragment is reused when it holds the creator; a new one is built
    // when none is found or it holds another user.
    if (profileFragment == null || profileFragment.user.id.longValue() != this.fragment.questComment.creator.id.longValue())
    {
      // It is the viewer's own profile when the creator id equals the user id; both must be
      // non-null. The back button is shown.
      profileFragment = ProfileFragment.newInstance(this.fragment.questComment.creator, this.fragment.questComment.creator.id.longValue() == this.fragment.user.id.longValue(), true);
    }

    activity.showFragment(fragmentManager, profileFragment, "ProfileFragment");
  }
}
