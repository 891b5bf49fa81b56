/*
 * Lists notifications newest first in a RecyclerView, fed by a CursorLoader over the provider's
 * notifications table while NotificationIntentService fetches pages from the network. The fragment
 * asks for a page on create, registers on the event bus, and learns the current page and updated
 * user from NotificationPageEvent and UserUpdateEvent. ActivityScrollListener reads page and
 * loadingMore to request further pages, and setPage clears loadingMore. Together they start no new
 * scroll request until the last one's page arrives.
 */
package com.elmeria.questdroid.ui.fragment;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.model.entity.Page;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.provider.SnaapiqProvider;
import com.elmeria.questdroid.provider.bus.BusProvider;
import com.elmeria.questdroid.provider.bus.NotificationPageEvent;
import com.elmeria.questdroid.provider.bus.UserUpdateEvent;
import com.elmeria.questdroid.service.intent.NotificationIntentService;
import com.elmeria.questdroid.ui.activity.ContestsActivity;
import com.elmeria.questdroid.ui.adapter.ActivityAdapter;
import com.squareup.otto.Subscribe;

public class ActivityFragment extends Fragment implements LoaderManager.LoaderCallbacks {
  ActivityAdapter adapter;
  /**
   * Last page reported by a NotificationPageEvent; the scroll listener derives the next page
   * number to request from it.
   */
  Page page = new Page();
  /**
   * Set by ActivityScrollListener when it requests a page and cleared by setPage; while it is
   * true, scrolling requests nothing.
   */
  boolean loadingMore = false;
  @InjectView(R.id.toolbar)
  Toolbar toolbar;
  @InjectView(R.id.coin)
  TextView coin;
  @InjectView(R.id.recyclerView)
  RecyclerView recyclerView;
  private Typeface iconTypeface;
  /**
   * Comes from the USER argument and is replaced on each UserUpdateEvent; onResume reads its coin
   * count.
   */
  private User user;

  /**
   * The callbacks are raw-typed, so the loaded data arrives as Object and is cast to the Cursor
   * that onCreateLoader's CursorLoader produces.
   */
  @Override public void onLoadFinished(Loader loader, Object o) {
    swapCursor(loader, (Cursor) o);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      user = getArguments().getParcelable("USER");
    }
    // The adapter starts with no cursor; rows appear once the loader started below delivers one
    // through swapCursor.
    adapter = new ActivityAdapter(getActivity(), null, user);
    NotificationIntentService.startNotificationFetch(getActivity(), page.number, false);
    getLoaderManager().initLoader(0, null, this);
    // Registered for the fragment's whole life, so a page that arrives while it is paused or in
    // another tab still clears loadingMore.
    BusProvider.getBus().register(this);
    // Loads the icon font once per fragment instance; onResume applies it to the coin label each
    // time.
    iconTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_activity, container, false);
    ButterKnife.inject(this, view);
    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(llm);
    recyclerView.setAdapter(adapter);
    recyclerView.setOnScrollListener(new ActivityScrollListener(this, llm));
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    ContestsActivity contestsActivity = (ContestsActivity) getActivity();
    // Colors the label of the tab at index 3, the fourth tab, as selected; the host must be a
    // ContestsActivity whose tab widget has at least four tabs.
    TextView tabTextView = (TextView) contestsActivity.tabHost.getTabWidget()
        .getChildAt(3)
        .findViewById(R.id.tabText);
    tabTextView.setTextColor(getResources().getColorStateList(R.color.tab_text_color_selected));
    contestsActivity.showTabs(true);
    toolbar.setNavigationOnClickListener(new ActivityNavigationClickListener(this));
    coin.setTypeface(iconTypeface);
    // The coin text is written only here, so a user update received while the fragment is resumed
    // shows from the next resume on.
    coin.setText(user.coin + " " + getString(R.string.point));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    BusProvider.getBus().unregister(this);
  }

  /**
   * Only loader id 0, the one initialised in onCreate, gets a loader; any other id returns null.
   * Sorting by _id descending puts the highest ids at the top of the list.
   */
  @Override public Loader<Cursor> onCreateLoader(final int loaderId, final Bundle args) {
    CursorLoader loader = null;
    switch (loaderId) {
      case 0:
        loader = new CursorLoader(getActivity(),
            SnaapiqProvider.Notifications.contentUri,
            null,
            null,
            null,
            "_id DESC");
        break;
    }
    return loader;
  }

  public void swapCursor(Loader<Cursor> loader, Cursor cursor) {
    adapter.swapCursor(cursor);
  }

  /**
   * Drops the cursor when the loader is reset, so the adapter holds no cursor the loader is about
   * to release.
   */
  @Override public void onLoaderReset(Loader loader) {
    adapter.swapCursor(null);
  }

  @Subscribe
  public void setPage(NotificationPageEvent notificationPageEvent) {
    page = notificationPageEvent.page;
    loadingMore = false;
  }

  @Subscribe
  public void userUpdated(UserUpdateEvent userUpdateEvent) {
    user = userUpdateEvent.user;
  }
}
