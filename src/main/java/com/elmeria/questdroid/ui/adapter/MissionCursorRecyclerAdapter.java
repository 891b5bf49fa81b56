/*
 * Binds each row of a mission cursor to a post_preview card. onCreateViewHolder and
 * onBindViewHolder hand off to createHolder and bindCursor. bindCursor reads the cursor's current
 * row by column name, turns the begin date and duration in days into an end date, builds a minimal
 * Quest, and passes everything to MissionRecyclerHolder.bind. The three values given to the
 * constructor go unchanged to every new holder.
 */
package com.elmeria.questdroid.ui.adapter;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.model.entity.Quest;
import com.elmeria.questdroid.ui.adapter.holder.MissionRecyclerHolder;

import java.util.HashMap;

public class MissionCursorRecyclerAdapter extends CursorRecyclerAdapter
{
    /**
     * Stored only so createHolder can pass it to each MissionRecyclerHolder.
     */
    private final boolean inContest;
    private final int width;
    private final Fragment fragment;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor)
    {
        bindCursor((MissionRecyclerHolder) viewHolder, cursor);
    }

    public MissionCursorRecyclerAdapter(Cursor cursor, boolean inContest, int width, Fragment fragment)
    {
        super(cursor);
        this.inContest = inContest;
        this.width = width;
        this.fragment = fragment;
    }

    public void bindCursor(MissionRecyclerHolder holder, Cursor cursor)
    {
        // The column holds a comma-separated list, so "a,b" gives two entries, while a null column
        // gives an empty array.
        String topPicks = cursor.getString(cursor.getColumnIndex("topFavorQuestMediaList"));
        String[] topPickList = topPicks == null ? new String[0] : topPicks.split(",");

        String rectBanner = cursor.getString(cursor.getColumnIndex("rectBanner"));
        String creatorAvatar = cursor.getString(cursor.getColumnIndex("creatorAvatar"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String winnerNums = cursor.getString(cursor.getColumnIndex("winnerNums"));
        int duration = cursor.getInt(cursor.getColumnIndex("duration"));
        String questMediaTotal = cursor.getString(cursor.getColumnIndex("questMediaTotal"));
        String address = cursor.getString(cursor.getColumnIndex("address"));
        Long questId = cursor.getLong(cursor.getColumnIndex("_id"));

        // Any positive integer in the overdue column counts as timed out.
        boolean timeOut = cursor.getInt(cursor.getColumnIndex("overdue")) > 0;
        int remaining = cursor.getInt(cursor.getColumnIndex("picturesRemaining"));

        // duration is an int but DateUtils.DAY_IN_MILLIS is a long, so the product is computed in
        // long arithmetic and does not overflow int for long durations.
        Long beginDate = cursor.getLong(cursor.getColumnIndex("beginDate"));
        // Three days adds 259,200,000 ms.
        Long endDate = beginDate + (duration * DateUtils.DAY_IN_MILLIS);

        // The Quest holds only an id, a name and, when the column is not null, an Instagram handle
        // under the key "instagram".
        Quest quest = new Quest();
        quest.id = questId;
        quest.name = name;

        String instagramHandler = cursor.getString(cursor.getColumnIndex("instagramHandler"));

        if (instagramHandler != null)
        {
            quest.socialHandlerMap = new HashMap<>();
            quest.socialHandlerMap.put("instagram", instagramHandler);
        }

        // Both branches of the conditional yield an empty array when the column was null, so the
        // holder never gets null top picks.
        holder.bind(creatorAvatar, endDate, timeOut, remaining, name, questMediaTotal, address, quest, topPicks == null ? new String[0] : topPickList, rectBanner, winnerNums, false);
    }

    public MissionRecyclerHolder createHolder(ViewGroup viewGroup, int viewType)
    {
        // The view is inflated with attachToRoot false so the RecyclerView can attach it itself.
        // viewType is ignored because every row uses the same layout.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.post_preview, viewGroup, false);
        return new MissionRecyclerHolder(view, fragment, inContest, width);
    }
}
