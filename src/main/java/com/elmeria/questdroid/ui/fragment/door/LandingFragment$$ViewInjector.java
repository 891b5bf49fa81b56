/*
 * Binds LandingFragment's four buttons and its progress view from the inflated layout into the
 * fragment's public fields, and clears them again. Each lookup is required, so a layout lacking
 * one of these ids fails during binding with a message naming the field.
 */
package com.elmeria.questdroid.ui.fragment.door;

import android.widget.Button;

import butterknife.ButterKnife.Finder;

import com.elmeria.questdroid.R;

public class LandingFragment$$ViewInjector {
  public static void inject(Finder finder, final LandingFragment target, Object source) {
    target.fbRegister = (Button) finder.findRequiredView(source, R.id.fb_register, "field 'fbRegister'");
    target.emailRegister = (Button) finder.findRequiredView(source, R.id.email_register, "field 'emailRegister'");
    target.usrLogin = (Button) finder.findRequiredView(source, R.id.usr_login, "field 'usrLogin'");
    target.getStartBtn = (Button) finder.findRequiredView(source, R.id.get_start_btn, "field 'getStartBtn'");
    target.progressView = finder.findRequiredView(source, R.id.progress_view, "field 'progressView'");
  }

  /**
   * Sets every bound field to null so the fragment holds no references to the old views.
   */
  public static void reset(LandingFragment target) {
    target.fbRegister = null;
    target.emailRegister = null;
    target.usrLogin = null;
    target.getStartBtn = null;
    target.progressView = null;
  }
}
