package com.elmeria.questdroid.ui.adapter.holder;

import android.widget.ImageButton;

import butterknife.ButterKnife;

/**
 * Assigns the three tab buttons by resource id. reset nulls them again.
 */
public class ProfileNavHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, ProfileNavHolder target, Object source) {
      target.listButton = (ImageButton) finder.findRequiredView(source, 2131427795, "field 'listButton'");
      target.missionButton = (ImageButton) finder.findRequiredView(source, 2131427796, "field 'missionButton'");
      target.rewardButton = (ImageButton) finder.findRequiredView(source, 2131427797, "field 'rewardButton'");
    }

    public static void reset(ProfileNavHolder target) {
      target.listButton = null;
      target.missionButton = null;
      target.rewardButton = null;
    }
  }
