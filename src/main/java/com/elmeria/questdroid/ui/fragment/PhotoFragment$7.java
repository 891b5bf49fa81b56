package com.elmeria.questdroid.ui.fragment;

import android.animation.ObjectAnimator;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.model.entity.Vote;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles the server's answer to a submitted rating.
 */
class PhotoFragment$7 implements Callback<Vote> {
    final PhotoFragment fragment;

    PhotoFragment$7(PhotoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void success(Vote vote, Response response)
    {
        onVoteSubmitted(vote, response);
    }

    public void onVoteSubmitted(Vote vote, Response response)
    {
        // Only a first vote earns a coin; it is shown only while the fragment still has its
        // activity, which it no longer has once the screen was left.
        if ((vote != null) && (this.fragment.getActivity() != null) && (this.fragment.coin != null) &&
                (vote.isNewVote))
        {
            // Coin pop up animation
            ObjectAnimator animator =
                    ObjectAnimator.ofFloat(this.fragment.coin, "translationY",
                    new float[] { -30f });
            // Mode 2 is ValueAnimator.REVERSE; with one repeat the coin moves up 30 px and back
            // down once.
            animator.setRepeatMode(2);
            animator.setRepeatCount(1);
            animator.start();

            User user = this.fragment.user;
            // Adds one coin locally without refetching, e.g. 12 becomes 13, then refreshes the
            // label.
            user.coin = Integer.valueOf(user.coin.intValue() + 1);
            this.fragment.coin.setText(this.fragment.user.coin + " " + this.fragment.getString(R.string.fa_copyright));
        }

        // Counted on every successful submit, whether the vote is new or not.
        App.getInstance().mixpanel.getPeople().increment("Rate Photo", 1.0);
    }

    @Override
    public void failure(RetrofitError error)
    {
        App.showError(this.fragment.getActivity(), null, error);
    }
}
