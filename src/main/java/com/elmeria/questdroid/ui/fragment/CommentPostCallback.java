package com.elmeria.questdroid.ui.fragment;

import com.elmeria.questdroid.model.entity.QuestComment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Result of posting a comment; success and failure both leave the list as it is.
 */
class CommentPostCallback implements Callback<QuestComment> {
  final CommentsFragment fragment;

  CommentPostCallback(CommentsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void success(QuestComment questComment, Response response) {
    onPosted(questComment, response);
  }

  public void onPosted(QuestComment questComment, Response response) {
  }

  @Override public void failure(RetrofitError error) {
  }
}
