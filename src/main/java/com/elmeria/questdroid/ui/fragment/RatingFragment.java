/*
 * Shows a paged, sticky-header list of photos to rate and a coin count for the user passed in the
 * arguments. Pages come from the app's quest service, and onScroll asks for the next one near the
 * list's end, guided by the last page meta and the loading flag. Coin changes arrive over the Otto
 * bus, on which the fragment is registered only between onResume and onPause. The toolbar's
 * navigation button clears the list and starts again from page one.
 */
package com.elmeria.questdroid.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.Page;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.model.response.QuestCommentResponse;
import com.elmeria.questdroid.provider.bus.BusProvider;
import com.elmeria.questdroid.provider.bus.CoinUpdateEvent;
import com.elmeria.questdroid.provider.bus.UserUpdateEvent;
import com.elmeria.questdroid.ui.adapter.PhotoListAdapter;
import com.squareup.otto.Subscribe;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class RatingFragment extends Fragment implements AbsListView.OnScrollListener {

    public Toolbar toolbar;
    public StickyListHeadersListView listView;
    public TextView coinView;

    private User user;
    PhotoListAdapter adapter;
    private Typeface typeface;

    /**
     * True from the moment loadPage sends a request until its success or failure callback runs;
     * onScroll starts no new page while it is set.
     */
    boolean loading = false;
    /**
     * Meta of the last page that came back with content; null until then, which keeps onScroll
     * from paging.
     */
    Page currentPage;

    public RatingFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        //page accounting
        currentPage = null;
        loading = false;
        // The icon font is loaded here so it exists by the time onCreateView styles the coin view.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        loadPage(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = this.getArguments();
        if (args != null) {
            user = args.getParcelable("USER");
        }

        // The adapter is built once in onCreate and set again on each new list view, so its rows
        // outlive view recreation; it starts empty and loadPage fills it.
        adapter = new PhotoListAdapter(getActivity(), new ArrayList<>(), null, user);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rating, container, false);
        ButterKnife.inject(this, view);

        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnHeaderClickListener(adapter);  //adapter implements click listener


        coinView.setTypeface(typeface);
        updateCoinView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.getBus().register(this);

        ActionBarActivity activity = (ActionBarActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        toolbar.setTitle(activity.getString(R.string.rate_photos));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_refresh);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getBus().unregister(this);
        Crouton.cancelAllCroutons();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible row reaches the second-to-last item: first 5, visible 4,
        // total 10 gives 9 >= 9.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount - 1;

        if (currentPage != null && loadMore && !currentPage.lastPage && !loading) {
            // Requests the meta's number plus two, so a meta numbered 0 leads to page 2.
            loadPage(currentPage.number + 2);
        }
    }


    /**
     * Only a rise in coins is acted on: the count jumps 30 pixels up and back once, the user
     * object takes the new value, and a UserUpdateEvent carries it to other subscribers.
     */
    @Subscribe public void coinUpdated(CoinUpdateEvent msg) {

        // flash coin count and update
        if (msg.coins > user.coin) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(coinView, "translationY", -30f);
            anim.setRepeatMode(ValueAnimator.REVERSE);
            anim.setRepeatCount(1);
            anim.start();

            user.coin = msg.coins;
            updateCoinView();
            BusProvider.getBus().post(new UserUpdateEvent(user));
        }

    }

    /**
     * Empties the list before asking for page one, so the reply is not appended to old rows.
     */
    public void refresh() {
        adapter.clear();
        loadPage(1);
    }

    private void updateCoinView() {
        coinView.setText(user.coin.toString() + " " + getString(R.string.font_coin));
    }


    public void loadPage(final int page) {
        loading = true;

        App.getInstance().questService.getQuestMediaRecommended(null, page, new Callback<QuestCommentResponse>() {
            @Override
            public void success(QuestCommentResponse result, Response response) {

                // A reply without content leaves the page meta and the list as they were, but
                // still clears the loading flag.
                if (result != null && result.content != null) {
                    currentPage = result.meta;
                    adapter.addAll(result.content);
                }

                loading = false;
            }

            @Override
            public void failure(RetrofitError error) {
                loading = false;
                App.showError(getActivity(), null, error);
            }
        });

    }

}
