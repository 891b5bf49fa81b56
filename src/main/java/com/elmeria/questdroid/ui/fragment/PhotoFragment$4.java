package com.elmeria.questdroid.ui.fragment;

import android.widget.RatingBar;

class PhotoFragment$4 implements RatingBar.OnRatingBarChangeListener{
    final String questId;
    final PhotoFragment fragment;

    PhotoFragment$4(PhotoFragment fragment, String questId)
    {
        this.fragment = fragment;
        this.questId = questId;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
    {
        // Only user touches post a rating; setRating calls from the reset and the vote lookup are
        // ignored.
        if (fromUser) {
            // Uses the quest id worked out when the view was created.
            this.fragment.rateComment(this.questId, this.fragment.questComment.id.toString(), ratingBar.getRating());
        }
    }
}
