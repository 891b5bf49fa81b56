package com.elmeria.questdroid.ui.fragment;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import butterknife.ButterKnife;

import com.elmeria.questdroid.ui.views.SquareImageView;

/**
 * Fills the image, rating, progress and winner fields of one ContestDetailItem from its view.
 * reset clears the same four fields.
 */
public class ContestDetailFragment$ContestDetailItem$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, ContestDetailFragment.ContestDetailItem item, Object source)
  {
    item.image = ((SquareImageView)finder.findRequiredView(source, 2131427791, "field 'image'"));
    item.rating = ((RatingBar)finder.findRequiredView(source, 2131427793, "field 'rating'"));
    item.progress = ((ProgressBar)finder.findRequiredView(source, 2131427794, "field 'progress'"));
    item.winner = ((ImageView)finder.findRequiredView(source, 2131427792, "field 'winner'"));
  }

  public static void reset(ContestDetailFragment.ContestDetailItem item)
  {
    item.image = null;
    item.rating = null;
    item.progress = null;
    item.winner = null;
  }
}
