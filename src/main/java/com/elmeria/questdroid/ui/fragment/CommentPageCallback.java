/*
 * Receives one page of comments for a media item and appends it to the fragment's adapter. Unless
 * the response says it was the last page, it requests the following page with a new callback of
 * this type. Loading page 1 thus chains page 2, page 3 and so on until meta.lastPage is true.
 */
package com.elmeria.questdroid.ui.fragment;

import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.response.MediaCommentResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class CommentPageCallback implements Callback<MediaCommentResponse> {
  final CommentsFragment fragment;
  final int pageNumber;
  final String mediaId;

  CommentPageCallback(CommentsFragment fragment, int pageNumber, String mediaId) {
    this.fragment = fragment;
    this.pageNumber = pageNumber;
    this.mediaId = mediaId;
  }

  @Override public void success(MediaCommentResponse mediaCommentResponse, Response response) {
    onPage(mediaCommentResponse, response);
  }

  public void onPage(MediaCommentResponse mediaCommentResponse, Response response) {
    // A null response, or one without meta, ends the chain; any content already added stays in the
    // list.
    if (mediaCommentResponse != null) {
      if (mediaCommentResponse.content != null) {
        fragment.adapter.addAll(mediaCommentResponse.content);
      }
      if (mediaCommentResponse.meta != null && !mediaCommentResponse.meta.lastPage) {
        fragment.loadComments(pageNumber + 1, mediaId);
      }
    }
  }

  /**
   * A failed page shows the error and stops the chain; pages loaded earlier remain in the list.
   */
  @Override public void failure(RetrofitError error) {
    App.showError(fragment.getActivity(), null, error);
  }
}
