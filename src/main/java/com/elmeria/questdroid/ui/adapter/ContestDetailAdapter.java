/*
 * Shows one contest in a RecyclerView laid out by SuperSLiM. The first two rows are always a
 * header and a navigation bar, followed by one of three bodies: a rules panel, a three-column grid
 * of comments, or a list in which each comment takes two rows (a creator header, then a content
 * row). The public flags showRules and showComments choose the body. getItemCount,
 * getItemViewType, getItemId and onBindViewHolder each derive a row's meaning from the same
 * position arithmetic, so they must stay in step. Comments only accumulate, through addComments,
 * which refreshes the whole list.
 */
package com.elmeria.questdroid.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.model.entity.Quest;
import com.elmeria.questdroid.model.entity.QuestComment;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.ui.adapter.holder.ContestDetailHeaderHolder;
import com.elmeria.questdroid.ui.adapter.holder.ContestDetailListItemHeaderHolder;
import com.elmeria.questdroid.ui.adapter.holder.ContestDetailNavBarHolder;
import com.elmeria.questdroid.ui.adapter.holder.ContestDetailRulesHolder;
import com.elmeria.questdroid.ui.adapter.holder.PhotoGridItemHolder;
import com.elmeria.questdroid.ui.adapter.holder.PhotoListItemHolder;
import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LayoutManager;
import com.tonicartos.superslim.LinearSLM;

import java.util.ArrayList;
import java.util.List;

