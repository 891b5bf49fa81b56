package com.elmeria.questdroid.ui.fragment;

import android.widget.RatingBar;

import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.Vote;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the user's stored vote on the rating bar.
 */
class PhotoFragment$6 implements Callback<Vote> {
    final RatingBar ratingBar;
    final PhotoFragment fragment;

    PhotoFragment$6(PhotoFragment fragment, RatingBar ratingBar)
    {
        this.fragment = fragment;
        this.ratingBar = ratingBar;
    }

    @Override
    public void success(Vote vote, Response response)
    {
        applyVote(vote, response);
    }

    public void applyVote(Vote vote, Response response)
    {
        // With no vote or no rating, the bar keeps the zero set in onCreateView.
        if ((vote != null) && (vote.rating != null)) {
            // This change is not fromUser, so it is not posted back as a new rating.
            this.ratingBar.setRating(vote.rating.floatValue());
        }
    }

    @Override
    public void failure(RetrofitError error)
    {
        App.showError(this.fragment.getActivity(), null, error);
    }
}
