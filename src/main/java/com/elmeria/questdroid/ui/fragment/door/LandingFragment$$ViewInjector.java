package com.elmeria.questdroid.ui.fragment.door;

import android.widget.Button;

import butterknife.ButterKnife.Finder;

/**
 * Assigns the landing layout's views to the fragment's public fields. reset nulls them so that no
 * views are held once they are gone.
 */
public class LandingFragment$$ViewInjector {
  public static void inject(Finder finder, final LandingFragment target, Object source) {
    target.fbRegister = (Button) finder.findRequiredView(source, 2131427708, "field 'fbRegister'");
    target.emailRegister = (Button) finder.findRequiredView(source, 2131427706, "field 'emailRegister'");
    target.usrLogin = (Button) finder.findRequiredView(source, 2131427704, "field 'usrLogin'");
    target.getStartBtn = (Button) finder.findRequiredView(source, 2131427703, "field 'getStartBtn'");
    target.progressView = finder.findRequiredView(source, 2131427713, "field 'progressView'");
  }

  public static void reset(LandingFragment target) {
    target.fbRegister = null;
    target.emailRegister = null;
    target.usrLogin = null;
    target.getStartBtn = null;
    target.progressView = null;
  }
}
