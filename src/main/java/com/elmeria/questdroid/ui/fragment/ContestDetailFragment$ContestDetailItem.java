package com.elmeria.questdroid.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import butterknife.ButterKnife;

import com.elmeria.questdroid.ui.views.SquareImageView;

/**
 * Holds the views of one item. The constructor binds them from the given view right away.
 */
public class ContestDetailFragment$ContestDetailItem
{

	public SquareImageView image;
	public RatingBar rating;
	public ProgressBar progress;

	public ImageView winner;

	public ContestDetailFragment$ContestDetailItem(View view) {
		ButterKnife.inject(this, view);
	}
}
