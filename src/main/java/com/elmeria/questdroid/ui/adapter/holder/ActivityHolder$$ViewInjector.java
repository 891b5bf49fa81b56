/*
 * Assigns ActivityHolder's text and avatar views by looking up their ids in the given source, and
 * reset sets both fields back to null.
 */
package com.elmeria.questdroid.ui.adapter.holder;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.utility.CircleImageView;

public class ActivityHolder$$ViewInjector {
  public static void inject(Finder finder, ActivityHolder target, Object source) {
    target.text = (TextView) finder.findRequiredView(source, R.id.text, "field 'text'");
    target.avatar = (CircleImageView) finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
  }

  public static void reset(ActivityHolder target) {
    target.text = null;
    target.avatar = null;
  }
}
