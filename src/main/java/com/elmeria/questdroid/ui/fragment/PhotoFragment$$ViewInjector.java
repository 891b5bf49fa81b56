package com.elmeria.questdroid.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.elmeria.questdroid.ui.views.SquareImageView;
import com.elmeria.questdroid.utility.CircleImageView;

/**
 * Binds each view field by layout id; a view of a different type in the layout fails at the cast.
 */
public class PhotoFragment$$ViewInjector {
  public static void inject(Finder finder, PhotoFragment fragment, Object source) {
    fragment.avatarClickArea = finder.findRequiredView(source, 2131427818, "field 'avatarClickArea'");
    fragment.avatar = ((CircleImageView)finder.findRequiredView(source, 2131427819, "field 'avatar'"));
    fragment.username = ((TextView)finder.findRequiredView(source, 2131427820, "field 'username'"));
    fragment.coin = ((TextView)finder.findRequiredView(source, 2131427823, "field 'coin'"));
    fragment.content = ((TextView)finder.findRequiredView(source, 2131427724, "field 'content'"));
    fragment.image = ((SquareImageView)finder.findRequiredView(source, 2131427721, "field 'image'"));
    fragment.toolbar = ((Toolbar)finder.findRequiredView(source, 2131427720, "field 'toolbar'"));
    fragment.commentButton = ((ImageButton)finder.findRequiredView(source, 2131427726, "field 'comment'"));
    fragment.commentCount = ((TextView)finder.findRequiredView(source, 2131427727, "field 'commentCount'"));
    fragment.reportButton = ((ImageButton)finder.findRequiredView(source, 2131427728, "field 'report'"));
    fragment.rating = ((RatingBar)finder.findRequiredView(source, 2131427725, "field 'rating'"));
  }
  
  /**
   * Drops every bound view; any field added to inject needs clearing here too, or the fragment
   * keeps holding it.
   */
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
