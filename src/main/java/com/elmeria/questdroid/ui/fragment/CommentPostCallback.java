package com.elmeria.questdroid.ui.fragment;

import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.QuestComment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Result of posting a comment; success leaves the list as it is, a failure takes the comment
 * shown before the reply off the list and shows the error.
 */
class CommentPostCallback implements Callback<QuestComment> {
  final CommentsFragment fragment;
  final QuestComment posted;

  CommentPostCallback(CommentsFragment fragment, QuestComment posted) {
    this.fragment = fragment;
    this.posted = posted;
  }

  @Override public void success(QuestComment questComment, Response response) {
    onPosted(questComment, response);
  }

  public void onPosted(QuestComment questComment, Response response) {
  }

  @Override public void failure(RetrofitError error) {
    fragment.adapter.remove(posted);
    App.showError(fragment.getActivity(), null, error);
  }
}
