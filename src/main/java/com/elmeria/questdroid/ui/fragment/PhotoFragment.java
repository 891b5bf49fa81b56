package com.elmeria.questdroid.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.elmeria.questdroid.ui.views.SquareImageView;
import com.elmeria.questdroid.utility.CircleImageView;
import com.squareup.picasso.Picasso;

/**
 * Shows one quest comment's photo with its creator, rating bar, comment count and the viewing
 * user's coin balance.
 */
public class PhotoFragment extends Fragment {
    QuestComment questComment;
    User user;
    private String questId = null;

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

    private Typeface typeface;


    /**
     * Arguments travel in a Bundle so a recreated fragment gets the same comment, quest id and
     * user back; keys must match those read in onCreate.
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

    public PhotoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            questComment = args.getParcelable("QUESTCOMMENT");
            questId = args.getString("QUEST_ID");

            user = args.getParcelable("USER");
        }

        // Loaded once per onCreate; the coin label's suffix string is drawn with this font.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_photo, container, false);
        ButterKnife.inject(this, v);

        avatarClickArea.setOnClickListener(new PhotoFragment$1(this));

        // questComment and its creator must be non-null here, set either from arguments or through
        // setCommentData before the view is built.
        username.setText(questComment.creator.username);
        content.setText(questComment.content);

        Picasso.with(v.getContext()).load(questComment.creator.avatarUrl).fit().into(avatar);
        Picasso.with(v.getContext()).load(questComment.objectSignedUrl).fit().into(image);

        commentCount.setText(questComment.commentTotal.toString());
        commentButton.setOnClickListener(new PhotoFragment$2(this));

        reportButton.setOnClickListener(new PhotoFragment$3(this));

        // The bar shows zero until the vote lookup answers, and stays at zero when no stored
        // rating comes back.
        rating.setRating(0.f);

        // The comment's own quest takes priority; the passed quest id is used only when the
        // comment carries none. The vote lookup and rating use the same id.
        final String qId = questComment.quest == null ? questId : questComment.quest.id.toString();
        loadVoteStatus(rating, qId, questComment.id.toString());

        // Set after the reset above; programmatic changes are filtered out by the listener's
        // fromUser check anyway.
        rating.setOnRatingBarChangeListener(new PhotoFragment$4(this, qId));
        coin.setTypeface(typeface);
        // user must be non-null; shows e.g. "12 " followed by the suffix string.
        coin.setText(user.coin + " " + getString(R.string.fa_copyright));

        return v;
    }

    @Override
    public void onResume() {
        // Installs this fragment's toolbar as the action bar on every resume; the cast requires
        // the host to be an ActionBarActivity.
        super.onResume();
        ((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new PhotoFragment$5(this));

        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Home pops the back stack; returning true stops further dispatch.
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
     * Asynchronous; the callback writes into ratingBar.
     */
    void loadVoteStatus(final RatingBar ratingBar, String questId, String questCommentId) {
        App.getInstance().questService.getCommentVoteStatus(questId, questCommentId, new PhotoFragment$6(this, ratingBar));
    }

    void rateComment(final String questId, String questCommentId, double rating) {
        App.getInstance().questService.postQuestCommentRate(questId, questCommentId, rating, new PhotoFragment$7(this));
    }

    /**
     * Only replaces fields; views already bound are not refreshed, so call before onCreateView for
     * it to show.
     */
    public void setCommentData(QuestComment questComment, String questId, User user) {
        this.questComment = questComment;
        this.questId = questId;

        this.user = user;
    }
}
