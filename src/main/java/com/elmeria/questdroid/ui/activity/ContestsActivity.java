package com.elmeria.questdroid.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.Quest;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.model.response.gcm.MissionNotification;
import com.elmeria.questdroid.model.response.gcm.PushMessage;
import com.elmeria.questdroid.provider.bus.BusProvider;
import com.elmeria.questdroid.provider.bus.NewNotificationEvent;
import com.elmeria.questdroid.provider.bus.UserUpdateEvent;
import com.elmeria.questdroid.service.PushHelper;
import com.elmeria.questdroid.service.intent.NotificationIntentService;
import com.elmeria.questdroid.service.intent.QuestIntentService;
import com.elmeria.questdroid.ui.fragment.ActivityFragment;
import com.elmeria.questdroid.ui.fragment.ComingSoonFragment;
import com.elmeria.questdroid.ui.fragment.ContestDetailFragment;
import com.elmeria.questdroid.ui.fragment.ContestFragment;
import com.elmeria.questdroid.ui.fragment.ProfileFragment;
import com.elmeria.questdroid.ui.fragment.RatingFragment;
import com.squareup.otto.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Main screen. Without a signed-in user it first gets one from LoginActivity; then it shows five
 * tabs (quests, rating, coming soon, activity, own profile) whose root fragments get the user as
 * the "USER" argument. Other screens are pushed over the tab content with showFragment. The
 * simple name of this class also names the GCM preferences file (GcmHelper).
 */
public class ContestsActivity extends ActionBarActivity {
    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_PHOTO_PICKER = 2;
    private static final int REQUEST_PUSH_CAMERA = 3;

    /** Index of the tab whose root is ActivityFragment; ActivityFragment relies on it. */
    private static final int ACTIVITY_TAB = 3;

