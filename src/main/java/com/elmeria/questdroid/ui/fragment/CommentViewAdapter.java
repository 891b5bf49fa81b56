/*
 * Binds QuestComment items to list rows showing the author's avatar, name, text and creation time.
 * It reuses row views through a CommentViewHolder kept in each view's tag. Its items come from
 * CommentPageCallback pages and from replies added before posting. CommentItemClickListener reads
 * them back by position.
 */
package com.elmeria.questdroid.ui.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.model.entity.QuestComment;
import com.elmeria.questdroid.utility.DateUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentViewAdapter extends ArrayAdapter<QuestComment> {
  final CommentsFragment fragment;

  public CommentViewAdapter(CommentsFragment fragment, Context context, List<QuestComment> comments) {
    super(context, R.layout.list_item_comment, comments);
    this.fragment = fragment;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    CommentViewHolder holder;
    View view = convertView;
    // A new row is inflated with no parent and stores a fresh holder as its tag; a recycled row
    // brings its holder back, so view lookups run once per row.
    if (view == null) {
      view = View.inflate(getContext(), R.layout.list_item_comment, null);
      holder = new CommentViewHolder(this, view);
      view.setTag(holder);
    }
    else {
      holder = (CommentViewHolder) view.getTag();
    }
    QuestComment qc = getItem(position);
    // icon_no_avatar is passed to both placeholder and error.
    Picasso.with(getContext()).load(qc.creator.avatarUrl).placeholder(R.drawable.icon_no_avatar).error(R.drawable.icon_no_avatar).into(holder.commentUserAvatar);
    holder.commentsUserName.setText(qc.creator.username);
    holder.commentsDetail.setText(qc.content);
    // creation_date must be non-null; its epoch milliseconds are formatted by DateUtil.
    holder.commentedTime.setText(DateUtil.formatDate(qc.creation_date.getTime()));
    return view;
  }
}
