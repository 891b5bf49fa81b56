/*
 * Backs a StickyListHeadersListView with one photo row and one sticky header per QuestComment,
 * since getHeaderId gives every position its own header. The photo row loads a square-cropped
 * image with a spinner, shows a rating bar and a winner badge, and attaches per-bind listeners.
 * Tapping the photo opens a PhotoFragment, tapping the header opens the creator's ProfileFragment,
 * and a user-made rating posts a vote through questService. VoteSubmitCallback adds a coin to the
 * adapter's own count on a new vote and publishes it on the bus. The listeners are static nested
 * classes that hold the adapter and the comment.
 */
package com.elmeria.questdroid.ui.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.Quest;
import com.elmeria.questdroid.model.entity.QuestComment;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.model.entity.Vote;
import com.elmeria.questdroid.provider.bus.BusProvider;
import com.elmeria.questdroid.provider.bus.CoinUpdateEvent;
import com.elmeria.questdroid.ui.activity.ContestsActivity;
import com.elmeria.questdroid.ui.adapter.holder.ContestDetailListItemHeaderHolder;
import com.elmeria.questdroid.ui.fragment.ContestDetailFragment;
import com.elmeria.questdroid.ui.fragment.PhotoFragment;
import com.elmeria.questdroid.ui.fragment.ProfileFragment;
import com.elmeria.questdroid.utility.DateUtil;
import com.elmeria.questdroid.utility.transformation.SquareCropTransformation;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PhotoListAdapter extends ArrayAdapter<QuestComment> implements StickyListHeadersAdapter, StickyListHeadersListView.OnHeaderClickListener
{
    private final LayoutInflater inflater;
    final Quest quest;
    final User user;
    /**
     * userId and coins are taken from the user once. After that, coins changes only through
     * VoteSubmitCallback and never goes back to user.coin.
     */
    private final long userId;
    int coins;

    public PhotoListAdapter(Activity context, ArrayList<QuestComment> commentList, Quest quest, User user) {
        super(context, R.layout.item_contest_detail, commentList);
        inflater = context.getLayoutInflater();

        this.quest = quest;
        this.user = user;
        userId = user.id;
        coins = user.coin;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContestDetailFragment.ContestDetailItem item;

        // A recycled row reuses the holder stored in its tag, so views are looked up only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_contest_detail, parent, false);
            item = new ContestDetailFragment.ContestDetailItem(convertView);
            convertView.setTag(item);
        }
        else {
            item = (ContestDetailFragment.ContestDetailItem) convertView.getTag();
        }

        // The spinner is shown again on every bind, and ImageLoadCallback hides it whether the
        // load succeeds or fails.
        item.progress.setVisibility(View.VISIBLE);

        final QuestComment comment = getItem(position);

        // A new listener is attached on every bind so that a recycled row acts on the comment it
        // now shows, not the one it showed before.
        item.image.setOnClickListener(new PhotoClickListener(this, comment));
        Picasso.with(getContext()).load(comment.objectSignedUrl).transform(new SquareCropTransformation()).into(item.image, new ImageLoadCallback(this, item));
        // The comment's own quest id is used when the comment has a quest, otherwise the adapter's
        // quest id.
        String mQuestId = comment.quest == null ? quest.id.toString() : comment.quest.id.toString();

        item.rating.setVisibility(View.VISIBLE);
        // setRating fires whatever listener the recycled view still holds, but with fromUser
        // false, which RatingChangeListener ignores, so rebinding never posts a vote. A comment
        // without a vote shows 0.
        item.rating.setRating(comment.vote == null ? 0 : comment.vote.rating.floatValue());
        item.rating.setOnRatingBarChangeListener(new RatingChangeListener(this, comment, mQuestId));
        // isWinner is a boxed Boolean, and null is treated as not a winner.
        item.winner.setVisibility((comment.isWinner != null && comment.isWinner) ? View.VISIBLE : View.GONE);
        return convertView;
    }


    @Override
    public View getHeaderView(int position, View convertview, ViewGroup parent) {
        ContestDetailListItemHeaderHolder holder;

        if (convertview == null) {
            convertview = inflater.inflate(R.layout.item_contest_detail_list_normal, parent, false);
            holder = new ContestDetailListItemHeaderHolder(convertview);
            convertview.setTag(holder);
        }
        else {
            holder = (ContestDetailListItemHeaderHolder) convertview.getTag();
        }

        QuestComment comment = getItem(position);
        holder.nameView.setText(comment.creator.username);

        // DateUtil.formatDate receives the milliseconds elapsed since the comment was created, not
        // a point in time.
        holder.dateView.setText(DateUtil.formatDate(System.currentTimeMillis() - comment.creation_date.getTime(), true));
        Picasso.with(getContext())
                .load(comment.creator.avatarUrl)
                .fit()
                .into(holder.avatarView);
        return convertview;
    }


    /**
     * Returning the position gives each row its own header, so getHeaderView's position is also
     * the index of that header's comment.
     */
    @Override
    public long getHeaderId(int position) {
        return position;
    }


    /**
     * The request is asynchronous; its result arrives in a VoteSubmitCallback tied to this
     * adapter.
     */
    void rateQuestComment(String questId, String commentId, double rating)
    {
        App.getInstance().questService.postQuestCommentRate(questId, commentId, rating, new VoteSubmitCallback(this));
    }


    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int position, long headerId, boolean currentlySticky) {
        // Assumes the adapter's context is a ContestsActivity; any other context throws
        // ClassCastException here.
        ContestsActivity contestsActivity = (ContestsActivity) getContext();
        FragmentManager fragmentManager = contestsActivity.getSupportFragmentManager();
        User user = getItem(position).creator;

        // The second argument to newInstance is whether the tapped creator is the signed-in user;
        // the primitive userId makes == compare the two ids by value.
        ProfileFragment profileFragment = (ProfileFragment) fragmentManager.findFragmentByTag("ProfileFragment");
        // An existing fragment under this tag is shown as it is when it holds this user;
        // newInstance runs when none is found or it holds another user.
        if (profileFragment == null || !user.id.equals(((User) profileFragment.getArguments().getParcelable("USER")).id))
            profileFragment = ProfileFragment.newInstance(user, userId == user.id, true);

        contestsActivity.showFragment(fragmentManager, profileFragment, "ProfileFragment");
    }

    static class PhotoClickListener implements View.OnClickListener
    {
        final PhotoListAdapter adapter;
        final QuestComment comment;

        PhotoClickListener(PhotoListAdapter adapter, QuestComment comment)
        {
            super();
            this.adapter = adapter;
            this.comment = comment;
        }


        @Override
        public void onClick(View v)
        {
            // Assumes the context is a FragmentActivity.
            FragmentManager fragmentManager = ((FragmentActivity) adapter.getContext()).getSupportFragmentManager();
            PhotoFragment photoFragment = (PhotoFragment) fragmentManager.findFragmentByTag("PHOTO_FRAGMENT");
            // Falls back to the adapter's quest when the comment has no quest or its quest has no
            // id.
            String questID = comment.quest == null || comment.quest.id == null ? adapter.quest.id.toString() : comment.quest.id.toString();
            // An existing PhotoFragment under the tag is reused with the new comment data instead
            // of being created again.
            if(photoFragment == null) {
                photoFragment = PhotoFragment.newInstance(comment, questID, adapter.user);
            } else {
                photoFragment.setCommentData(comment, questID, adapter.user);
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replacing the fragment in R.id.container and adding the transaction to the back
            // stack lets Back return to the list.
            fragmentTransaction.replace(R.id.container, photoFragment, "PHOTO_FRAGMENT");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    static class ImageLoadCallback implements com.squareup.picasso.Callback
    {
        final PhotoListAdapter adapter;
        final ContestDetailFragment.ContestDetailItem item;

        ImageLoadCallback(PhotoListAdapter adapter, ContestDetailFragment.ContestDetailItem item)
        {
            super();
            this.adapter = adapter;
            this.item = item;
        }


        /**
         * Success and failure both only hide the spinner; on failure the image view is left as
         * Picasso leaves it.
         */
        @Override
        public void onSuccess()
        {
            item.progress.setVisibility(View.GONE);
        }


        @Override
        public void onError()
        {
            item.progress.setVisibility(View.GONE);
        }
    }

    static class RatingChangeListener implements RatingBar.OnRatingBarChangeListener
    {
        final PhotoListAdapter adapter;
        final QuestComment comment;
        final String questId;

        RatingChangeListener(PhotoListAdapter adapter, QuestComment comment, String questId)
        {
            super();
            this.adapter = adapter;
            this.comment = comment;
            this.questId = questId;
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
        {
            // Only changes made by the user post a vote; calls to setRating from the code are
            // ignored.
            if(fromUser)
            {
                // The local vote is set before the server answers, so a rebound row shows the new
                // rating at once; failure() does not undo it.
                this.comment.vote = new Vote();
                this.comment.vote.rating = BigDecimal.valueOf(ratingBar.getRating());
                adapter.rateQuestComment(this.questId, this.comment.id.toString(), ratingBar.getRating());
            }
        }
    }

    static class VoteSubmitCallback implements Callback<Vote>
    {
        final PhotoListAdapter adapter;

        VoteSubmitCallback(PhotoListAdapter adapter)
        {
            super();
            this.adapter = adapter;
        }


        @Override
        public void success(Vote vote, Response response)
        {
            handleVote(vote, response);
        }


        public void handleVote(Vote vote, Response response)
        {
            // A coin is added only when the server reports a new vote, so changing an existing
            // rating earns nothing.
            if (vote != null && vote.isNewVote) {
                adapter.coins += 1;
                //publish the new coin count
                BusProvider.getBus().post(new CoinUpdateEvent(adapter.coins));
            }

            // Counts every successful rating in Mixpanel, whether the vote is new or not.
            App.getInstance().mixpanel.getPeople().increment("Rate Photo", 1.0);
        }


        @Override
        public void failure(RetrofitError error)
        {
            // Casts the adapter's context to Activity to show the error.
            App.showError((Activity) adapter.getContext(), null, error);
        }
    }
}
