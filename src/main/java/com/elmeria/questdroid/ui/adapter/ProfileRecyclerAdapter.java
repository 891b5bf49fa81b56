/*
 * Shows a user's profile as one scrolling list: a header row, a tab row, then the rows of
 * whichever tab is active (photos as a list or a grid, missions, or rewards). The boolean show
 * flags decide the row count, each row's view type and which list a position reads.
 * getItemViewType, getItemCount and getItemId all apply the same precedence, so every position
 * from 2 upward indexes the list being shown. Each bind also assigns the row to a SuperSLIM
 * section by setting its section layout manager and first position. selectTab and the add methods
 * change that state and then redraw the whole list.
 */
package com.elmeria.questdroid.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.model.entity.Quest;
import com.elmeria.questdroid.model.entity.QuestComment;
import com.elmeria.questdroid.model.entity.Reward;
import com.elmeria.questdroid.model.entity.User;
import com.elmeria.questdroid.ui.adapter.holder.MissionRecyclerHolder;
import com.elmeria.questdroid.ui.adapter.holder.PhotoGridItemHolder;
import com.elmeria.questdroid.ui.adapter.holder.PhotoListItemHolder;
import com.elmeria.questdroid.ui.adapter.holder.ProfileHeaderHolder;
import com.elmeria.questdroid.ui.adapter.holder.ProfileNavHolder;
import com.elmeria.questdroid.ui.adapter.holder.RewardHolder;
import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LayoutManager;
import com.tonicartos.superslim.LinearSLM;

import java.util.ArrayList;
import java.util.List;