public class ContestDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final Context context;
    private final Quest quest;
    private final int headerImageHeight;
    /**
     * Rows 0 and 1 come before any body row, so every comment index is computed from position
     * minus this count.
     */
    private final int headerCount = 2;

    /**
     * Every row index maps into this list, so appending through addComments keeps the adapter
     * notified while direct edits do not.
     */
    public final List<QuestComment> comments;
    private final User user;

    /**
     * showRules is checked before showComments in both getItemCount and getItemViewType, and grid
     * mode applies only when both are false. Changing either flag changes the count and every body
     * row's type, so the list must be refreshed before it is laid out again.
     */
    public boolean showComments = true, showRules = false;

    /**
     * Set by the fragment when it requests the first page. No row depends on it.
     */
    private boolean loading = false;

    public ContestDetailAdapter(Context context, Quest quest, int headerImageHeight, User user)
    {
        super();
        this.context = context;
        this.quest = quest;
        this.headerImageHeight = headerImageHeight;
        this.user = user;
        comments = new ArrayList<>();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder = null;

        // The cases match the values returned by getItemViewType; any other value leaves the
        // holder null.
        switch(viewType)
        {
            case 0:
                View header = LayoutInflater.from(context).inflate(R.layout.view_contest_header, parent, false);
                viewHolder = new ContestDetailHeaderHolder(header, headerImageHeight);
                break;
            case 1:
                View navbar = LayoutInflater.from(context).inflate(R.layout.view_contest_navbar, parent, false);
                viewHolder = new ContestDetailNavBarHolder(navbar, this);
                break;
            case 2:
                View listItem = LayoutInflater.from(context).inflate(R.layout.item_contest_detail_list_normal, parent, false);
                viewHolder = new ContestDetailListItemHeaderHolder(listItem);
                break;
            case 3:
                View listItemContent = LayoutInflater.from(context).inflate(R.layout.item_contest_detail, parent, false);
                viewHolder = new PhotoListItemHolder(listItemContent, this);
                break;
            case 4:
                View grid = LayoutInflater.from(context).inflate(R.layout.item_contest_grid, parent, false);
                viewHolder = new PhotoGridItemHolder(grid, user);
                break;
            case 5:
                View rulesView = LayoutInflater.from(context).inflate(R.layout.view_contest_rules, parent, false);
                viewHolder = new ContestDetailRulesHolder(rulesView);
                break;
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        int itemViewType = getItemViewType(position);

        //per-item section layout parameters
        LayoutManager.LayoutParams lp = (LayoutManager.LayoutParams) holder.itemView.getLayoutParams();

        switch(itemViewType)
        {
            case 0:
                ((ContestDetailHeaderHolder) holder).bindQuest(quest, context);

                lp.setSlm(LinearSLM.ID);
                lp.setFirstPosition(0);
                holder.itemView.setLayoutParams(lp);
                break;
            case 1:
                // The navbar's section manager follows the body mode. In grid mode the grid params
                // are copied from the same object lp already modified, so they keep the grid
                // manager and first position 1 and add three columns.
                lp.setSlm(showComments || showRules ? LinearSLM.ID : GridSLM.ID);
                lp.setFirstPosition(1);
                if (showComments || showRules)
                {
                    holder.itemView.setLayoutParams(lp);
                }
                else
                {
                    GridSLM.LayoutParams gridLayoutParams = new GridSLM.LayoutParams(holder.itemView.getLayoutParams());
                    gridLayoutParams.setNumColumns(3);
                    holder.itemView.setLayoutParams(gridLayoutParams);
                }
                break;
            case 2:
                // Header rows sit at even positions from 2 on. For example, position 4 gives (4 -
                // 2) / 2 = 1, and its content row at 5 gives (5 - 2 - 1) / 2 = 1, so both rows
                // show comment 1.
                int listPosition = (position - headerCount) / 2;
                // The next call passes whether the signed-in user wrote this comment, comparing
                // the two ids as primitive longs so boxed values compare by value.
                QuestComment comment = comments.get(listPosition);
                ((ContestDetailListItemHeaderHolder) holder).bind(context, comment, (user.id.longValue() == comment.creator.id.longValue()));

                lp.setSlm(LinearSLM.ID);
                lp.setFirstPosition(1);
                holder.itemView.setLayoutParams(lp);
                break;
            case 3:
                int commentPosition = ((position - headerCount) - 1) / 2;
                ((PhotoListItemHolder) holder).bind(context, quest, user, comments.get(commentPosition), commentPosition);

                lp.setSlm(LinearSLM.ID);
                lp.setFirstPosition(1);
                holder.itemView.setLayoutParams(lp);
                break;
            // Grid rows map one-to-one onto comments, so position 5 shows comment 3.
            case 4:
                ((PhotoGridItemHolder) holder).bind(context, quest, comments.get(position - headerCount));

                lp.setSlm(GridSLM.ID);
                lp.setFirstPosition(1);
                holder.itemView.setLayoutParams(lp);
                break;
            // The rules holder is given the context cast to Activity, so the adapter must be built
            // with an Activity or binding this row throws ClassCastException.
            case 5:
                ((ContestDetailRulesHolder) holder).bind((Activity) context);

                lp.setSlm(LinearSLM.ID);
                lp.setFirstPosition(1);
                holder.itemView.setLayoutParams(lp);
                break;
        }
    }


    @Override
    public int getItemCount()
    {
        int itemCount = 0;

        // With 3 comments, the count is 1 + 2 = 3 in rules mode, 6 + 2 = 8 in list mode, and 3 + 2
        // = 5 in grid mode.
        if (showRules)
            itemCount = 1;
        else
            itemCount = showComments ? comments.size() * 2 : comments.size();

        itemCount += headerCount;

        return itemCount;
    }


    @Override
    public int getItemViewType(int position)
    {
        // The checks run in order, so the header and navbar types win at positions 0 and 1
        // whatever the mode. Even or odd parity separates header rows from content rows only in
        // list mode.
        return
                position == 0 ? 0 : // Header
                        position == 1 ? 1 : // Navbar
                                showRules ? 5 : // Rules view
                                        !showComments ? 4 : // Grid view
                                                position % 2 == 0 ? 2 : 3; // "header" item : content item
    }


    @Override
    public long getItemId(int position)
    {
        // Fixed rows get ids 0, 1 and 2, and comment rows take the comment's id, so a comment's
        // header row and content row report the same id.
        long id;
        switch(getItemViewType(position))
        {
            case 0:
                id = 0;
                break;
            case 1:
                id = 1;
                break;
            case 2:
                id = comments.get((position - headerCount) / 2).id;
                break;
            case 3:
                id = comments.get(((position - headerCount) - 1) / 2).id;
                break;
            case 4:
                id = comments.get(position - headerCount).id;
                break;
            case 5:
                id = 2;
                break;
            default:
                id = -1;
                break;
        }
        return id;
    }


    /**
     * notifyDataSetChanged is used because appending shifts both the count and, in list mode, the
     * two rows per comment.
     */
    public void addComments(List<QuestComment> comments)
    {
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }


    /**
     * Only stores the flag; no count, type or binding reads it.
     */
    public void setLoading(boolean loading)
    {
        this.loading = loading;
    }
}
