/*
 * Holds a comment row's avatar, name, text and time views, bound once by ButterKnife when
 * CommentViewAdapter inflates the row, so later getView calls only set content.
 */
package com.elmeria.questdroid.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.utility.CircleImageView;

class CommentViewHolder {
  final CommentViewAdapter adapter;
  @InjectView(R.id.commentUserAvatar)
  CircleImageView commentUserAvatar;
  @InjectView(R.id.commentUserName)
  TextView commentsUserName;
  @InjectView(R.id.commentDetail)
  TextView commentsDetail;
  @InjectView(R.id.commentedTime)
  TextView commentedTime;

  public CommentViewHolder(CommentViewAdapter adapter, View view) {
    this.adapter = adapter;
    ButterKnife.inject(this, view);
  }
}
