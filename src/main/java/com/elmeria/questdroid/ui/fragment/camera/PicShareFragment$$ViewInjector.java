/*
 * Binds the share screen's views onto the package-visible fields of a PicShareFragment and clears
 * them again. inject looks up each id through the finder in the given source, casts the view to
 * the field's type and assigns it. reset nulls the same thirteen fields. inject has to run before
 * the fragment touches any of these fields, and reset makes them unusable until inject runs again.
 */
package com.elmeria.questdroid.ui.fragment.camera;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.ui.views.SquareImageView;
import com.facebook.widget.LoginButton;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public class PicShareFragment$$ViewInjector
{
  /**
   * If the layout holds a view of another type at one of these ids, the cast throws
   * ClassCastException. The string passed with each id names the field that the finder was looking
   * up.
   */
  public static void inject(ButterKnife.Finder finder, PicShareFragment target, Object source)
  {
    target.twitterLoginButton = ((TwitterLoginButton)finder.findRequiredView(source, R.id.twitter_login_button, "field 'twitterLoginButton'"));
    target.pictureImage = ((SquareImageView)finder.findRequiredView(source, R.id.iv_picture_submit, "field 'pictureImage'"));
    target.comments = ((TextView)finder.findRequiredView(source, R.id.comments, "field 'comments'"));
    target.facebookSwitch = ((SwitchCompat)finder.findRequiredView(source, R.id.facebook_switch, "field 'facebookSwitch'"));
    target.twitterSwitch = ((SwitchCompat)finder.findRequiredView(source, R.id.twitter_switch, "field 'twitterSwitch'"));
    target.instagramSwitch = ((SwitchCompat)finder.findRequiredView(source, R.id.instagram_switch, "field 'instagramSwitch'"));
    target.facebookIcon = ((TextView)finder.findRequiredView(source, R.id.icn_face_book, "field 'facebookIcon'"));
    target.twitterIcon = ((TextView)finder.findRequiredView(source, R.id.icn_twitter, "field 'twitterIcon'"));
    target.instagramIcon = ((TextView)finder.findRequiredView(source, R.id.icn_instagram, "field 'instagramIcon'"));
    target.shareBonus = ((TextView)finder.findRequiredView(source, R.id.share_bonus, "field 'shareBonus'"));
    target.facebookLoginButton = ((LoginButton)finder.findRequiredView(source, R.id.facebook_login_button, "field 'facebookLoginButton'"));
    target.submitButton = ((Button)finder.findRequiredView(source, R.id.btn_submit, "field 'submitButton'"));
    target.toolbar = ((Toolbar)finder.findRequiredView(source, R.id.share_toolbar, "field 'toolbar'"));
  }
  
  /**
   * Clears exactly the fields that inject set. progressBar is not among them, because the fragment
   * takes it from the activity rather than from its own layout.
   */
  public static void reset(PicShareFragment target)
  {
    target.twitterLoginButton = null;
    target.pictureImage = null;
    target.comments = null;
    target.facebookSwitch = null;
    target.twitterSwitch = null;
    target.instagramSwitch = null;
    target.facebookIcon = null;
    target.twitterIcon = null;
    target.instagramIcon = null;
    target.shareBonus = null;
    target.facebookLoginButton = null;
    target.submitButton = null;
    target.toolbar = null;
  }
}
