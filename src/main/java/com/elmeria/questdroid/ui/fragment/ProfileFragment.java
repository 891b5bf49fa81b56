/*
 * Shows a user's profile as a sectioned list of photos, quests and rewards, each fetched page by
 * page from the user service. onAttach measures the screen, onCreate builds the adapter with those
 * widths and requests page 1 of all three lists, and onCreateView attaches the adapter and a
 * scroll listener that asks for further pages. Each load sets a loading flag that its callback
 * clears, and each callback stores the page metadata that the scroll listener reads to pick the
 * next page number. Every resume also fetches the user again to refresh the coin text.
 */
package com.elmeria.questdroid.ui.fragment;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.Page;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.model.response.QuestCommentResponse;
import com.elmeria.questdroid.model.response.QuestResponse;
import com.elmeria.questdroid.model.response.RewardResponse;
import com.elmeria.questdroid.provider.bus.UserUpdateEvent;
import com.elmeria.questdroid.ui.activity.ContestsActivity;
import com.elmeria.questdroid.ui.adapter.ProfileRecyclerAdapter;
import com.squareup.otto.Subscribe;
import com.tonicartos.superslim.LayoutManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfileFragment extends Fragment {
    User user;
    /**
     * Each flag is set by its load method and cleared by the matching callback on success or
     * failure, so scrolling starts at most one request per list at a time.
     */
    boolean loadingPhotos = false;
    boolean loadingQuests = false;
    boolean loadingRewards = false;

    RecyclerView recyclerView;
    LayoutManager layoutManager;
    ProfileRecyclerAdapter adapter;

    /**
     * Measured in onAttach and passed to the adapter in onCreate.
     */
    private int quarterScreenWidth;
    private int screenWidth;

    /**
     * Read from the arguments; isMyProfile defaults to true and showBackButton to false when a key
     * is absent.
     */
    private boolean isMyProfile;
    private boolean showBackButton;

    ImageButton backButton;

    /**
     * Metadata of the last page received for each list; each is null until its first valid
     * response, and paging waits for it.
     */
    Page photoPage;
    Page questPage;
    Page rewardPage;


    /**
     * isMyProfile selects own-profile behavior in the adapter and skips the view tracking;
     * showBackButton shows the back button and hides the activity navigation.
     */
    public static ProfileFragment newInstance(User user, boolean isMyProfile, boolean showBackButton) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putParcelable("USER", user);
        args.putBoolean("IS_MY_PROFILE", isMyProfile);
        args.putBoolean("SHOW_BACK_BUTTON", showBackButton);
        fragment.setArguments(args);
        return fragment;
    }

    public ProfileFragment() { }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Runs before onCreate, so the widths are ready when the adapter is built; a display 1080
        // pixels wide gives 270 for the quarter.
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        quarterScreenWidth = (int) (size.x * 0.25);
        screenWidth = size.x;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            user = args.getParcelable("USER");
            isMyProfile = args.getBoolean("IS_MY_PROFILE", true);
            showBackButton = args.getBoolean("SHOW_BACK_BUTTON", false);
        }

        // Counted on each creation of a profile that is not the viewer's own.
        if(!isMyProfile) {
            App.getInstance().mixpanel.getPeople().increment("View other profile", 1.0);
        }

        // The adapter exists before any load starts, so the callbacks can add to it even before
        // the view is created.
        adapter = new ProfileRecyclerAdapter(getActivity(), this, user, isMyProfile, screenWidth, quarterScreenWidth);

        // All three lists start at page 1 together, each guarded by its own flag.
        loadRewards(1);
        loadPhotos(1, user.id);
        loadQuests(1, user.id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.inject(this, v);

        layoutManager = new LayoutManager(getActivity());
        // Each new view gets a new SuperSLIM layout manager, which the scroll listener reads
        // through this field.
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new PageScrollListener(this));
        return v;
    }

    @Override
    public void onResume() {
        // Each resume fetches the user again; UserRefreshCallback replaces the user and updates
        // the coin text.
        super.onResume();

        /* Update profile data */
        App.getInstance().userService.getUser(user.id.toString(), new UserRefreshCallback(this));
        
        ((ContestsActivity) getActivity()).showNavigation(!showBackButton);
        // The back button shows only when requested, and the activity navigation is shown in the
        // opposite case; the host must be a ContestsActivity.
        backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(new BackClickListener(this));

        // Sets the coin text from the user held now; the refresh started above overwrites it if
        // its answer arrives while the fragment is added.
        adapter.setCoinText(user.coin + " " + getString(R.string.fa_copyright));
    }

    void loadPhotos(int page, Long userId) {
        // The flag is set before the request, so a scroll during the call does not start a second
        // one.
        loadingPhotos = true;
        Log.d("PhotoPage", page +"");
        App.getInstance().userService.getUserQuestMedia(userId, null, "standard", page, new PhotoPageCallback(this));
    }

    void loadQuests(int page, Long userId) {
        loadingQuests = true;
        App.getInstance().userService.getUserQuest(userId, "standard", page, new QuestPageCallback(this));
    }

    void loadRewards(int page) {
        loadingRewards = true;
        // Takes no user id, unlike the photo and quest loads.
        App.getInstance().userService.getUserRewards("standard", page, new RewardPageCallback(this));
    }

    /**
     * Replaces the user only; the adapter's coin text is not refreshed here.
     */
    @Subscribe
    public void userUpdated(UserUpdateEvent e) {
        user = e.user;
    }

    static class PageScrollListener extends RecyclerView.OnScrollListener {
        final ProfileFragment fragment;

        PageScrollListener(ProfileFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
            // Load the next page once half of the items have been scrolled through
            boolean scrolledPastHalf = this.fragment.layoutManager.getChildCount() + this.fragment.layoutManager.findFirstVisibleItemPosition() >= this.fragment.layoutManager.getItemCount() / 2;
            // Only the list the adapter currently shows pages further: rewards first, then
            // missions, otherwise photos. With 40 items, 6 children and the first visible at 14, 6
            // + 14 >= 40 / 2 holds; a stored page number of 0 then requests page 2, and lastPage
            // stops paging.
            if (this.fragment.adapter.showRewards)
            {
                if ((!this.fragment.loadingRewards) && (scrolledPastHalf) && (this.fragment.rewardPage != null) && (!this.fragment.rewardPage.lastPage)) {
                    this.fragment.loadRewards(this.fragment.rewardPage.number + 2);
                }
            }
            else if (this.fragment.adapter.showMissions)
            {
                if ((!this.fragment.loadingQuests) && (scrolledPastHalf) && (this.fragment.questPage != null) && (!this.fragment.questPage.lastPage)) {
                    // Uses the current user id; the profile refresh fetches the same user.
                    this.fragment.loadQuests(this.fragment.questPage.number + 2, this.fragment.user.id);
                }
            }
            else if ((!this.fragment.loadingPhotos) && (scrolledPastHalf) && (this.fragment.photoPage != null) && (!this.fragment.photoPage.lastPage)) {
                this.fragment.loadPhotos(this.fragment.photoPage.number + 2, this.fragment.user.id);
            }
        }
    }

    static class UserRefreshCallback implements Callback<User> {
        final ProfileFragment fragment;

        UserRefreshCallback(ProfileFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void success(User user, Response response)
        {
            onUserLoaded(user, response);
        }

        /**
         * Called from success; a failed refresh leaves the user and the coin text as they were.
         */
        public void onUserLoaded(User user, Response response)
        {
            // The user is replaced even when the fragment is no longer added.
            this.fragment.user = user;
            // The coin text update is skipped when the fragment is not added, as after it was left, or when
            // there is no adapter yet.
            if ((this.fragment.isAdded()) && (this.fragment.adapter != null)) {
                this.fragment.adapter.setCoinText(this.fragment.user.coin + " " + this.fragment.getString(R.string.fa_copyright));
            }
        }

        /**
         * Refresh errors are ignored.
         */
        @Override
        public void failure(RetrofitError error)
        {
        }
    }

    static class BackClickListener
            implements View.OnClickListener
    {
        final ProfileFragment fragment;

        BackClickListener(ProfileFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view)
        {
            // Pops the newest back stack entry, leaving a profile that was opened with a back
            // button.
            this.fragment.getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    static class PhotoPageCallback
            implements Callback<QuestCommentResponse>
    {
        final ProfileFragment fragment;

        PhotoPageCallback(ProfileFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void success(QuestCommentResponse commentResponse, Response response)
        {
            onPhotosLoaded(commentResponse, response);
        }

        public void onPhotosLoaded(QuestCommentResponse commentResponse, Response response)
        {
            // A response without meta or content leaves the page metadata and the adapter
            // untouched; the flag is cleared either way, so the next scroll can retry.
            if ((commentResponse != null) && (commentResponse.meta != null) && (commentResponse.content != null))
            {
                // Storing meta advances the next page number used by the scroll listener.
                this.fragment.photoPage = commentResponse.meta;
                this.fragment.adapter.addPhotos(commentResponse.content);
            }
            this.fragment.loadingPhotos = false;
        }

        @Override
        public void failure(RetrofitError error)
        {
            // Photo load errors are not shown; only the flag is reset.
            this.fragment.loadingPhotos = false;
        }
    }

    static class QuestPageCallback
            implements Callback<QuestResponse>
    {
        final ProfileFragment fragment;

        QuestPageCallback(ProfileFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void success(QuestResponse questResponse, Response response)
        {
            onQuestsLoaded(questResponse, response);
        }

        public void onQuestsLoaded(QuestResponse questResponse, Response response)
        {
            if ((questResponse != null) && (questResponse.meta != null) && (questResponse.content != null))
            {
                this.fragment.questPage = questResponse.meta;
                this.fragment.adapter.addQuests(questResponse.content);
            }
            else
            {
                // Unlike photos and rewards, an incomplete quest response counts as a failure: the
                // flag is cleared and App.showError is called with a null error.
                failure(null);
            }
            this.fragment.loadingQuests = false;
        }

        @Override
        public void failure(RetrofitError error)
        {
            this.fragment.loadingQuests = false;
            App.showError(this.fragment.getActivity(), null, error);
        }
    }

    static class RewardPageCallback
            implements Callback<RewardResponse>
    {
        final ProfileFragment fragment;

        RewardPageCallback(ProfileFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void success(RewardResponse rewardResponse, Response response)
        {
            onRewardsLoaded(rewardResponse, response);
        }

        public void onRewardsLoaded(RewardResponse rewardResponse, Response response)
        {
            if ((rewardResponse != null) && (rewardResponse.meta != null) && (rewardResponse.content != null))
            {
                this.fragment.rewardPage = rewardResponse.meta;
                this.fragment.adapter.addRewards(rewardResponse.content);
            }
            this.fragment.loadingRewards = false;
        }

        @Override
        public void failure(RetrofitError error)
        {
            // Reward load errors are not shown; only the flag is reset so scrolling can retry.
            this.fragment.loadingRewards = false;
        }
    }
}
