/*
 * Lists quests from the local content provider, ordered by server order, and pages more in as the
 * user scrolls. onCreate starts a CursorLoader that feeds the adapter, then asks
 * QuestIntentService to download results for the user's location. QuestLoadingStatusEvent posts on
 * the bus update the loading flag and page info in questLoading. The scroll listener reads that
 * state to decide when to ask the service for the next page. The toolbar offers refresh, about,
 * feedback and terms actions, and shows the user's coin count.
 */
package com.elmeria.questdroid.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.Page;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.provider.SnaapiqProvider.Quests;
import com.elmeria.questdroid.provider.bus.BusProvider;
import com.elmeria.questdroid.provider.bus.QuestLoadingStatusEvent;
import com.elmeria.questdroid.service.intent.QuestIntentService;
import com.elmeria.questdroid.ui.activity.ContestsActivity;
import com.elmeria.questdroid.ui.adapter.MissionCursorRecyclerAdapter;
import com.squareup.otto.Subscribe;

public class ContestFragment extends Fragment implements LoaderManager.LoaderCallbacks {
	public RecyclerView questList;
	public Toolbar toolbar;
	public TextView coin;

	private MissionCursorRecyclerAdapter adapter;
	/**
	 * Page info from the latest loading event; the scroll listener requests number + 2 and stops
	 * once lastPage is set.
	 */
	Page currentPage = new Page();
	/**
	 * The scroll listener sets this before each load-more request, and every loading event
	 * overwrites it, so no second request starts until the bus reports the state.
	 */
	boolean loading;
	private Page previousPage = new Page();
	private Typeface typeface;
	User user;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A font loaded from the assets on each attach; onResume applies it to the coin label.
		typeface = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null)
			user = args.getParcelable("USER");

		Activity activity = getActivity();
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// The adapter starts with no cursor, and onLoadFinished supplies one later. The USER
		// argument is required, since user is dereferenced without a check.
		adapter = new MissionCursorRecyclerAdapter(null, this.user.isGuest(), size.x, this);
		// Loader id 0 matches the only case that onCreateLoader handles.
		getLoaderManager().initLoader(0, null, this);

		QuestIntentService.startDownloadAndInsert(activity, user.latitude.doubleValue(), user.longitude.doubleValue(), 1, 1);
		// Registration is paired with the unregister in onDestroy, so a page that arrives while the
		// fragment is paused or in another tab still clears loading.
		BusProvider.getBus().register(this);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contest_fragment, container, false);
		ButterKnife.inject(this, view);

		final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		questList.setLayoutManager(layoutManager);
		questList.setAdapter(adapter);
		questList.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int visibleItemCount = layoutManager.getChildCount();
				int totalItemCount = layoutManager.getItemCount();
				int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

				// load the next page once the list is scrolled halfway down
				boolean loadThreshold = (visibleItemCount + firstVisibleItem) >= (totalItemCount / 2);
				// Example: with 20 items, 6 visible and the first at position 4, 6 + 4 = 10
				// reaches 20 / 2 = 10, so the page currentPage.number + 2 is requested.
				if (loadThreshold && !loading && !ContestFragment.this.currentPage.lastPage) {
					loading = true;
					QuestIntentService.startLoadMoreGlobal(getActivity(), ContestFragment.this.currentPage.number + 2);
				}
			}
		});
		return view;
	}

	@Override public void onResume() {
		super.onResume();

		((ContestsActivity) getActivity()).setDrawerEnabled(true);
		// Enabling the options menu here lets onCreateOptionsMenu add the info menu, whose items
		// the toolbar listener below handles.
		setHasOptionsMenu(true);
		toolbar.setVisibility(View.VISIBLE);
		((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
		toolbar.setTitle(R.string.adventures);
		toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);
		// The navigation icon acts as a refresh and repeats the initial download for the user's
		// current coordinates.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.getInstance().mixpanel.track("Adventure Home refresh", null);
				QuestIntentService.startDownloadAndInsert(getActivity(), user.latitude.doubleValue(), user.longitude.doubleValue(), 1, 1);
			}
		});
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.action_about:
						ContestsActivity activity = (ContestsActivity) getActivity();
						FragmentManager fm = activity.getSupportFragmentManager();
						// Reuses an AboutFragment already registered under this tag, and creates
						// one only when none is found.
						AboutFragment fragment = (AboutFragment) fm.findFragmentByTag("AboutFragment");
						activity.showFragment(fm, fragment == null ? new AboutFragment() : fragment, "AboutFragment");
						break;
					case R.id.action_feedback:
						Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
								"mailto", getString(R.string.support_email), null));
						intent.putExtra(Intent.EXTRA_SUBJECT, "EXTRA_SUBJECT");
						intent.putExtra(Intent.EXTRA_SUBJECT, "Questory Issue");
						startActivity(Intent.createChooser(intent, "Send Email"));
						break;
					case R.id.action_terms:
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://questory.example/help/terms")));
						break;
				}

				return false;
			}
		});
		coin.setTypeface(typeface);
		// The label shows the coin count, a space, then the localized coins string; for example, a
		// count of 12 reads "12" followed by that label.
		coin.setText(user.coin + " " + getString(R.string.coins));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.info, menu);
		super.onCreateOptionsMenu(menu, menuInflater);
	}

	@Override public void onDestroy() {
		super.onDestroy();
		BusProvider.getBus().unregister(this);
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A 1000 result with a non-empty questId lowers that quest's picture count. 1000 results
		// never reach super, while every other result code is passed to it.
		if (resultCode == 1000) {
			if (data != null) {
				String questId = data.getStringExtra("questId");
				if (questId != null && !questId.isEmpty()) {
					QuestIntentService.startDecrementPictureCount(getActivity(), questId);
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		Loader<Cursor> result = null;

		switch (loaderId) {
			case 0:
				result = new CursorLoader(getActivity(),
						Quests.contentUri, null, null, null,
						"serverOrder ASC");
				break;
		}

		return result;
	}

	@Override public void onLoadFinished(Loader loader, Object data) {
		// The callbacks are declared with raw types, so the delivered data must be cast to Cursor
		// here.
		swapCursor(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Drops the adapter's cursor when the loader resets, so the list stops reading data that
		// is being released.
		adapter.changeCursor(null);
	}

	public void swapCursor(Loader<Cursor> loader, Cursor cursor) {
		adapter.setCursor(cursor);
	}

	/**
	 * Otto calls this for each posted QuestLoadingStatusEvent while the fragment is registered,
	 * which is between onCreate and onDestroy.
	 */
	@Subscribe
	public void questLoading(QuestLoadingStatusEvent event) {
		// Each event overwrites loading, which also clears the flag the scroll listener set. A
		// null page in the event keeps the stored one.
		loading = event.loading;
		if (event.currentPage != null) {
			currentPage = event.currentPage;
		}
		if (event.previousPage != null) {
			previousPage = event.previousPage;
		}
	}
}
