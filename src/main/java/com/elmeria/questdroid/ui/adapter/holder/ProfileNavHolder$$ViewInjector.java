/*
 * Finds the three tab buttons of the profile nav holder by id from the source, and clears them in
 * reset.
 */
package com.elmeria.questdroid.ui.adapter.holder;

import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;

public class ProfileNavHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, ProfileNavHolder target, Object source) {
      // Each lookup fails with the quoted field name if the layout has no view with that id.
      target.listButton = (ImageButton) finder.findRequiredView(source, R.id.list_button, "field 'listButton'");
      target.missionButton = (ImageButton) finder.findRequiredView(source, R.id.mission_button, "field 'missionButton'");
      target.rewardButton = (ImageButton) finder.findRequiredView(source, R.id.reward_button, "field 'rewardButton'");
    }

    public static void reset(ProfileNavHolder target) {
      target.listButton = null;
      target.missionButton = null;
      target.rewardButton = null;
    }
  }
