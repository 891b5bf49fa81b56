/*
 * Binds LoginFragment's avatar, email and password fields, its login and forgotten-password
 * buttons and its progress bar from the layout into public fields. Each view is required, so a
 * layout missing one of the ids fails during binding with an error naming the field. Later code in
 * the fragment can then use these fields without null checks.
 */
package com.elmeria.questdroid.ui.fragment.door;

import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.utility.CircleImageView;

public class LoginFragment$$ViewInjector {
  public static void inject(Finder finder, final LoginFragment target, Object source) {
    target.avatar = (CircleImageView) finder.findRequiredView(source, R.id.login_avatar, "field 'avatar'");
    target.emailText = (EditText) finder.findRequiredView(source, R.id.email_text, "field 'emailText'");
    target.pswText = (EditText) finder.findRequiredView(source, R.id.psw_text, "field 'pswText'");
    target.loginBtn = (Button) finder.findRequiredView(source, R.id.login_btn, "field 'loginBtn'");
    target.forgetPWBtn = (Button) finder.findRequiredView(source, R.id.forget_pw_btn, "field 'forgetPWBtn'");
    target.progressBar = finder.findRequiredView(source, R.id.login_progress_bar, "field 'progressBar'");
  }

  /**
   * Drops every view reference that inject set.
   */
  public static void reset(LoginFragment target) {
    target.avatar = null;
    target.emailText = null;
    target.pswText = null;
    target.loginBtn = null;
    target.forgetPWBtn = null;
    target.progressBar = null;
  }
}
