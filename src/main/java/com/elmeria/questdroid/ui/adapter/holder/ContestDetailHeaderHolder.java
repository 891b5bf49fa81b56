/*
 * Fills a contest's header row from a Quest: the creator's name and avatar, title, reward,
 * description, time remaining, photo count, winner count, and a banner image drawn at a fixed
 * height. Tapping the banner logs an event and opens the creator's website in WebActivity when one
 * is set.
 */
package com.elmeria.questdroid.ui.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.Quest;
import com.elmeria.questdroid.ui.activity.WebActivity;
import com.elmeria.questdroid.utility.DateUtil;
import com.squareup.picasso.Picasso;

public class ContestDetailHeaderHolder extends RecyclerView.ViewHolder {

    ImageView headerImage;
    ImageView corporateAvatar;
    TextView corporateName;
    TextView title;
    TextView reward;
    TextView description;
    TextView remaining;
    TextView photoCount;
    TextView contestWinners;
    private final int imageHeight;

    public ContestDetailHeaderHolder(View view, int imageHeight) {
        super(view);
        ButterKnife.inject(this, view);
        this.imageHeight = imageHeight;
    }

    public void bindQuest(final Quest quest, final Context context) {
        // The banner is sized to the full width and the fixed height on every bind.
        headerImage.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight
        ));
        // The creator's corporate name is used first, then the username; with no creator or
        // neither name, the text is empty.
        String cName = "";
        if(quest.creator == null) {

        } else if(quest.creator.corporateName != null) {
            cName = quest.creator.corporateName;
        } else if(quest.creator.username != null) {
            cName = quest.creator.username;
        }
        corporateName.setText(cName);
        title.setText(quest.name);
        reward.setText(quest.winnerReward);
        description.setText(quest.description);
        // For example, a 2-day quest that began 1 day ago leaves 86,400,000 ms; the value can be
        // negative once the quest has ended.
        remaining.setText(DateUtil.formatTimeRemaining(
                quest.beginDate.getTime() + (quest.duration * DateUtils.DAY_IN_MILLIS) - System.currentTimeMillis(), // Time remaining
                false
                )
        );
        photoCount.setText(quest.questMediaTotal.toString());
        // For example, 3 winners shows "3 Winners".
        contestWinners.setText(quest.winnerNums.toString()+" Winners");

        Picasso picasso = Picasso.with(context);
        // A null or empty banner URL loads the placeholder; a width of 0 in resize keeps the
        // aspect ratio at the fixed height.
        if(quest.rectBanner != null && !quest.rectBanner.isEmpty()) {
            picasso.load(quest.rectBanner)
                    .resize(0, imageHeight)
                    .into(headerImage);
        } else {
            picasso.load(R.drawable.svg_no_photo)
                    .resize(0, imageHeight)
                    .into(headerImage);
        }

        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is tracked before the web page opens, and nothing happens on a tap
                // when there is no website.
                if(quest.creator != null && quest.creator.website != null && !quest.creator.website.isEmpty()) {
                    App app = App.getInstance();
                    app.trackEventWithTwoProperties(
                            "View Type", "website",
                            quest.creator.website, "page",
                            "Adventure Info Page");
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", quest.creator.website);
                    context.startActivity(intent);
                }
            }
        });

        // With no avatar URL, corporateAvatar is left as it is.
        if(quest.creator != null && quest.creator.avatarUrl != null
                && !quest.creator.avatarUrl.isEmpty()) {
            picasso.load(quest.creator.avatarUrl)
                    .into(corporateAvatar);
        }
    }
}
