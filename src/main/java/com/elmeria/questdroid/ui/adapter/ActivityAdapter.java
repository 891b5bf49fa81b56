/*
 * Shows one notification per cursor row. The base CursorRecyclerAdapter moves the cursor to each
 * position, onBindViewHolder turns that row into a Notification, and the ActivityHolder renders it
 * with a Picasso instance for images. Rows are inflated from list_item_activity, and every holder
 * shares the same context and user.
 */
package com.elmeria.questdroid.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.model.entity.Notification;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.ui.activity.ContestsActivity;
import com.elmeria.questdroid.ui.adapter.holder.ActivityHolder;
import com.squareup.picasso.Picasso;

/**
 * One row per notification of a notifications table cursor. The context must be the hosting
 * ContestsActivity, which the rows open their targets in.
 */
public class ActivityAdapter extends CursorRecyclerAdapter {

    private final Context context;
    private final User user;

    public ActivityAdapter(Context context, Cursor cursor, User user) {
        super(cursor);
        this.context = context;
        this.user = user;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_activity, parent, false);
        // This cast runs for every new holder, so a Context that is not a ContestsActivity fails
        // with ClassCastException as soon as the first row is created.
        return new ActivityHolder(view, (ContestsActivity) context, user);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        ((ActivityHolder) holder).bindNotification(Picasso.with(context), Notification.fromCursor(cursor));
    }
}
