/*
 * Shows the details of one reward passed in as a parcelable argument: a banner, the reward's value
 * and name, its quest or bidding item, a relative expiry time and a claim button. The claim button
 * opens the reward's url in WebActivity, and the back button pops the fragment back stack.
 */
package com.elmeria.questdroid.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.model.entity.Reward;
import com.elmeria.questdroid.ui.activity.WebActivity;
import com.squareup.picasso.Picasso;

public class RewardFragment extends Fragment {

    ImageView banner;
    ImageButton back;
    TextView rewardText;
    TextView questIcon;
    TextView questName;
    TextView expirationDate;
    TextView rules;
    Button claimButton;

    public Reward reward;


    public RewardFragment() {
    }

    /**
     * Puts the reward into the arguments under REWARD, where onCreate reads it back, so it
     * survives the fragment being recreated.
     */
    public static RewardFragment newInstance(Reward reward) {
        RewardFragment fragment = new RewardFragment();
        Bundle args = new Bundle();
        args.putParcelable("REWARD", reward);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = this.getArguments();
        if (args != null) {
            reward = args.getParcelable("REWARD");
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reward, container, false);
        ButterKnife.inject(this, view);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");

        // Any missing link among reward, quest and banner url, or an empty url, falls back to a
        // bundled banner image.
        if (reward != null && reward.quest!=null && reward.quest.rectBanner!=null && !reward.quest.rectBanner.isEmpty()) {
            Picasso.with(view.getContext()).load(reward.quest.rectBanner).into(banner);
        }
        else {
            Picasso.with(view.getContext()).load(R.drawable.banner01).into(banner);
        }

        questIcon.setText(getString(R.string.font_quest));
        questIcon.setTypeface(typeface);

        String rewardString = "";


        // A quest takes priority over a bidding item; with neither, the reward text stays empty
        // and the name view keeps its layout text. A cash value of 50 with reward "gift card"
        // reads "$50 gift card"; a null value gives an empty string.
        if (reward.quest != null) {
            rewardString				= reward.quest.cashValue==null ? "" : ("$" + reward.quest.cashValue.toString() + " " + reward.quest.winnerReward);
            questName.setText(reward.quest.name);
        }
        else if (reward.biddingItem != null) {
            rewardString				= reward.biddingItem.itemValue==null ? "" : ("$" + reward.biddingItem.itemValue.toString() + " " + reward.biddingItem.itemName);
            questName.setText(reward.biddingItem.description);
        }


        rewardText.setText("" + rewardString);

        // The expiry is shown relative to now, such as "in 3 days", and prefixed by whether the
        // reward has already expired.
        String ago = (String) DateUtils.getRelativeTimeSpanString(reward.expiration_date.getTime());
        String prefix					= reward.expired ? "Expired: " : "Expires: ";
        expirationDate.setText(prefix + ago);

        //no button, no url
        if (reward.reward_url == null || reward.reward_url.isEmpty()) {
            claimButton.setVisibility(View.GONE);
        }
        //has button, has url, expired
        else if (reward.expired) {
            claimButton.setEnabled(false);
        }
        //has button, has url
        else {
            // Only an unexpired reward with a url gets a click handler; the url travels to
            // WebActivity in the "url" extra.
            claimButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", reward.reward_url);
                    getActivity().startActivity(intent);
                }
            });
        }



        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        return view;
    }


}
