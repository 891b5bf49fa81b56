/*
 * Shows a quest comment's author header with the full list of replies under it, and lets a
 * non-guest user add replies. Creation reads the QUESTCOMMENT and USER arguments and starts paging
 * replies through loadComments and CommentPageCallback into the adapter. The adapter comes from
 * onAttach, which runs earlier, so the pages have somewhere to land. Sending, by button or
 * keyboard action, goes through submitComment, which adds the reply to the list at once and posts
 * it with CommentPostCallback. Tapping a row fetches its author via openProfile and
 * CommentUserCallback.
 */
package com.elmeria.questdroid.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.QuestComment;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.utility.DateUtil;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Date;

/**
 * Fragment to show QuestComments.
 */
public class CommentsFragment extends Fragment {

  public final int kind = 1;
  @InjectView(R.id.commentsList)
  ListView commentListView;
  @InjectView(R.id.commentTab)
  EditText commentTab;
  @InjectView(R.id.submitComment)
  ImageButton submit;
  @InjectView(R.id.toolbar)
  Toolbar toolbar;
  @InjectView(R.id.commentLayout)
  RelativeLayout commentLayout;
  @InjectView(R.id.questAvatar)
  ImageView avatar;
  @InjectView(R.id.questName)
  TextView questName;
  @InjectView(R.id.username)
  TextView username;
  @InjectView(R.id.date)
  TextView date;

  /**
   * The viewing user from the USER argument; guests get no comment bar, and its id is compared
   * with a fetched profile's to mark the user's own profile.
   */
  User user;
  CommentViewAdapter adapter;
  /**
   * The quest comment from the QUESTCOMMENT argument: its author header is shown, and its id is
   * the target for loading and posting replies.
   */
  private QuestComment comment;

  /**
   * The framework recreates fragments through a public no-argument constructor; newInstance
   * supplies the arguments.
   */
  public CommentsFragment() {
  }

  /**
   * Arguments are kept in the Bundle, which the framework restores when it recreates the fragment.
   */
  public static CommentsFragment newInstance(QuestComment questComment, User user) {
    CommentsFragment fragment = new CommentsFragment();
    Bundle args = new Bundle();
    args.putParcelable("QUESTCOMMENT", questComment);
    args.putParcelable("USER", user);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Built here, before onCreate, because onCreate already starts loading pages that are appended
    // to this adapter.
    adapter = new CommentViewAdapter(this, activity, new ArrayList<QuestComment>());
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      comment = args.getParcelable("QUESTCOMMENT");
      // Starts at page 1; each CommentPageCallback requests the next page until the last one.
      loadComments(1, comment.id.toString());
      user = args.getParcelable("USER");
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_comments_list, container, false);
    ButterKnife.inject(this, view);
    // Pans the window instead of resizing it, so the input field stays visible above the keyboard.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    questName.setText("");
    username.setText(comment.creator.username);
    date.setText(DateUtil.formatDate(comment.creation_date.getTime()));
    Picasso.with(inflater.getContext()).load(comment.creator.avatarUrl).into(avatar);
    commentListView.setAdapter(adapter);
    commentListView.setOnItemClickListener(new CommentItemClickListener(this));
    submit.setOnClickListener(new CommentSubmitClickListener(this));
    commentTab.setOnEditorActionListener(new CommentEditorActionListener(this));
    if (user.isGuest()) {
      // INVISIBLE hides the comment bar but keeps its space in the layout.
      commentLayout.setVisibility(View.INVISIBLE);
    }
    return view;
  }

  @Override public void onResume() {
    super.onResume();
    ((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
    ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(new CommentNavigationClickListener(this));
  }

  @Override public void onPause() {
    // The keyboard is hidden before the fragment pauses so it does not stay open over the next
    // screen, and pending Crouton messages are cancelled afterwards.
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(commentTab.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    super.onPause();
    Crouton.cancelAllCroutons();
  }

  void submitComment(View view) {
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    // Trimming makes whitespace-only input count as empty, which shows an alert instead of
    // posting.
    String content = commentTab.getText().toString().trim();
    if (!content.equals("")) {
      QuestComment comment = new QuestComment();
      comment.content = content;
      // Shown in the list immediately, before the server replies; CommentPostCallback removes it
      // if the post fails.
      final QuestComment qc = new QuestComment(user.avatarUrl, user.username, user.id, content, new Date(), user.id);
      // Added to the list, with the field cleared, before the request is sent, so the reply
      // appears at once; on failure CommentPostCallback removes this same object.
      adapter.add(qc);
      commentTab.setText("");
      postComment(content, qc);
    }
    else {
      Crouton.makeText(getActivity(), R.string.empty_comment, Style.ALERT).show();
    }
  }

  public void postComment(String content, QuestComment posted) {
    // comment here is the field, so the reply is posted against the quest comment whose replies
    // are listed.
    App.getInstance().questService.postQuestMediaComment(comment.id.toString(),
        content,
        new CommentPostCallback(this, posted));
  }

  public void loadComments(final int pageNumber, final String id) {
    // Page numbers start at 1; the callback carries the page number and id so it can ask for the
    // next page.
    App.getInstance().questService.getQuestMediaComments(id, pageNumber, new CommentPageCallback(this, pageNumber, id));
  }

  public void openProfile(String id) {
    // id is the author's id as a string, taken from the comment in the tapped row.
    App.getInstance().userService.getUser(id, new CommentUserCallback(this));
  }
}
