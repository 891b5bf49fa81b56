/*
 * Binds ProfileFragment's recyclerView and backButton to the views with the profile list and back
 * button ids in the given source, and reset sets both to null; ButterKnife.inject in onCreateView
 * calls inject.
 */
package com.elmeria.questdroid.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageButton;

import butterknife.ButterKnife.Finder;

import com.elmeria.questdroid.R;

public class ProfileFragment$$ViewInjector {
  public static void inject(Finder finder, ProfileFragment fragment, Object source) {
    fragment.recyclerView = ((RecyclerView)finder.findRequiredView(source, R.id.profile_recycler_view, "field 'recyclerView'"));
    fragment.backButton = ((ImageButton)finder.findRequiredView(source, R.id.back_button, "field 'backButton'"));
  }
  
  public static void reset(ProfileFragment fragment) {
    fragment.recyclerView = null;
    fragment.backButton = null;
  }
}
