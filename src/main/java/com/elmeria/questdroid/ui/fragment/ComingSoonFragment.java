/*
 * Shows a placeholder screen inflated from a fixed layout, with no data, loaders or listeners of
 * its own; its view is rebuilt from that layout each time onCreateView runs.
 */
package com.elmeria.questdroid.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;

public class ComingSoonFragment extends Fragment {

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_coming_soon, container, false);
    ButterKnife.inject(this, view);
    return view;
  }
}
