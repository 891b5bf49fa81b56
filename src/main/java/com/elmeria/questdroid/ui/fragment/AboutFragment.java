/*
 * Shows a static about screen inflated from a layout, with its toolbar bound by ButterKnife in
 * onCreateView. Each onResume makes that toolbar the host activity's support action bar with an up
 * arrow, which needs an ActionBarActivity host. It also sends the toolbar's navigation tap to
 * AboutNavigationClickListener.
 */
package com.elmeria.questdroid.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.elmeria.questdroid.R;

public class AboutFragment extends Fragment {

  @InjectView(R.id.toolbar)
  Toolbar toolbar;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_about, container, false);
    ButterKnife.inject(this, view);
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    ((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
    ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(new AboutNavigationClickListener(this));
  }
}
