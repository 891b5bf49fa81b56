/*
 * Copies the eight views of a reward detail layout, from banner and back button to the texts and
 * claim button, into a RewardFragment's fields, and nulls them again in reset.
 */
package com.elmeria.questdroid.ui.fragment;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.elmeria.questdroid.R;

public class RewardFragment$$ViewInjector {
    /**
     * Each view is looked up by id in the given source and cast to its field's type;
     * findRequiredView raises an error naming the field if an id is absent, so the layout must
     * hold all eight.
     */
    public static void inject(Finder finder, final com.elmeria.questdroid.ui.fragment.RewardFragment target, Object source) {
        target.banner = (ImageView) finder.findRequiredView(source, R.id.banner, "field 'banner'");
        target.back = (ImageButton) finder.findRequiredView(source, R.id.back, "field 'back'");
        target.rewardText = (TextView) finder.findRequiredView(source, R.id.reward_text, "field 'rewardText'");
        target.questIcon = (TextView) finder.findRequiredView(source, R.id.quest_icon, "field 'questIcon'");
        target.questName = (TextView) finder.findRequiredView(source, R.id.quest_name, "field 'questName'");
        target.expirationDate = (TextView) finder.findRequiredView(source, R.id.expiration_date, "field 'expirationDate'");
        target.rules = (TextView) finder.findRequiredView(source, R.id.rules, "field 'rules'");
        target.claimButton = (Button) finder.findRequiredView(source, R.id.claim_button, "field 'claimButton'");
    }

    /**
     * Drops all eight references once the fragment's view is gone.
     */
    public static void reset(com.elmeria.questdroid.ui.fragment.RewardFragment target) {
        target.banner = null;
        target.back = null;
        target.rewardText = null;
        target.questIcon = null;
        target.questName = null;
        target.expirationDate = null;
        target.rules = null;
        target.claimButton = null;
    }
}
