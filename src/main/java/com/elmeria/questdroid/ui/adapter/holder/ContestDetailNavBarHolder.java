/*
 * Two buttons switch the contest detail rows among comments, a grid and rules, kept in the
 * adapter's showComments and showRules flags. Each tap updates the flags, refreshes every row
 * after the first, and redraws both icons from the new flags.
 */
package com.elmeria.questdroid.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.ui.adapter.ContestDetailAdapter;

public class ContestDetailNavBarHolder extends RecyclerView.ViewHolder {

    private final ContestDetailAdapter adapter;

    ImageButton listGridButton;
    ImageButton rulesButton;

    public ContestDetailNavBarHolder(View itemView, final ContestDetailAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        ButterKnife.inject(this, itemView);

        listGridButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                App.getInstance().trackEventWithTwoProperties("View Type", "page", "Adventure Info Page", "view", "List");
                // In rules view the tap only leaves rules, which restores the earlier list or grid
                // choice; otherwise it flips showComments.
                if (adapter.showRules) {
                    adapter.showRules = false;
                } else {
                    adapter.showComments = !adapter.showComments;
                }
                // Position 0 is skipped; with 10 items this refreshes positions 1 through 9.
                adapter.notifyItemRangeChanged(1, adapter.getItemCount()-1);
                updateIcons();
            }
        });

        rulesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping rules while rules already show leaves the flags unchanged but still
                // refreshes the rows.
                adapter.showRules = true;
                adapter.notifyItemRangeChanged(1, adapter.getItemCount()-1);
                updateIcons();
            }
        });
    }

    final void updateIcons() {
        int listGridIconID, rulesIconID;
        if (adapter.showComments) {
            // The list or grid icon follows showComments and gets a green border while rules show,
            // marking the view that a list tap returns to.
            if (adapter.showRules) listGridIconID = R.drawable.ic_view_list_green_border;
            else listGridIconID = R.drawable.ic_view_list;
        } else {
            if (adapter.showRules) listGridIconID = R.drawable.ic_view_grid_green_border;
            else listGridIconID = R.drawable.ic_view_grid;
        }
        listGridButton.setImageResource(listGridIconID);
        rulesIconID = adapter.showRules ? R.drawable.ic_rules_active : R.drawable.ic_rules_inactive;
        rulesButton.setImageResource(rulesIconID);
    }

}
