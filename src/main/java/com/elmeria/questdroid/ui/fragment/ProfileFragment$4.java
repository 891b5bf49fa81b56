package com.elmeria.questdroid.ui.fragment;

import com.elmeria.questdroid.model.response.QuestCommentResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class ProfileFragment$4
        implements Callback<QuestCommentResponse>
{
    final ProfileFragment fragment;

    ProfileFragment$4(ProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void success(QuestCommentResponse commentResponse, Response response)
    {
        onPhotosLoaded(commentResponse, response);
    }

    public void onPhotosLoaded(QuestCommentResponse commentResponse, Response response)
    {
        // An incomplete response leaves the page and the list unchanged.
        if ((commentResponse != null) && (commentResponse.meta != null) && (commentResponse.content != null))
        {
            // This meta drives the next page number and the last-page check while scrolling.
            this.fragment.photoPage = commentResponse.meta;
            this.fragment.adapter.addPhotos(commentResponse.content);
        }
        // Cleared on every path so scrolling can try again.
        this.fragment.loadingPhotos = false;
    }

    @Override
    public void failure(RetrofitError error)
    {
        // A failure shows no error; it only allows a retry.
        this.fragment.loadingPhotos = false;
    }
}
