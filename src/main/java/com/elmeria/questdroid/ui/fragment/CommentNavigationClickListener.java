/*
 * Pops the activity's support fragment manager back stack when the comments toolbar's up arrow is
 * tapped, returning to the screen shown before the comments.
 */
package com.elmeria.questdroid.ui.fragment;

import android.view.View;

class CommentNavigationClickListener implements View.OnClickListener {
  final CommentsFragment fragment;

  CommentNavigationClickListener(CommentsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    fragment.getActivity().getSupportFragmentManager().popBackStack();
  }
}