public class ProfileRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Tabs passed to selectTab; these are not the numeric view types, which run from 0 to 5.
     */
    public enum ViewType { PHOTO, MISSION, REWARD }

    /**
     * Passed on to the header holder as the height of its image.
     */
    public final int headerImageHeight;
    private final Context context;
    /**
     * Rows 0 and 1 are the header and the tab row, so an item's list index is its position minus
     * 2.
     */
    private final int headerItemCount = 2;
    /**
     * These lists only grow through the add methods; a row reads whichever list the active tab
     * selects.
     */
    List<Quest> quests;
    List<QuestComment> photos;
    List<Reward> rewards;

    /**
     * showRewards wins over showMissions, which wins over photos; with both off, showPhotos picks
     * the photo list (true) or the photo grid (false) rather than hiding photos.
     */
    public boolean showPhotos = true, showMissions = false, showRewards = false;
    private final User user;
    private final Fragment parentFragment;
    private final boolean ownProfile;
    private final int missionWidth;
    /**
     * Holds a coin text that arrives before the header exists, so the header can be built with it.
     */
    private String coinText;
    /**
     * Stays null until a view of type 0 is created.
     */
    private ProfileHeaderHolder headerHolder = null;

    public ProfileRecyclerAdapter(Context context, Fragment parentFragment, User user, boolean ownProfile,
                                  int missionWidth, int headerImageHeight) {
        this.context = context;
        quests = new ArrayList<>();
        photos = new ArrayList<>();
        rewards = new ArrayList<>();
        this.user = user;
        this.missionWidth = missionWidth;
        this.ownProfile = ownProfile;
        this.parentFragment = parentFragment;
        this.headerImageHeight = headerImageHeight;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The cases cover types 0 to 5, the only values getItemViewType returns.
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            // Header
            case 0:
                View headerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_profile_header, parent, false);
                // Kept so setCoinText can update the header after it has been created.
                headerHolder = new ProfileHeaderHolder(parent.getContext(),
                        headerView,
                        user.avatarUrl,
                        user.username,
                        coinText,
                        ownProfile,
                        headerImageHeight);
                viewHolder = headerHolder;
                break;

            // Nav
            case 1:
                View navView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_profile_tab_nav, parent, false);
                viewHolder = new ProfileNavHolder(navView, this, ownProfile);
                break;

            // Photo (List)
            case 2:
                View photoView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_photo_item, parent, false);
                viewHolder = new PhotoListItemHolder(photoView, null);
                break;
            // Photo (Grid)
            case 3:
                View photoSquareView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_photo_item_square, parent, false);
                viewHolder = new PhotoGridItemHolder(photoSquareView, user);
                break;

            // Mission
            case 4:
                View missionView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.contest_item, parent, false);
                viewHolder = new MissionRecyclerHolder(missionView, parentFragment, false, missionWidth);
                break;

            // Reward
            case 5:
                View rewardView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.reward_item, parent, false);
                viewHolder = new RewardHolder(rewardView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The header forms its own section starting at position 0; the tab row and all item rows
        // share the section whose first position is 1.
        int viewType = getItemViewType(position);

        // The cast needs the RecyclerView to use the SuperSLIM LayoutManager, whose rows carry its
        // LayoutParams.
        LayoutManager.LayoutParams layoutParams = (LayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();

        switch (viewType) {
            // Header
            case 0:
                layoutParams.setSlm(LinearSLM.ID);
                layoutParams.setFirstPosition(0);
                viewHolder.itemView.setLayoutParams(layoutParams);
                break;

            // Nav
            case 1:
                // With all three flags off the photos are in grid mode, so the section headed by
                // the tab row uses the grid manager.
                layoutParams.setSlm((!showPhotos && !showMissions && !showRewards) ? GridSLM.ID : LinearSLM.ID);
                layoutParams.setFirstPosition(1);
                if(!showPhotos && !showMissions && !showRewards) {
                    // Grid params are copied from the current ones so the column count can be set;
                    // three columns are used for the photo grid.
                    GridSLM.LayoutParams glp = new GridSLM.LayoutParams(viewHolder.itemView.getLayoutParams());
                    glp.setNumColumns(3);
                    viewHolder.itemView.setLayoutParams(glp);
                } else {
                    viewHolder.itemView.setLayoutParams(layoutParams);
                }
                break;

            // Photo (List)
            case 2:
                // For example, position 2 reads photos[0] and position 5 reads photos[3].
                QuestComment photoListItem = photos.get(position-headerItemCount);
                ((PhotoListItemHolder) viewHolder).bind(context,
                        photoListItem.quest,
                        user,
                        photoListItem,
                        position-headerItemCount);
                layoutParams.setSlm(LinearSLM.ID);
                layoutParams.setFirstPosition(1);
                viewHolder.itemView.setLayoutParams(layoutParams);
                break;

            // Photo (Grid)
            case 3:
                QuestComment photoSquareItem = photos.get(position-headerItemCount);
                ((PhotoGridItemHolder) viewHolder).bind(context, photoSquareItem.quest, photoSquareItem);
                layoutParams.setSlm(GridSLM.ID);
                layoutParams.setFirstPosition(1);
                viewHolder.itemView.setLayoutParams(layoutParams);
                break;

            // Mission
            case 4:
                Quest quest = quests.get(position-headerItemCount);
                // This local array of preview URLs hides the photos field within this case.
                String[] photos = null;
                // A non-null but empty relevance list makes extractImageUrls return null, and the
                // likes list is then not tried, so the holder gets null.
                if(quest.relevantTopQuestMediaList != null) { // Top photos based on relevance
                    photos = extractImageUrls(quest.relevantTopQuestMediaList);
                } else if(quest.topFavorQuestMediaList != null) { // Top photos based on likes
                    photos = extractImageUrls(quest.topFavorQuestMediaList);
                }
                long begin = quest.beginDate.getTime();
                // End time is begin plus the duration in days, in milliseconds. For example, 3
                // days gives begin + 259,200,000.
                long end = begin + quest.duration * DateUtils.DAY_IN_MILLIS;

                ((MissionRecyclerHolder) viewHolder).bind(quest.creatorAvatar,
                        end,
                        quest.overdue,
                        quest.picturesRemaining,
                        quest.name,
                        quest.questMediaTotal.toString(),
                        quest.address,
                        quest,
                        photos,
                        quest.rectBanner,
                        quest.winnerNums.toString(),
                        true);
                layoutParams.setSlm(LinearSLM.ID);
                layoutParams.setFirstPosition(1);
                viewHolder.itemView.setLayoutParams(layoutParams);
                break;

            // Reward
            case 5:
                ((RewardHolder) viewHolder).bind(
                  context, rewards.get(position-headerItemCount)
                );
                layoutParams.setSlm(LinearSLM.ID);
                layoutParams.setFirstPosition(1);
                viewHolder.itemView.setLayoutParams(layoutParams);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Header section
        if (position == 0) {
            return 0;
        }
        // Navigation section
        if (position == 1) {
            return 1;
        }

        // Item section
        return showRewards ? 5 : (showMissions ? 4 : (showPhotos ? 2 : 3));
    }

    @Override
    public int getItemCount() {
        // Follows the same precedence as getItemViewType; for example, 5 photos on the photo tab
        // give 7 rows.
        if(showRewards) {
            return headerItemCount + rewards.size();
        } else if(showMissions) {
            return headerItemCount + quests.size();
        } else {
            return headerItemCount + photos.size();
        }
    }

    @Override
    public long getItemId(int position) {
        int viewType = getItemViewType(position);
        // Stays -1 only if the view type is outside 0 to 5.
        long id = -1;

        switch (viewType) {
            // Header
            case 0:
                // Header and tab rows get fixed ids; item rows use their entity's id.
                id = 0;
                break;
            // Navigation
            case 1:
                id = 1;
                break;
            // Photo (List)
            case 2:
                id = photos.get(position-headerItemCount).id;
                break;
            // Photo (Grid)
            case 3:
                id = photos.get(position-headerItemCount).id;
                break;
            // Mission
            case 4:
                id = quests.get(position-headerItemCount).id;
                break;
            // Reward
            case 5:
                id = rewards.get(position-headerItemCount).id;
                break;
        }

        return id;
    }

    /**
     * Appends without checking for duplicates, so an item added twice shows twice; the full
     * refresh redraws every row.
     */
    public void addQuests(List<Quest> quests) {
        this.quests.addAll(quests);
        notifyDataSetChanged();
    }
    public void addPhotos(List<QuestComment> photos) {
        this.photos.addAll(photos);
        notifyDataSetChanged();
    }
    public void addRewards(List<Reward> rewards) {
        this.rewards.addAll(rewards);
        notifyDataSetChanged();
    }

    /**
     * Null or empty input returns null, not an empty array; otherwise there is one URL per media
     * item, in list order, with null URLs kept.
     */
    public String[] extractImageUrls(List<QuestComment> partialQuestMedia) {
        List<String> objectSignedUrls;
        if(partialQuestMedia == null || partialQuestMedia.size() == 0) return null;
        objectSignedUrls = new ArrayList<>();
        for(QuestComment media : partialQuestMedia) {
            objectSignedUrls.add(media.objectSignedUrl);
        }
        return objectSignedUrls.toArray(new String[objectSignedUrls.size()]);
    }

    public void selectTab(ViewType type) {
        switch (type) {
            case PHOTO:
                // Pressing the photo tab while photos are shown switches between list and grid;
                // pressing it from another tab returns to photos in the mode they had before.
                if(!showMissions && !showRewards) showPhotos = !showPhotos;
                else showMissions = showRewards = false;
                break;
            case MISSION:
                // showPhotos is left unchanged here so the photo mode is restored on return.
                showMissions = true;
                showRewards = false;
                break;
            case REWARD:
                showMissions = false;
                showRewards = true;
                break;
        }
        // The row count and view types both depend on the flags, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    /**
     * Before the header exists, the coin text is stored and passed to the holder when it is created.
     * Afterwards it goes straight to the holder and the field is not updated.
     */
    public void setCoinText(String coinText) {
        if(headerHolder != null) {
            headerHolder.showCoin(ownProfile, coinText);
        } else {
            this.coinText = coinText;
        }
    }
}
