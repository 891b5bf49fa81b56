package com.elmeria.questdroid.ui.fragment.door;

import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;

import com.elmeria.questdroid.utility.CircleImageView;

/**
 * Assigns the login layout's views to the fragment's public fields, which must stay non-private
 * for this. reset nulls them so that no views are held afterwards.
 */
public class LoginFragment$$ViewInjector {
  public static void inject(Finder finder, final LoginFragment target, Object source) {
    target.avatar = (CircleImageView) finder.findRequiredView(source, 2131427714, "field 'avatar'");
    target.emailText = (EditText) finder.findRequiredView(source, 2131427715, "field 'emailText'");
    target.pswText = (EditText) finder.findRequiredView(source, 2131427716, "field 'pswText'");
    target.loginBtn = (Button) finder.findRequiredView(source, 2131427717, "field 'loginBtn'");
    target.forgetPWBtn = (Button) finder.findRequiredView(source, 2131427718, "field 'forgetPWBtn'");
    target.progressBar = finder.findRequiredView(source, 2131427719, "field 'progressBar'");
  }

  public static void reset(LoginFragment target) {
    target.avatar = null;
    target.emailText = null;
    target.pswText = null;
    target.loginBtn = null;
    target.forgetPWBtn = null;
    target.progressBar = null;
  }
}
