/*
 * Shows one photo comment as a square thumbnail with a winner ribbon, and opens the photo in a
 * fragment when it is tapped. The constructor binds the views and keeps the user. bind runs for
 * each quest and comment: it loads the image, sets the click handler and sets the ribbon's
 * visibility. On a tap the holder reuses a photo fragment found by tag, or makes a new one. It
 * then swaps that fragment into the activity's container and adds the change to the back stack.
 */
package com.elmeria.questdroid.ui.adapter.holder;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.model.entity.Quest;
import com.elmeria.questdroid.model.entity.QuestComment;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.ui.fragment.PhotoFragment;
import com.elmeria.questdroid.ui.views.SquareImageView;
import com.elmeria.questdroid.utility.transformation.SquareCropTransformation;
import com.squareup.picasso.Picasso;

public class PhotoGridItemHolder extends RecyclerView.ViewHolder {

  SquareImageView image;
  ImageView winner;

  final User user;

  public PhotoGridItemHolder(View itemView, User user) {
    super(itemView);
    ButterKnife.inject(this, itemView);
    this.user = user;
  }

  public void bind(final Context context, final Quest quest, final QuestComment comment) {
    Picasso picasso = Picasso.with(context);
    // Every "_standard" in the signed URL becomes "_thumb", so a URL that lacks it loads
    // unchanged.
    picasso.load(comment.objectSignedUrl.replace("_standard", "_thumb"))
        .transform(new SquareCropTransformation())
        .fit()
        .into(image);

    image.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The context must be a FragmentActivity; any other context throws ClassCastException on
        // tap.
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

    picasso.load(R.drawable.ic_winner_ribbon).resizeDimen(R.dimen.dp_70, R.dimen.dp_70).into(winner);
    // A null isWinner counts as false, and visibility is set on every bind, so a recycled row
    // never keeps an earlier row's ribbon.
    winner.setVisibility(comment.isWinner != null && comment.isWinner ? View.VISIBLE : View.GONE);
  }
}
