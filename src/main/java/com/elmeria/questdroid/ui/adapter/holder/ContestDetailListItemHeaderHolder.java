/*
 * Shows a comment's author name, avatar and age in a list header row, and opens the author's
 * profile when the row is tapped. The constructor fills the view fields through the injector
 * first, so bind can use them. bind can run again as the row is recycled, and each run replaces
 * the earlier click listener.
 */
package com.elmeria.questdroid.ui.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elmeria.questdroid.model.entity.QuestComment;
import com.elmeria.questdroid.ui.activity.ContestsActivity;
import com.elmeria.questdroid.ui.fragment.ProfileFragment;
import com.elmeria.questdroid.utility.CircleImageView;
import com.elmeria.questdroid.utility.DateUtil;
import com.squareup.picasso.Picasso;

public class ContestDetailListItemHeaderHolder extends RecyclerView.ViewHolder {

    public CircleImageView avatarView;
    public TextView nameView;
    public TextView dateView;

    public ContestDetailListItemHeaderHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
    }

    public void bind(final Context context, final QuestComment comment, final boolean isMyProfile) {
        nameView.setText(comment.creator.username);
        // The span is now minus the creation time in milliseconds, so a comment made 90,000 ms ago
        // passes 90,000 to DateUtil.
        dateView.setText(DateUtil.formatTimeSpan(System.currentTimeMillis() - comment.creation_date.getTime(), true));
        Picasso.with(context).load(comment.creator.avatarUrl).into(avatarView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context passed to bind must be a ContestsActivity, or this cast throws when
                // the row is tapped.
                ContestsActivity activity = (ContestsActivity)context;
                activity.showFragment(activity.getFragmentContainer(), ProfileFragment.newInstance(comment.creator, isMyProfile, true), "ProfileFragment");
            }
        });
    }

}
