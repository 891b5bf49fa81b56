package com.elmeria.questdroid.ui.adapter.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elmeria.questdroid.R;

/**
 * Rules row of the contest detail list. The rules are the same for every contest; the row view is
 * the TextView of view_contest_rules.
 */
public class ContestDetailRulesHolder extends RecyclerView.ViewHolder {

    public ContestDetailRulesHolder(View itemView) {
        super(itemView);
    }

    public void bind(Activity activity) {
        ((TextView) itemView).setText(activity.getString(R.string.contest_rules));
    }
}
