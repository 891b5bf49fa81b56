/*
 * Shows one photo comment with a star rating, a loading spinner and a winner mark, and sends the
 * viewer's rating to the server. bind keeps the spinner up until the image load ends, whether it
 * succeeds or fails. The stars show the comment's saved vote, or zero. When the user changes them,
 * the holder stores a new vote on the comment, refreshes the row through the adapter and posts the
 * rating. postRating counts a success on the analytics people profile and reports a failure
 * through App.showError.
 */
package com.elmeria.questdroid.ui.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.Quest;
import com.elmeria.questdroid.model.entity.QuestComment;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.model.entity.Vote;
import com.elmeria.questdroid.ui.adapter.ContestDetailAdapter;
import com.elmeria.questdroid.ui.fragment.PhotoFragment;
import com.elmeria.questdroid.ui.views.SquareImageView;
import com.elmeria.questdroid.utility.transformation.SquareCropTransformation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PhotoListItemHolder extends RecyclerView.ViewHolder {
  public SquareImageView image;
  public RatingBar rating;
  public ProgressBar progress;
  public ImageView winner;

  /**
   * May be null; in that case a rating change is still posted but the adapter's list is not
   * touched.
   */
  final ContestDetailAdapter adapter;

  public PhotoListItemHolder(View v, ContestDetailAdapter adapter) {
    super(v);
    this.adapter = adapter;
    ButterKnife.inject(this, v);
  }

  public void bind(final Context context, final Quest quest, final User user, final QuestComment comment, final int position) {
    // Shown before each load so a recycled row spins until its new image arrives; both callbacks
    // hide it.
    progress.setVisibility(View.VISIBLE);
    image.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        FragmentActivity activity = (FragmentActivity) context;
        FragmentManager fm = activity.getSupportFragmentManager();

        PhotoFragment frag = (PhotoFragment) fm.findFragmentByTag("PHOTO_FRAGMENT");
        if (frag == null) {
          frag = PhotoFragment.newInstance(comment, quest.id.toString(), user);
        } else {
          frag.setCommentData(comment, quest.id.toString(), user);
        }

        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, frag, "PHOTO_FRAGMENT");
        ft.addToBackStack(null);
        ft.commit();
      }
    });

    Picasso.with(context)
        .load(comment.objectSignedUrl)
        .transform(new SquareCropTransformation())
        .into(image, new Callback() {
          @Override
          public void onSuccess() {
            progress.setVisibility(View.GONE);
          }

          @Override
          public void onError() {
            progress.setVisibility(View.GONE);
          }
        });

    // The rating is set before the listener is replaced. The old listener sees this change with
    // fromUser false and ignores it, so rebinding posts nothing.
    if (comment.vote == null) {
      rating.setRating(0);
    } else {
      rating.setRating(comment.vote.rating.floatValue());
    }

    // The comment's own quest wins over the bound quest, so a comment whose quest is set posts to
    // that quest's id.
    final String questId = comment.quest == null ? quest.id.toString() : comment.quest.id.toString();
    rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
      @Override public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (fromUser) {
          // A fresh Vote replaces any earlier one. For example, three stars stores BigDecimal 3.0.
          comment.vote = new Vote();
          comment.vote.rating = BigDecimal.valueOf(ratingBar.getRating());
          if (adapter != null) {
            // position is the value captured at bind time; set and notifyItemChanged rebind this
            // row so it shows the new vote.
            adapter.comments.set(position, comment);
            adapter.notifyItemChanged(position);
          }
          postRating(context, questId, comment.id.toString(), ratingBar.getRating());
        }
      }
    });

    winner.setVisibility(comment.isWinner != null && comment.isWinner ? View.VISIBLE : View.GONE);
  }


  /**
   * Posts the rating as a double for the given ids; the callback runs later, and on failure the
   * context is cast to Activity to show the error.
   */
  void postRating(final Context context, String questId, String commentId, double rating) {
    App.getInstance().questService.postQuestCommentRate(questId, commentId, rating, new retrofit.Callback<Vote>() {
      @Override
      public void success(Vote vote, Response response) {
        trackRate(vote, response);
      }

      public void trackRate(Vote vote, Response response) {
        App.getInstance().mixpanel.getPeople().increment("Rate Photo", 1.0);
      }

      @Override public void failure(RetrofitError error) {
        App.showError((Activity) context, null, error);
      }
    });
  }
}
