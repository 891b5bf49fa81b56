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
import com.elmeria.questdroid.provider.bus.UserUpdateEvent;
import com.elmeria.questdroid.ui.activity.ContestsActivity;
import com.elmeria.questdroid.ui.adapter.ProfileRecyclerAdapter;
import com.squareup.otto.Subscribe;
import com.tonicartos.superslim.LayoutManager;

/**
 * Shows a user's profile with three paged lists, photos, quests and rewards; the adapter decides
 * which one is visible.
 */
public class ProfileFragment extends Fragment {
    User user;
    /**
     * These flags block overlapping page requests from the scroll listener; each is cleared by its
     * callback.
     */
    boolean loadingPhotos = false;
    boolean loadingQuests = false;
    boolean loadingRewards = false;

    RecyclerView recyclerView;
    LayoutManager layoutManager;
    ProfileRecyclerAdapter adapter;

    private int quarterScreenWidth;
    private int screenWidth;

    private boolean isMyProfile;
    private boolean showBackButton;

    ImageButton backButton;

    /**
     * Last page metadata received per list; while null, scroll-triggered loading stays off for
     * that list.
     */
    Page photoPage;
    Page questPage;
    Page rewardPage;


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

        // Read here because onCreate builds the adapter with these widths and runs after onAttach;
        // a 1080 px screen gives 270.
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
            // A missing flag means the viewer's own profile with no back button.
            isMyProfile = args.getBoolean("IS_MY_PROFILE", true);
            showBackButton = args.getBoolean("SHOW_BACK_BUTTON", false);
        }

        // Counted only for other users' profiles.
        if(!isMyProfile) {
            App.getInstance().mixpanel.getPeople().increment("View other profile", 1.0);
        }

        adapter = new ProfileRecyclerAdapter(getActivity(), this, user, isMyProfile, screenWidth, quarterScreenWidth);

        // First pages are requested once per instance, not on every view creation; user must be
        // non-null here.
        loadRewards(1);
        loadPhotos(1, user.id);
        loadQuests(1, user.id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.inject(this, v);

        layoutManager = new LayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The same adapter survives view recreation, so pages already loaded are kept.
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new ProfileFragment$1(this));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        /* Update profile data */
        App.getInstance().userService.getUser(user.id.toString(), new ProfileFragment$2(this));
        
        ((ContestsActivity) getActivity()).showNavigation(!showBackButton);
        // Navigation is shown only when there is no back button.
        backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(new ProfileFragment$3(this));

        // Uses the current user right away; the refresh callback updates it again.
        adapter.setBio(user.coin + " " + getString(R.string.fa_copyright));
    }

    void loadPhotos(int page, Long userId) {
        // Set before the request so the scroll listener cannot ask for the same page twice.
        loadingPhotos = true;
        Log.d("PhotoPage", page +"");
        App.getInstance().userService.getUserQuestMedia(userId, null, "standard", page, new ProfileFragment$4(this));
    }

    void loadQuests(int page, Long userId) {
        loadingQuests = true;
        App.getInstance().userService.getUserQuest(userId, "standard", page, new ProfileFragment$5(this));
    }

    void loadRewards(int page) {
        loadingRewards = true;
        App.getInstance().userService.getUserRewards("standard", page, new ProfileFragment$6(this));
    }

    /**
     * Replaces the user only; the adapter's bio is not refreshed here.
     */
    @Subscribe
    public void userUpdated(UserUpdateEvent e) {
        user = e.user;
    }
}
