/*
 * Turns a toolbar navigation tap on the notification list into a fresh request for page 1,
 * whatever page was loaded last and whether or not a scroll request is still pending.
 */
package com.elmeria.questdroid.ui.fragment;

import android.view.View;

import com.elmeria.questdroid.service.intent.NotificationIntentService;

class ActivityNavigationClickListener implements View.OnClickListener {
  final ActivityFragment fragment;

  ActivityNavigationClickListener(ActivityFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    NotificationIntentService.startNotificationFetch(fragment.getActivity(), 1, false);
  }
}
