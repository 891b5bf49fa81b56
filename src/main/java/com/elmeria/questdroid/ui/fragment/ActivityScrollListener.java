/*
 * Requests another notification page when the scroll state changes while the last visible row lies
 * beyond the middle of the list. It shares page and loadingMore with ActivityFragment.
 */
package com.elmeria.questdroid.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elmeria.questdroid.service.intent.NotificationIntentService;

class ActivityScrollListener extends RecyclerView.OnScrollListener {
  final ActivityFragment fragment;
  final LinearLayoutManager manager;

  ActivityScrollListener(ActivityFragment fragment, LinearLayoutManager manager) {
    this.fragment = fragment;
    this.manager = manager;
  }

  @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    if (!fragment.loadingMore) {
      // With 20 items, a last visible position of 11 passes the test below and 10 does not; an
      // empty list gives -1 against 0, which never passes.
      int lastVisibleItem = manager.findLastVisibleItemPosition();
      final int totalItemCount = manager.getItemCount();
      // Fetch the next page once the list is scrolled past its middle
      if (lastVisibleItem > totalItemCount / 2) {
        fragment.loadingMore = true;
        // With page.number at 3 this asks for page 5; loadingMore stays true until setPage sees
        // the next page event, so state changes in between request nothing.
        NotificationIntentService.startNotificationFetch(fragment.getActivity(), fragment.page.number + 2, false);
      }
    }
  }
}
