/*
 * A list row for a notification: it shows the notification's text and image and, when tapped,
 * opens the related photo, quest or reward. The holder and its click listener share the
 * notification that was last bound. A tap starts a fetch by id from the quest or user service.
 * When the fetch succeeds, the listener reuses a fragment found by tag or creates a new one and
 * shows it through the activity. When it fails, the error is shown through App.showError.
 */
package com.elmeria.questdroid.ui.adapter.holder;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.Notification;
import com.elmeria.questdroid.model.entity.Quest;
import com.elmeria.questdroid.model.entity.QuestComment;
import com.elmeria.questdroid.model.entity.Reward;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.ui.activity.ContestsActivity;
import com.elmeria.questdroid.ui.fragment.ContestDetailFragment;
import com.elmeria.questdroid.ui.fragment.PhotoFragment;
import com.elmeria.questdroid.ui.fragment.RewardFragment;
import com.elmeria.questdroid.utility.CircleImageView;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ActivityHolder extends RecyclerView.ViewHolder {

    TextView text;
    CircleImageView avatar;
    /**
     * One listener per holder, reused across binds; each bind replaces only its notification.
     */
    private ActivityHolderClickListener clickListener;

    public ActivityHolder(View itemView, ContestsActivity activity, User user) {
        super(itemView);
        // Must run before bindNotification, which writes to text and avatar.
        ButterKnife.inject(this, itemView);
        clickListener = new ActivityHolderClickListener(this, activity, user);
    }

    public void bindNotification(Picasso picasso, Notification notification) {
        text.setText(notification.description);
        // Set before the listener is attached, so a tap always sees the notification this bind
        // showed.
        clickListener.notification = notification;
        // TextUtils.isEmpty treats null as empty, so a missing URL also falls back to the bundled
        // avatar drawable.
        if(!TextUtils.isEmpty(notification.imgUrl)) {
            picasso.load(notification.imgUrl)
                   .fit()
                   .into(avatar);
        } else {
            picasso.load(R.drawable.avatar)
                   .fit()
                   .into(avatar);
        }
        itemView.setOnClickListener(clickListener);
    }

    /**
     * Static, so it refers to the holder, activity and user only through these fields.
     */
    static class ActivityHolderClickListener implements View.OnClickListener {
        final ActivityHolder holder;
        public final ContestsActivity activity;
        final User user;
        public Notification notification;

        public ActivityHolderClickListener(ActivityHolder holder, ContestsActivity activity, User user) {
            this.holder = holder;
            this.activity = activity;
            this.user = user;
        }

        @Override
        public void onClick(View view) {
            // Keys 3 and 4 open a photo, 5 and 6 a quest, 7 a reward. Any other key does nothing.
            // The callbacks read the notification the row showed when it was clicked, even if the
            // holder is rebound before the response arrives.
            final Notification notification = this.notification;
            switch (notification.newsKey) {
                case 3:
                case 4:
                    // A photo is fetched by the notification's domainId with the "thumb" argument.
                    App.getInstance().questService.getQuestCommentById(notification.domainId, "thumb", new Callback() {
                        @Override
                        public void success(Object o, Response response) {
                            showPhotoFragment((QuestComment) o, response);
                        }

                        public void showPhotoFragment(QuestComment questComment, Response response) {
                            FragmentManager fm = activity.getSupportFragmentManager();
                            // A photo fragment already under this tag gets the new comment data
                            // instead of being recreated.
                            PhotoFragment photoFragment = (PhotoFragment) fm.findFragmentByTag("PHOTO_FRAGMENT");
                            if (photoFragment == null) {
                                photoFragment = PhotoFragment.newInstance(questComment, Long.toString((notification.questId)), user);
                            } else {
                                photoFragment.setCommentData(questComment, Long.toString(notification.questId), user);
                            }
                            activity.showFragment(fm, photoFragment, "PHOTO_FRAGMENT");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // All three fetches report errors the same way, through the activity.
                            App.showError(activity, null, error);
                        }
                    });
                    break;
                case 5:
                case 6:
                    // Here domainId is converted to a string for the quest lookup.
                    App.getInstance().questService.getQuestById(Long.toString(notification.domainId), new Callback() {
                        @Override
                        public void success(Object o, Response response) {
                            showContestDetail((Quest) o, response);
                        }

                        public void showContestDetail(Quest quest, Response response) {
                            ContestDetailFragment contestFragment;
                            FragmentManager fm = activity.getSupportFragmentManager();
                            contestFragment = (ContestDetailFragment) fm.findFragmentByTag("ContestDetailFragment");
                            // An existing fragment with this tag is shown unchanged when it holds
                            // the same quest; otherwise a new one gets the fetched quest. Key 6
                            // sets the boolean flag to true.
                            if (contestFragment == null || !quest.id.equals(contestFragment.quest.id)) {
                                contestFragment = ContestDetailFragment.newInstance(quest, notification.newsKey == 6, user);
                            }
                            activity.showFragment(fm, contestFragment, "ContestDetailFragment");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            App.showError(activity, null, error);
                        }
                    });
                    break;
                case 7:
                    // Rewards are fetched by rewardId rather than domainId.
                    App.getInstance().userService.getRewardById(notification.rewardId, "thumb", new Callback() {
                        @Override
                        public void success(Object o, Response response) {
                            showRewardFragment((Reward) o, response);
                        }

                        public void showRewardFragment(Reward reward, Response response) {
                            RewardFragment rewardFragment;
                            FragmentManager fm = activity.getSupportFragmentManager();
                            rewardFragment = (RewardFragment) fm.findFragmentByTag("RewardFragment");
                            // As with the quest, an existing reward fragment is shown unchanged
                            // only when it holds the same reward.
                            if (rewardFragment == null || !reward.id.equals(rewardFragment.reward.id)) {
                                rewardFragment = RewardFragment.newInstance(reward);
                            }
                            activity.showFragment(fm, rewardFragment, "RewardFragment");
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            App.showError(activity, null, error);
                        }
                    });
                    break;
            }
        }
    }
}
