package com.elmeria.questdroid.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.elmeria.questdroid.model.entity.QuestComment;

class CommentItemClickListener implements AdapterView.OnItemClickListener {
  final CommentsFragment fragment;

  CommentItemClickListener(CommentsFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The list has no header row, so every position is a comment, the first one too.
    QuestComment qc = fragment.adapter.getItem(position);
    String uid = qc.creator.id.toString();
    fragment.openProfile(uid);
  }
}
