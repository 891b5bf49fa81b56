/*
 * Finds the avatar, reward image and text views of a reward row by id in the source, and reset
 * sets all three fields back to null.
 */
package com.elmeria.questdroid.ui.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;

public class RewardHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, RewardHolder target, Object source) {
      // A missing id makes this required lookup fail with the quoted field name.
      target.avatar = (ImageView) finder.findRequiredView(source, R.id.reward_avatar, "field 'avatar'");
      target.image = (ImageView) finder.findRequiredView(source, R.id.reward_image, "field 'image'");
      target.rewardText = (TextView) finder.findRequiredView(source, R.id.reward_item_text, "field 'rewardText'");
    }

    public static void reset(RewardHolder target) {
      target.avatar = null;
      target.image = null;
      target.rewardText = null;
    }
  }
