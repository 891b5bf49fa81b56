/*
 * Shows one reward as text, an image and its creator's avatar, and opens the reward's details when
 * tapped. bind builds the text from the reward's quest, or else from its bidding item. It loads
 * the avatar only when that source's creator has a non-empty URL. A tap hands the reward to a
 * details fragment through the hosting activity, reusing a fragment already found by tag.
 */
package com.elmeria.questdroid.ui.adapter.holder;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elmeria.questdroid.model.entity.Reward;
import com.elmeria.questdroid.ui.activity.ContestsActivity;
import com.elmeria.questdroid.ui.fragment.RewardFragment;
import com.squareup.picasso.Picasso;

public class RewardHolder extends RecyclerView.ViewHolder {

  public ImageView avatar;
  public ImageView image;
  public TextView rewardText;

  public RewardHolder(View v) {
    super(v);
    ButterKnife.inject(this, v);
  }

  public void bind(final Context context, final Reward reward) {
    StringBuilder rewardMessageBuilder = new StringBuilder();
    // A recycled row drops the avatar of its earlier reward, which this one may not replace.
    Picasso.with(context).cancelRequest(avatar);
    avatar.setImageDrawable(null);

    // The quest comes first: if both are set, only the quest's text and avatar are used; if
    // neither is set, the text stays empty.
    if (reward.quest != null) {
      rewardMessageBuilder.append(reward.quest.name).append(": ");

      boolean hasCashValue = reward.quest.cashValue != null;
      if (hasCashValue) {
        // A quest named Q with cash value 50 and winner reward Gift reads "Q: $50 Gift"; the space
        // appears only when both parts are present.
        rewardMessageBuilder.append("$").append(reward.quest.cashValue.toString());
      }

      if (reward.quest.winnerReward != null) {
        if (hasCashValue) {
          rewardMessageBuilder.append(" ");
        }
        rewardMessageBuilder.append(reward.quest.winnerReward);
      }

      if (reward.quest.creator != null) {
        // A null or empty avatar URL skips loading and leaves the avatar empty.
        if (reward.quest.creator.avatarUrl != null && !reward.quest.creator.avatarUrl.isEmpty()) {
          Picasso.with(context)
              .load(reward.quest.creator.avatarUrl)
              .into(avatar);
        }
      }
    } else if (reward.biddingItem != null) {
      boolean hasCashValue = reward.biddingItem.itemValue != null;
      if (hasCashValue) {
        rewardMessageBuilder.append("$").append(reward.biddingItem.itemValue.toString());
      }

      // Here an empty item name is skipped as well as a null one, so an item with only a value
      // reads like "$20".
      if (!TextUtils.isEmpty(reward.biddingItem.itemName)) {
        if (hasCashValue) {
          rewardMessageBuilder.append(" ");
        }
        rewardMessageBuilder.append(reward.biddingItem.itemName);
      }

      if (reward.biddingItem.creator != null) {
        if (reward.biddingItem.creator.avatarUrl != null && !reward.biddingItem.creator.avatarUrl.isEmpty()) {
          Picasso.with(context)
              .load(reward.biddingItem.creator.avatarUrl)
              .into(avatar);
        }
      }
    }

    rewardText.setText(rewardMessageBuilder.toString());
    // Loaded for every reward, whatever its source; fit decodes the image at the view's measured
    // size.
    Picasso.with(context)
        .load(reward.objectSignedUrl)
        .fit()
        .into(image);

    itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The context must be a ContestsActivity, whose showFragment displays the fragment under
        // the RewardFragment tag.
        ContestsActivity activity = (ContestsActivity) context;
        FragmentManager fm = activity.getSupportFragmentManager();
        RewardFragment rewardFragment = (RewardFragment) fm.findFragmentByTag("RewardFragment");
        if (rewardFragment == null) {
          rewardFragment = RewardFragment.newInstance(reward);
        }
        activity.showFragment(fm, rewardFragment, "RewardFragment");
      }
    });
  }
}
