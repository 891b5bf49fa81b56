/*
 * Shows one quest's contest entries in a paged RecyclerView, with a floating menu for submitting a
 * photo from the camera or the gallery. The quest, a hide-submit flag and the user arrive as
 * fragment arguments, and onCreate reads them. onCreateView binds the views, then builds or reuses
 * the adapter. Scrolling past a threshold requests later pages through loadComments, guarded by
 * the loading flag and the last response's meta. Returning from the photo screen rebuilds the
 * adapter and reloads from page 1.
 */
package com.elmeria.questdroid.ui.fragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.Page;
import com.elmeria.questdroid.model.entity.Quest;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.model.response.QuestCommentResponse;
import com.elmeria.questdroid.service.intent.QuestIntentService;
import com.elmeria.questdroid.ui.activity.CameraActivity;
import com.elmeria.questdroid.ui.activity.ContestsActivity;
import com.elmeria.questdroid.ui.adapter.ContestDetailAdapter;
import com.elmeria.questdroid.ui.views.SquareImageView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.tonicartos.superslim.LayoutManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContestDetailFragment extends Fragment {
	RecyclerView recyclerView;
	FloatingActionsMenu submit;
	FloatingActionButton cameraButton;
	FloatingActionButton galleryButton;
	Toolbar toolbar;

	public Quest quest;
	private boolean hideSubmit;
	private int cardWidth;
	private User user;
	/**
	 * Paging info from the most recent comment response; it stays null until the first page
	 * arrives, so the scroll listener requests nothing more before then.
	 */
	Page meta = null;
	/**
	 * True while a comment request is in flight; both callback paths clear it, so scrolling cannot
	 * start a second request meanwhile.
	 */
	boolean loading = false;
	ContestDetailAdapter adapter;
	LayoutManager layoutManager;

	public static ContestDetailFragment newInstance(Quest quest, boolean hideSubmit, User user) {
		ContestDetailFragment fragment = new ContestDetailFragment();
		Bundle args = new Bundle();
		args.putParcelable("QUEST", quest);
		args.putBoolean("hideSubmit", hideSubmit);
		args.putParcelable("USER", user);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		App.getInstance().mixpanel.getPeople().increment("View Contest Info", 1.0);
		Bundle args = getArguments();
		if (args != null) {
			quest = args.getParcelable("QUEST");
			// When arguments exist, the QUEST argument must be present, since its id is
			// dereferenced here.
			App.getInstance().trackEvent("Adventure Info Page", "questId", quest.id.toString());
			hideSubmit = args.getBoolean("hideSubmit");
			user = args.getParcelable("USER");
		}

		setHasOptionsMenu(true);

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Cards take 55% of the display width; for example, a 1080-pixel-wide display gives
		// 594-pixel cards.
		cardWidth = (int) (size.x * .55);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.contest_detail_fragment, container, false);

		ButterKnife.inject(this, root);

		layoutManager = new LayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		// The adapter outlives view recreation, for example when coming back from the back stack.
		// Loaded items are kept, and only the first view triggers the page-1 request.
		if (adapter == null) {
			resetAdapter();
			adapter.setLoading(true);
		}
		recyclerView.setAdapter(adapter);

		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int visibleItemCount = layoutManager.getChildCount();
				int totalItemCount = layoutManager.getItemCount();
				int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

				// load the next page once the list is scrolled about halfway down
				boolean loadThreshold = (visibleItemCount + firstVisibleItem) >= (totalItemCount / 2) - 1;
				if (meta != null) {
					boolean lastPage = meta.lastPage;
					// The next request asks for meta.number + 2, so a response numbered 0 leads to
					// a request for page 2. Example: with 20 items, 4 visible and the first at
					// position 5, 4 + 5 = 9 reaches 20 / 2 - 1 = 9, so loading starts.
					int page = meta.number + 2;

					if (loadThreshold && !lastPage && !loading) {
						App.getInstance().trackEventWithTwoProperties("load more", "page", "Adventure Info Page"
								, "view", adapter.showComments ? "List" : "Grid");
						loadComments(page);
					}
				}
			}
		});

		submit.setVisibility(hideSubmit ? View.GONE : View.VISIBLE);
		// Both buttons open CameraActivity with request code 0 and differ only in the camera
		// extra, true here and false for the gallery; the outcome comes back through
		// onActivityResult.
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					JSONObject message = new JSONObject();
					message.put("page", "Adventure Info Page");
					// The page property is registered only once, so a value already set on an
					// earlier screen is left in place.
					App.getInstance().mixpanel.registerSuperPropertiesOnce(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				App.getInstance().trackEventWithTwoProperties("Tap Camera", "type", "camera", "page", "Adventure Info Page");
				Intent intent = new Intent(getActivity(), CameraActivity.class);
				intent.putExtra("camera", true);
				intent.putExtra("skipShare", false);
				intent.putExtra("QUEST", quest);
				startActivityForResult(intent, 0);
			}
		});

		galleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					JSONObject message = new JSONObject();
					message.put("page", "Adventure Info Page");
					App.getInstance().mixpanel.registerSuperPropertiesOnce(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				App.getInstance().trackEventWithTwoProperties("Tap Camera", "type", "gallery", "page", "Adventure Info Page");
				Intent intent = new Intent(getActivity(), CameraActivity.class);
				intent.putExtra("camera", false);
				intent.putExtra("skipShare", false);
				intent.putExtra("QUEST", quest);
				startActivityForResult(intent, 0);
			}
		});

		return root;
	}

	@Override public void onResume() {
		// The drawer stays disabled while the detail is shown, and onPause enables it again; both
		// casts require the host to be a ContestsActivity.
		super.onResume();

		((ContestsActivity) getActivity()).setDrawerEnabled(false);

		// The fragment's own toolbar becomes the action bar on every resume, with an empty title
		// and an up arrow that onOptionsItemSelected handles.
		toolbar.setTitle("");
		((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
		((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override public void onPause() {
		super.onPause();

		((ContestsActivity) getActivity()).setDrawerEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch(menuItem.getItemId()) {
			case android.R.id.home:
				// Up pops the back stack, which returns to the previous fragment instead of
				// finishing the activity.
				getActivity().getSupportFragmentManager().popBackStack();
				return true;
		}

		return super.onOptionsItemSelected(menuItem);
	}


	void loadComments(int page) {
		loading = true;
		// Retrofit delivers these callbacks on the main thread, so meta, adapter and loading are
		// updated without extra synchronization.
		App.getInstance().questService.getQuestComment(quest.id.toString(), null,  page, "standard", new Callback<QuestCommentResponse>() {
			@Override public void success(QuestCommentResponse questCommentResponse, Response response) {
				handleResponse(questCommentResponse, response);
			}

			public void handleResponse(QuestCommentResponse questCommentResponse, Response response) {
				// A null body leaves meta and the list unchanged but still clears loading, so a
				// later scroll can try again, as after a failure.
				if (questCommentResponse != null) {
					meta = questCommentResponse.meta;
					adapter.addComments(questCommentResponse.content);
				}
				loading = false;
			}

			@Override public void failure(RetrofitError error) {
				loading = false;
				App.showError(getActivity(), null, error);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 1000 result (a photo uploaded) lowers that quest's picture count, as in ContestFragment.
		if (resultCode == 1000 && data != null && data.getStringExtra("questId") != null) {
			QuestIntentService.startDecrementPictureCount(getActivity(), data.getStringExtra("questId"));
		}
		// This runs for every result, a cancelled capture included, and discards the old adapter
		// to reload from page 1. meta keeps the old page until the new response arrives.
		resetAdapter();
	}

	private void resetAdapter() {
		adapter = new ContestDetailAdapter(getActivity(), quest, cardWidth, user);
		recyclerView.setAdapter(adapter);
		loadComments(1);
	}

	/**
	 * Row holder whose four views ButterKnife binds from the row view passed to the constructor.
	 */
	public static class ContestDetailItem
	{

		public SquareImageView image;
		public RatingBar rating;
		public ProgressBar progress;

		public ImageView winner;

		public ContestDetailItem(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