    public User user;
    public FragmentTabHost tabHost;
    DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contests);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

        final View tabContent = findViewById(android.R.id.tabcontent);
        final FragmentManager fm = getSupportFragmentManager();
        // While a fragment is pushed, the tab content below it is hidden, so it neither shows
        // through nor takes touches. Back at the tab root, the tab bar is shown again.
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                boolean pushed = fm.getBackStackEntryCount() > 0;
                tabContent.setVisibility(pushed ? View.INVISIBLE : View.VISIBLE);
                if (!pushed) {
                    showTabs(true);
                }
            }
        });

        if (savedInstanceState == null) {
            startLogin();
        } else {
            user = savedInstanceState.getParcelable("user");
            tabContent.setVisibility(fm.getBackStackEntryCount() > 0 ? View.INVISIBLE : View.VISIBLE);
            // Recreated: the tabs are added again in the same order, so the tab host finds the
            // fragments the FragmentManager restored. Without a user the sign-in is still running
            // and its result arrives in onActivityResult.
            if (user != null) {
                setUpTabs();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("user", user);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Before sign-in the intent waits; it is handled once LoginActivity returns a user.
        if (user != null) {
            handlePushIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getBus().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getBus().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests started by fragments are passed on to them here.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_LOGIN:
                if (resultCode == RESULT_OK) {
                    user = data.getParcelableExtra("user");
                    onSignedIn();
                } else {
                    // Sign-in cancelled: there is nothing to show without a user.
                    finish();
                }
                break;

            case REQUEST_PUSH_CAMERA:
                // A successful upload lowers the quest's remaining picture count, as in
                // ContestFragment.
                if (resultCode == 1000) {
                    QuestIntentService.startDecrementPictureCount(this, data.getStringExtra("questId"));
                }
                break;
        }
    }

    /**
     * Opens LoginActivity. A username remembered from the last sign-in makes it sign that user in
     * again.
     */
    private void startLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        String username = getSharedPreferences("SnaapiqPref", MODE_PRIVATE).getString("user_username", null);
        if (username != null) {
            intent.putExtra("username", username);
        }
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    private void onSignedIn() {
        setUpTabs();
        if (!user.isGuest()) {
            PushHelper.registerPush(this);
        }
        // Posts a NewNotificationEvent when unread or new notifications exist.
        NotificationIntentService.startNotificationFetch(this, 1, true);
        handlePushIntent(getIntent());
    }

    private void setUpTabs() {
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        addTab("contests", R.string.adventures, ContestFragment.class, userArgs());
        addTab("rating", R.string.rate_photos, RatingFragment.class, userArgs());
        addTab("coming_soon", R.string.tab_coming_soon, ComingSoonFragment.class, null);
        addTab("activity", R.string.tab_activity, ActivityFragment.class, userArgs());

        // The arguments ProfileFragment.newInstance(user, true, false) builds: own profile, no back
        // button.
        Bundle profileArgs = userArgs();
        profileArgs.putBoolean("IS_MY_PROFILE", true);
        profileArgs.putBoolean("SHOW_BACK_BUTTON", false);
        addTab("profile", R.string.tab_profile, ProfileFragment.class, profileArgs);
    }

    private Bundle userArgs() {
        Bundle args = new Bundle();
        args.putParcelable("USER", user);
        return args;
    }

    private void addTab(String tag, int labelRes, Class<?> fragmentClass, Bundle args) {
        View indicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);
        ((TextView) indicator.findViewById(R.id.tabText)).setText(labelRes);
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator), fragmentClass, args);
    }

    /**
     * The two notification actions GcmIntentService builds: show the quest's detail, or open the
     * camera for it. Both fetch the quest by the id the push carries.
     */
    private void handlePushIntent(Intent intent) {
        final String action = intent.getAction();
        if (!"ContestDetailAction".equals(action) && !"CameraAction".equals(action)) {
            return;
        }
        PushMessage push = intent.getParcelableExtra("GCM_RESPONSE");
        String questId = ((MissionNotification) push.data).id;
        App.getInstance().questService.getQuestById(questId, new Callback<Quest>() {
            @Override
            public void success(Quest quest, Response response) {
                if (quest == null) {
                    return;
                }
                if ("ContestDetailAction".equals(action)) {
                    showFragment(getFragmentContainer(), ContestDetailFragment.newInstance(quest, false, user), "ContestDetailFragment");
                } else {
                    Intent cameraIntent = new Intent(ContestsActivity.this, CameraActivity.class);
                    cameraIntent.putExtra("QUEST", quest);
                    cameraIntent.putExtra("camera", true);
                    cameraIntent.putExtra("skipShare", false);
                    startActivityForResult(cameraIntent, REQUEST_PUSH_CAMERA);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                App.showError(ContestsActivity.this, null, error);
            }
        });
    }

    /**
     * Puts the fragment over the tab content, on the back stack, so callers can pop it.
     */
    public void showFragment(FragmentManager fm, Fragment fragment, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, fragment, tag);
        ft.addToBackStack(tag);
        ft.commit();
    }

    public FragmentManager getFragmentContainer() {
        return getSupportFragmentManager();
    }

    public void setDrawerEnabled(boolean enabled) {
        drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void showTabs(boolean show) {
        tabHost.getTabWidget().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showNavigation(boolean show) {
        showTabs(show);
    }

    /**
     * What a guest's camera and library buttons open: the photo library, returning the picture
     * instead of sharing it.
     */
    public void openPhotoPicker() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("camera", false);
        intent.putExtra("skipShare", true);
        startActivityForResult(intent, REQUEST_PHOTO_PICKER);
    }

    /**
     * Marks the activity tab's label; ActivityFragment resets it when shown.
     */
    @Subscribe
    public void newNotification(NewNotificationEvent event) {
        if (tabHost.getTabWidget().getTabCount() > ACTIVITY_TAB) {
            TextView tabText = (TextView) tabHost.getTabWidget().getChildTabViewAt(ACTIVITY_TAB).findViewById(R.id.tabText);
            tabText.setTextColor(getResources().getColor(R.color.tab_text_color_new_notification));
        }
    }

    /**
     * Keeps user current, since screens opened later (such as ProfileEditFragment) start from it.
     */
    @Subscribe
    public void userUpdated(UserUpdateEvent event) {
        user = event.user;
    }
}
