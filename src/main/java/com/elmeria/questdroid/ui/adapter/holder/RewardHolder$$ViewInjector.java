package com.elmeria.questdroid.ui.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Assigns avatar, image and rewardText by resource id. reset nulls all three fields.
 */
public class RewardHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, RewardHolder target, Object source) {
      target.avatar = (ImageView) finder.findRequiredView(source, 2131427472, "field 'avatar'");
      target.image = (ImageView) finder.findRequiredView(source, 2131427473, "field 'image'");
      target.rewardText = (TextView) finder.findRequiredView(source, 2131427474, "field 'rewardText'");
    }

    public static void reset(RewardHolder target) {
      target.avatar = null;
      target.image = null;
      target.rewardText = null;
    }
  }
