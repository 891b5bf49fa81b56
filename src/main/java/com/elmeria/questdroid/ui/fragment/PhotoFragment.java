/*
 * Shows one photo entry of a quest: the creator's avatar and name, the text, the image, the
 * comment count, the viewing user's coins and a rating bar that both shows and submits the user's
 * vote. Data arrives through newInstance's argument bundle, which onCreate reads, or through
 * setCommentData; onCreateView binds the views through ButterKnife, fills them and attaches
 * listeners. Small static nested classes hold a reference to the fragment and handle clicks,
 * rating changes and the two quest service callbacks. Each view creation starts a vote status
 * request, and a successful new vote animates and increments the shown coin count.
 */
package com.elmeria.questdroid.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.QuestComment;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.model.entity.Vote;
import com.elmeria.questdroid.ui.activity.ContestsActivity;
import com.elmeria.questdroid.ui.views.SquareImageView;
import com.elmeria.questdroid.utility.CircleImageView;
import com.elmeria.questdroid.utility.PopUpDialogPage;
import com.squareup.picasso.Picasso;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PhotoFragment extends Fragment {
    /**
     * questComment, questId and user are read in onCreateView and again at click or callback time,
     * so setCommentData changes what later clicks use, not what is already on screen.
     */
    QuestComment questComment;
    User user;
    /**
     * Fallback quest id, used only when questComment has no quest of its own.
     */
    private String questId = null;

    /**
     * The view fields below are package-private, and PhotoFragment$$ViewInjector assigns and
     * clears them directly.
     */
    View avatarClickArea;

    CircleImageView avatar;

    TextView username;

    TextView coin;

    TextView content;

    SquareImageView image;

    Toolbar toolbar;

    ImageButton commentButton;

    TextView commentCount;

    ImageButton reportButton;

    RatingBar rating;

    /**
     * Font loaded from the assets in onCreate and applied to the coin label so its icon string
     * renders.
     */
    private Typeface typeface;


    /**
     * Packs the comment, quest id and user into the argument bundle under the keys onCreate reads
     * back; arguments survive fragment re-creation, unlike fields set through setCommentData.
     */
    public static PhotoFragment newInstance(QuestComment questComment, String questId, User user) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle args = new Bundle();
        args.putParcelable("QUESTCOMMENT", questComment);
        args.putString("QUEST_ID", questId);
        args.putParcelable("USER", user);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The empty public constructor lets the framework re-create the fragment; its data then comes
     * from the arguments.
     */
    public PhotoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the fields keep whatever setCommentData stored earlier.
        if (args != null) {
            questComment = args.getParcelable("QUESTCOMMENT");
            questId = args.getString("QUEST_ID");

            user = args.getParcelable("USER");
        }

        // Needs the activity, which is present here because a fragment is attached before it is
        // created.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_photo, container, false);
        // Must run before any view field is touched below, since the fields are null until
        // injected.
        ButterKnife.inject(this, v);

        avatarClickArea.setOnClickListener(new CreatorClickListener(this));

        username.setText(questComment.creator.username);
        content.setText(questComment.content);

        // Picasso loads both images asynchronously, and fit() scales each to its target view's
        // measured size.
        Picasso.with(v.getContext()).load(questComment.creator.avatarUrl).fit().into(avatar);
        Picasso.with(v.getContext()).load(questComment.objectSignedUrl).fit().into(image);

        commentCount.setText(questComment.commentTotal.toString());
        commentButton.setOnClickListener(new CommentsClickListener(this));

        reportButton.setOnClickListener(new ReportClickListener(this));

        // Shows zero until the vote status request answers; it is set before the listener is
        // attached, so this change never triggers a submission.
        rating.setRating(0.f);

        // Uses the comment's own quest when it has one, otherwise the id from the arguments; for
        // example, a comment whose quest is null and an argument questId of "12" give "12".
        final String qId = questComment.quest == null ? questId : questComment.quest.id.toString();
        loadVoteStatus(rating, qId, questComment.id.toString());

        // The same qId goes to the listener, so later submissions keep the quest chosen above even
        // if setCommentData runs afterwards.
        rating.setOnRatingBarChangeListener(new RatingChangeListener(this, qId));
        coin.setTypeface(typeface);
        // Shows the viewing user's coin count followed by the fa_copyright string in the icon
        // font; VoteSubmitCallback rebuilds the same text after a new vote.
        coin.setText(user.coin + " " + getString(R.string.fa_copyright));

        return v;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the toolbar is installed again when this fragment returns from
        // the back stack; the casts require an ActionBarActivity host.
        super.onResume();
        ((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        // Needed for onOptionsItemSelected below to receive the home item.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The up button pops the back stack, as the toolbar navigation listener does.
            case android.R.id.home: {
                getActivity().getSupportFragmentManager().popBackStack();
                handled = true;
            } break;
            default: {
                handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;
    }

    /**
     * Asks the quest service for the user's vote on this comment; VoteStatusCallback writes the
     * rating into ratingBar when it arrives.
     */
    void loadVoteStatus(final RatingBar ratingBar, String questId, String questCommentId) {
        App.getInstance().questService.getCommentVoteStatus(questId, questCommentId, new VoteStatusCallback(this, ratingBar));
    }

    /**
     * Posts the rating; VoteSubmitCallback handles the coin reward and the tracking count.
     */
    void rateComment(final String questId, String questCommentId, double rating) {
        App.getInstance().questService.postQuestCommentRate(questId, questCommentId, rating, new VoteSubmitCallback(this));
    }

    /**
     * Replaces the data without touching the views; the new values take effect when the view is
     * next created and at the next click or rating.
     */
    public void setCommentData(QuestComment questComment, String questId, User user) {
        this.questComment = questComment;
        this.questId = questId;

        this.user = user;
    }

    static class CreatorClickListener
        implements View.OnClickListener {
        final PhotoFragment fragment;

        CreatorClickListener(PhotoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            ContestsActivity activity = (ContestsActivity)this.fragment.getActivity();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            ProfileFragment profileFragment = (ProfileFragment)fragmentManager.findFragmentByTag("ProfileFragment");
            // An existing tagged ProfileFragment is reused when it holds the creator; a new one is built
            // when none is found or it holds another user.
            if (profileFragment == null || profileFragment.user.id.longValue() != this.fragment.questComment.creator.id.longValue())
            {
                // The second argument marks the profile as the viewer's own when the creator and
                // viewer ids match, for example both 7; the third asks for the back button.
                profileFragment = ProfileFragment.newInstance(this.fragment.questComment.creator, this.fragment.questComment.creator.id.longValue() == this.fragment.user.id.longValue(), true);
            }

            activity.showFragment(fragmentManager, profileFragment, "ProfileFragment");
        }
    }

    static class CommentsClickListener implements View.OnClickListener{
        final PhotoFragment fragment;

        CommentsClickListener(PhotoFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view)
        {
            FragmentManager fragmentManager = this.fragment.getActivity().getSupportFragmentManager();
            CommentsFragment commentsFragment = (CommentsFragment)fragmentManager.findFragmentByTag("CommentsFragment");
            if (commentsFragment == null) {
                commentsFragment = CommentsFragment.newInstance(this.fragment.questComment, this.fragment.user);
            }
            // Added on top of R.id.container rather than replacing it, and put on the back stack
            // so Back removes it.
            fragmentManager.beginTransaction().add(R.id.container, commentsFragment).addToBackStack(null).commit();
        }
    }

    static class ReportClickListener implements View.OnClickListener {
        final PhotoFragment fragment;

        ReportClickListener(PhotoFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view)
        {
            // Shows the report dialog through the fragment manager that holds this fragment, not
            // the activity's; the comment id travels under the mediaID key.
            FragmentManager fragmentManager = this.fragment.getFragmentManager();
            PopUpDialogPage reportPage = new PopUpDialogPage();
            Bundle args = new Bundle();
            args.putString("mediaID", this.fragment.questComment.id.toString());
            reportPage.setArguments(args);
            // Theme 0 keeps the default.
            reportPage.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            reportPage.show(fragmentManager, "reportPage");
        }
    }

    static class RatingChangeListener implements RatingBar.OnRatingBarChangeListener{
        final String questId;
        final PhotoFragment fragment;

        RatingChangeListener(PhotoFragment fragment, String questId)
        {
            this.fragment = fragment;
            this.questId = questId;
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
        {
            // Skips changes made in code, such as VoteStatusCallback restoring the stored vote, so
            // only the user's touch submits a rating.
            if (fromUser) {
                // The bar's getRating() is widened to double for the request.
                this.fragment.rateComment(this.questId, this.fragment.questComment.id.toString(), ratingBar.getRating());
            }
        }
    }

    static class NavigationClickListener implements View.OnClickListener{
        final PhotoFragment fragment;

        NavigationClickListener(PhotoFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view)
        {
            // Pops the newest entry of the activity's back stack, returning to the screen shown
            // before this one.
            this.fragment.getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    static class VoteStatusCallback implements Callback<Vote> {
        final RatingBar ratingBar;
        final PhotoFragment fragment;

        VoteStatusCallback(PhotoFragment fragment, RatingBar ratingBar)
        {
            this.fragment = fragment;
            this.ratingBar = ratingBar;
        }

        @Override
        public void success(Vote vote, Response response)
        {
            applyVote(vote, response);
        }

        public void applyVote(Vote vote, Response response)
        {
            // When the user has no vote, or its rating is null, the bar stays at the zero set in
            // onCreateView.
            if ((vote != null) && (vote.rating != null)) {
                this.ratingBar.setRating(vote.rating.floatValue());
            }
        }

        @Override
        public void failure(RetrofitError error)
        {
            // Errors are passed to App.showError together with the fragment's current activity.
            App.showError(this.fragment.getActivity(), null, error);
        }
    }

    static class VoteSubmitCallback implements Callback<Vote> {
        final PhotoFragment fragment;

        VoteSubmitCallback(PhotoFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void success(Vote vote, Response response)
        {
            onVoteSubmitted(vote, response);
        }

        public void onVoteSubmitted(Vote vote, Response response)
        {
            // Only a first vote earns a coin; it is shown only while the fragment still has its
            // activity, which it no longer has once the screen was left.
            if ((vote != null) && (this.fragment.getActivity() != null) && (this.fragment.coin != null) &&
                    (vote.isNewVote))
            {
                // Coin pop up animation
                ObjectAnimator animator =
                        ObjectAnimator.ofFloat(this.fragment.coin, "translationY",
                        -30f);
                // REVERSE with one repeat plays the move once more backwards, so the coin rises 30
                // pixels and returns to its place.
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setRepeatCount(1);
                animator.start();

                User user = this.fragment.user;
                // Adds the one-coin reward to the local user without fetching it from the server
                // again.
                user.coin = Integer.valueOf(user.coin.intValue() + 1);
                this.fragment.coin.setText(this.fragment.user.coin + " " + this.fragment.getString(R.string.fa_copyright));
            }

            // Counted on every successful submission, whether or not the vote was new.
            App.getInstance().mixpanel.getPeople().increment("Rate Photo", 1.0);
        }

        @Override
        public void failure(RetrofitError error)
        {
            App.showError(this.fragment.getActivity(), null, error);
        }
    }
}
