package com.elmeria.questdroid.ui.fragment.camera;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elmeria.questdroid.ui.views.SquareImageView;
import com.facebook.widget.LoginButton;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * Binds the views of PicShareFragment by resource id; ButterKnife.inject in onCreateView calls it
 * on the inflated view.
 */
public class PicShareFragment$$ViewInjector
{
  /**
   * Every bound field is assigned from source, and each quoted string names the field it belongs
   * to.
   */
  public static void inject(ButterKnife.Finder finder, PicShareFragment target, Object source)
  {
    target.twitterLoginButton = ((TwitterLoginButton)finder.findRequiredView(source, 2131427747, "field 'twitterLoginButton'"));
    target.pictureImage = ((SquareImageView)finder.findRequiredView(source, 2131427734, "field 'ivPictureSubmit'"));
    target.comments = ((TextView)finder.findRequiredView(source, 2131427735, "field 'comments'"));
    target.facebookSwitch = ((SwitchCompat)finder.findRequiredView(source, 2131427737, "field 'facebookSwitch'"));
    target.twitterSwitch = ((SwitchCompat)finder.findRequiredView(source, 2131427739, "field 'twitterSwitch'"));
    target.instagramSwitch = ((SwitchCompat)finder.findRequiredView(source, 2131427741, "field 'instagramSwitch'"));
    target.facebookIcon = ((TextView)finder.findRequiredView(source, 2131427738, "field 'icnFaceBook'"));
    target.twitterIcon = ((TextView)finder.findRequiredView(source, 2131427740, "field 'icnTwitter'"));
    target.instagramIcon = ((TextView)finder.findRequiredView(source, 2131427742, "field 'icnInstagram'"));
    target.shareBonus = ((TextView)finder.findRequiredView(source, 2131427744, "field 'shareBonus'"));
    target.facebookLoginButton = ((LoginButton)finder.findRequiredView(source, 2131427746, "field 'facebookLoginButton'"));
    target.submitButton = ((Button)finder.findRequiredView(source, 2131427745, "field 'btnSubmit'"));
    target.toolbar = ((Toolbar)finder.findRequiredView(source, 2131427748, "field 'toolbar'"));
  }
  
  /**
   * Sets every bound field back to null so the fragment no longer holds the views.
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
