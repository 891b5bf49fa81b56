/*
 * Fills and clears the two view fields of a photo grid holder: inject finds each view by id inside
 * the source, and reset sets both fields back to null.
 */
package com.elmeria.questdroid.ui.adapter.holder;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.ui.views.SquareImageView;

public class PhotoGridItemHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, PhotoGridItemHolder target, Object source) {
      // Each lookup is required, so a layout without either id fails here with the quoted field
      // name.
      target.image = (SquareImageView) finder.findRequiredView(source, R.id.grid_image, "field 'image'");
      target.winner = (ImageView) finder.findRequiredView(source, R.id.grid_winner, "field 'winner'");
    }

    public static void reset(PhotoGridItemHolder target) {
      target.image = null;
      target.winner = null;
    }
  }
