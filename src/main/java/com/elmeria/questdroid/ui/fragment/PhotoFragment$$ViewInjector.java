/*
 * Binds the photo screen's widgets to PhotoFragment's package-private fields, and clears them
 * again. inject looks up each view by its resource id in the given source through ButterKnife's
 * Finder, casts it to the field's widget type and stores it; reset sets the same eleven fields
 * back to null. The fragment calls ButterKnife.inject(this, v) while creating its view, which
 * routes here, so the fields it reads, such as coin or toolbar, are assigned before use. The text
 * passed with each lookup names the field in the error findRequiredView raises when the layout
 * lacks that id.
 */
package com.elmeria.questdroid.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.ui.views.SquareImageView;
import com.elmeria.questdroid.utility.CircleImageView;

public class PhotoFragment$$ViewInjector {
  public static void inject(Finder finder, PhotoFragment fragment, Object source) {
    // avatarClickArea is kept as a plain View, so it needs no cast.
    fragment.avatarClickArea = finder.findRequiredView(source, R.id.avatar_click_area, "field 'avatarClickArea'");
    fragment.avatar = ((CircleImageView)finder.findRequiredView(source, R.id.photo_avatar, "field 'avatar'"));
    fragment.username = ((TextView)finder.findRequiredView(source, R.id.photo_username, "field 'username'"));
    fragment.coin = ((TextView)finder.findRequiredView(source, R.id.photo_coin, "field 'coin'"));
    fragment.content = ((TextView)finder.findRequiredView(source, R.id.content, "field 'content'"));
    fragment.image = ((SquareImageView)finder.findRequiredView(source, R.id.photo_image, "field 'image'"));
    fragment.toolbar = ((Toolbar)finder.findRequiredView(source, R.id.photo_toolbar, "field 'toolbar'"));
    fragment.commentButton = ((ImageButton)finder.findRequiredView(source, R.id.comment, "field 'commentButton'"));
    fragment.commentCount = ((TextView)finder.findRequiredView(source, R.id.comment_count, "field 'commentCount'"));
    fragment.reportButton = ((ImageButton)finder.findRequiredView(source, R.id.report, "field 'reportButton'"));
    fragment.rating = ((RatingBar)finder.findRequiredView(source, R.id.photo_rating, "field 'rating'"));
  }
  
  public static void reset(PhotoFragment fragment) {
    fragment.avatarClickArea = null;
    fragment.avatar = null;
    fragment.username = null;
    fragment.coin = null;
    fragment.content = null;
    fragment.image = null;
    fragment.toolbar = null;
    fragment.commentButton = null;
    fragment.commentCount = null;
    fragment.reportButton = null;
    fragment.rating = null;
  }
}
