package com.elmeria.questdroid.ui.fragment;

import android.view.View;

class AboutNavigationClickListener implements View.OnClickListener {
  final AboutFragment fragment;

  AboutNavigationClickListener(AboutFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Navigation taps call c() on this fragment's manager.
   */
  @Override public void onClick(View v) {
    fragment.getFragmentManager().c();
  }
}
