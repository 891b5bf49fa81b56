/*
 * Holds the AboutFragment it was created for, so each tap acts on whichever fragment manager that
 * fragment is attached to when the tap happens.
 */
package com.elmeria.questdroid.ui.fragment;

import android.view.View;

class AboutNavigationClickListener implements View.OnClickListener {
  final AboutFragment fragment;

  AboutNavigationClickListener(AboutFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Navigation taps call popBackStack() on this fragment's manager.
   */
  @Override public void onClick(View v) {
    fragment.getFragmentManager().popBackStack();
  }
}
