/*
 * Finds the four views of a photo list holder by id inside the source, and reset nulls each field
 * so the holder no longer refers to those views.
 */
package com.elmeria.questdroid.ui.adapter.holder;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.ui.views.SquareImageView;

public class PhotoListItemHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, PhotoListItemHolder target, Object source) {
      // Every lookup is required: if the layout lacks any of these ids, it fails with the quoted
      // field name.
      target.image = (SquareImageView) finder.findRequiredView(source, R.id.item_image, "field 'image'");
      target.rating = (RatingBar) finder.findRequiredView(source, R.id.item_rating, "field 'rating'");
      target.progress = (ProgressBar) finder.findRequiredView(source, R.id.progress, "field 'progress'");
      target.winner = (ImageView) finder.findRequiredView(source, R.id.item_winner, "field 'winner'");
    }

    public static void reset(PhotoListItemHolder target) {
      target.image = null;
      target.rating = null;
      target.progress = null;
      target.winner = null;
    }
  }
