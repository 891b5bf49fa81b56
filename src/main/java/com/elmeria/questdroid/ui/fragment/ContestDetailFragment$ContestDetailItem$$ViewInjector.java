/*
 * Binds the four views of one contest detail row (image, rating bar, progress bar, winner badge)
 * to a ContestDetailItem holder, and reset sets them back to null. Each lookup is required, so a
 * row layout lacking any of these ids fails inside inject rather than leaving a null field.
 */
package com.elmeria.questdroid.ui.fragment;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.ui.views.SquareImageView;

public class ContestDetailFragment$ContestDetailItem$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, ContestDetailFragment.ContestDetailItem item, Object source)
  {
    item.image = ((SquareImageView)finder.findRequiredView(source, R.id.item_image, "field 'image'"));
    item.rating = ((RatingBar)finder.findRequiredView(source, R.id.item_rating, "field 'rating'"));
    item.progress = ((ProgressBar)finder.findRequiredView(source, R.id.progress, "field 'progress'"));
    item.winner = ((ImageView)finder.findRequiredView(source, R.id.item_winner, "field 'winner'"));
  }

  public static void reset(ContestDetailFragment.ContestDetailItem item)
  {
    item.image = null;
    item.rating = null;
    item.progress = null;
    item.winner = null;
  }
}
