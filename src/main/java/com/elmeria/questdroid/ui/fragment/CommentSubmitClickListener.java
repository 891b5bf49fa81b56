/*
 * Sends the send button's tap to submitComment, the same path the keyboard's send action takes.
 */
package com.elmeria.questdroid.ui.fragment;

import android.view.View;

class CommentSubmitClickListener implements View.OnClickListener {
  final CommentsFragment fragment;

  CommentSubmitClickListener(CommentsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    fragment.submitComment(v);
  }
}
