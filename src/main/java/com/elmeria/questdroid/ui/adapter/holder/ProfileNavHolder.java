/*
 * Draws a three-tab bar for photos, missions and rewards whose selection state lives in the
 * profile adapter. Each tap asks the adapter to select a tab, then redraws the buttons from the
 * adapter's flags. The reward tab is visible only on the user's own profile.
 */
package com.elmeria.questdroid.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.ui.adapter.ProfileRecyclerAdapter;

public class ProfileNavHolder extends RecyclerView.ViewHolder {

  private final ProfileRecyclerAdapter adapter;
  public ImageButton listButton;
  ImageButton missionButton;
  ImageButton rewardButton;

  public ProfileNavHolder(View itemView, final ProfileRecyclerAdapter adapter, boolean isProfileMine) {
    super(itemView);
    ButterKnife.inject(this, itemView);
    this.adapter = adapter;
    // Must follow inject, so the buttons exist, and the adapter assignment, since updateState
    // reads the adapter's flags.
    updateState();

    listButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        adapter.selectTab(ProfileRecyclerAdapter.ViewType.PHOTO);
        updateState();
      }
    });
    missionButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        adapter.selectTab(ProfileRecyclerAdapter.ViewType.MISSION);
        updateState();
      }
    });
    rewardButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        adapter.selectTab(ProfileRecyclerAdapter.ViewType.REWARD);
        updateState();
      }
    });

    if (isProfileMine) {
      rewardButton.setVisibility(View.VISIBLE);
    } else {
      rewardButton.setVisibility(View.GONE);
    }
  }

  final void updateState() {
    // With neither missions nor rewards on, the photo icon is plain; otherwise it gets a green
    // border. For example, photos on and missions on gives the active bordered icon.
    boolean showDefault = !adapter.showMissions && !adapter.showRewards;
    listButton.setImageResource(
        adapter.showPhotos ? showDefault ? R.drawable.tab_gallery_icon_active : R.drawable.tab_gallery_icon_active_green_border  :
            showDefault ? R.drawable.tab_gallery_icon_inactive : R.drawable.tab_gallery_icon_inactive_green_border);
    missionButton.setSelected(adapter.showMissions);
    rewardButton.setSelected(adapter.showRewards);
  }
}
