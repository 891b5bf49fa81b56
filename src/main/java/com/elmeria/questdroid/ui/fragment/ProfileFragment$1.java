package com.elmeria.questdroid.ui.fragment;

import android.support.v7.widget.RecyclerView;

/**
 * Loads the next page of whichever list the adapter currently shows.
 */
class ProfileFragment$1 extends RecyclerView.OnScrollListener {
    final ProfileFragment fragment;

    ProfileFragment$1(ProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);
        // Load the next page once half of the items have been scrolled through
        boolean scrolledPastHalf = this.fragment.layoutManager.getChildCount() + this.fragment.layoutManager.findFirstVisibleItemPosition() >= this.fragment.layoutManager.getItemCount() / 2;
        // Only the visible list pages: rewards are checked first, then missions, otherwise photos.
        if (this.fragment.adapter.showRewards)
        {
            // Loads only when no request is running, at least one page has arrived, and it was not
            // the last.
            if ((!this.fragment.loadingRewards) && (scrolledPastHalf) && (this.fragment.rewardPage != null) && (!this.fragment.rewardPage.lastPage)) {
                // The first request is page 1; number + 2 follows on from it when the meta counts
                // pages from zero (0 gives 2).
                this.fragment.loadRewards(this.fragment.rewardPage.number + 2);
            }
        }
        else if (this.fragment.adapter.showMissions)
        {
            if ((!this.fragment.loadingQuests) && (scrolledPastHalf) && (this.fragment.questPage != null) && (!this.fragment.questPage.lastPage)) {
                // Uses the current user id; the profile refresh fetches the same user.
                this.fragment.loadQuests(this.fragment.questPage.number + 2, this.fragment.user.id);
            }
        }
        else if ((!this.fragment.loadingPhotos) && (scrolledPastHalf) && (this.fragment.photoPage != null) && (!this.fragment.photoPage.lastPage)) {
            this.fragment.loadPhotos(this.fragment.photoPage.number + 2, this.fragment.user.id);
        }
    }
}
