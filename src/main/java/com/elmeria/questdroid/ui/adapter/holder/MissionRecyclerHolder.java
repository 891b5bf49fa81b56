/*
 * Binds one mission or quest card in a recycler list: author avatar, a row of up to three photo
 * thumbnails sized from the width given at construction, name, reward, time left and an ended
 * overlay. bind first resets everything a recycled card may carry over, then fills the card and
 * attaches its listeners. Tapping the card opens the contest detail, fetching the full quest first
 * when it lacks a begin date. Depending on inContest, the camera and library buttons either start
 * the camera activity or open the activity's photo picker, and the toggle button reveals them.
 */
package com.elmeria.questdroid.ui.adapter.holder;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.Quest;
import com.elmeria.questdroid.ui.activity.CameraActivity;
import com.elmeria.questdroid.ui.activity.ContestsActivity;
import com.elmeria.questdroid.ui.fragment.ContestDetailFragment;
import com.elmeria.questdroid.utility.CircleImageView;
import com.elmeria.questdroid.utility.DateUtil;
import com.elmeria.questdroid.utility.transformation.BlurTransformation;
import com.elmeria.questdroid.utility.transformation.SquareCropTransformation;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MissionRecyclerHolder extends RecyclerView.ViewHolder {

    /**
     * One Picasso instance for the view's context, reused for every load and cancel in bind.
     */
    final Picasso picasso;
    final Fragment fragment;
    /**
     * Whether the camera and library buttons are showing; bind resets it to false and the toggle
     * flips it.
     */
    boolean expanded = false;
    /**
     * Chooses what the camera and library buttons do: false starts CameraActivity for a result on
     * the fragment, true asks a ContestsActivity for its photo picker.
     */
    final boolean inContest;
    final private Typeface iconFont;
    /**
     * Pixel sizes derived once from the constructor's width and used as resize targets for every
     * thumbnail.
     */
    final private int fullWidth, halfWidth, thumbSize;

    CircleImageView avatar;
    TextView name;
    ImageView image1;
    ImageView image2;
    ImageView image3;
    TextView submit;
    TextView awards;
    TextView dateIcon;
    TextView date;
    TextView photoCount;
    TextView local;
    ImageButton toggleButton;
    ImageButton libraryButton;
    ImageButton cameraButton;
    LinearLayout imageLayout;
    CardView cardView;
    FrameLayout spacer1;
    FrameLayout spacer2;
    FrameLayout darken;

    public MissionRecyclerHolder(View itemView, Fragment fragment, boolean inContest, int width) {
        super(itemView);
        ButterKnife.inject(this, itemView);
        this.fragment = fragment;
        this.inContest = inContest;

        this.picasso = Picasso.with(itemView.getContext());
        this.picasso.setIndicatorsEnabled(true);
        fullWidth = width;
        // Three thumbnails split the width less 6 pixels, and two split it less 3. For example,
        // width 1080 gives thumbSize (1080-6)/3 = 358 and halfWidth (1080-3)/2 = 538, because
        // integer division drops the remainder.
        thumbSize = (fullWidth-6)/3;
        halfWidth = (fullWidth-3)/2;

        // The row's height is fixed to one thumbnail size, so every card's photo row is equally
        // tall whatever number of photos it shows.
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (thumbSize));
        imageLayout.setLayoutParams(imageLayoutParams);
        // The font comes from the activity's assets, so the fragment must already be attached, or
        // getActivity() returns null here; bind applies it to dateIcon and local.
        iconFont = Typeface.createFromAsset(this.fragment.getActivity().getAssets(), "fontawesome-webfont.ttf");
    }

    /**
     * photos may be null, which leaves image1 blank after the reset below. photoUrl is used only
     * when photos is an empty array, and userImage only when it is non-empty.
     */
    public void bind(final String userImage, final long endDate, final boolean isOverdue, final int remainingImages, String questName, String photoCountText, String local, final Quest quest, final String[] photos, final String photoUrl, String coins, boolean isMission) {
        // Resetting the expanded state, the hidden action buttons and the submit label on every
        // bind keeps a recycled card from keeping the previous item's state.
        toggleButton.setImageResource(R.drawable.ic_mission_toggle_closed);
        expanded = false;
        cameraButton.setVisibility(View.INVISIBLE);
        libraryButton.setVisibility(View.INVISIBLE);
        submit.setVisibility(View.GONE);
        // Clearing old images and cancelling their pending loads stops a recycled card from
        // showing the previous item's photos, also when the new item loads none.
        picasso.cancelRequest(image1);
        picasso.cancelRequest(image2);
        picasso.cancelRequest(image3);
        image1.setImageDrawable(null);
        image2.setImageDrawable(null);
        image3.setImageDrawable(null);
        // Images, spacers and avatar are made visible again because the photo-count cases below
        // may have hidden some of them for a previous item.
        image2.setVisibility(View.VISIBLE);
        image3.setVisibility(View.VISIBLE);
        avatar.setImageDrawable(null);
        spacer1.setVisibility(View.VISIBLE);
        spacer2.setVisibility(View.VISIBLE);
        avatar.setVisibility(View.VISIBLE);

        // A null or empty avatar URL hides the avatar view entirely.
        if (userImage != null && !userImage.isEmpty()) {
            picasso.load(userImage).into(avatar);
        } else {
            avatar.setVisibility(View.GONE);
        }

        if (photos != null) {
            switch (photos.length) {
                // Two photos share the row at halfWidth each, with the third slot and its spacer
                // hidden; every "standard" in each URL becomes "thumb" before loading.
                case 2:
                    image3.setVisibility(View.GONE);
                    spacer2.setVisibility(View.GONE);
                    picasso.load(photos[0].replace("standard", "thumb")).transform(new SquareCropTransformation()).centerCrop().resize(halfWidth, thumbSize).into(image1);
                    picasso.load(photos[1].replace("standard", "thumb")).transform(new SquareCropTransformation()).centerCrop().resize(halfWidth, thumbSize).into(image2);
                    break;
                // One photo fills the full width, and unlike the other cases its URL is loaded
                // unchanged.
                case 1:
                    image2.setVisibility(View.GONE);
                    image3.setVisibility(View.GONE);
                    spacer1.setVisibility(View.GONE);
                    spacer2.setVisibility(View.GONE);
                    picasso.load(photos[0]).transform(new SquareCropTransformation()).centerCrop().resize(fullWidth, thumbSize).into(image1);
                    break;
                // With no photos the submit label shows, and image1 fills the row with a blurred
                // photoUrl, or with a blurred bundled placeholder when photoUrl is null or empty.
                case 0:
                    submit.setVisibility(View.VISIBLE);
                    image2.setVisibility(View.GONE);
                    image3.setVisibility(View.GONE);
                    spacer1.setVisibility(View.GONE);
                    spacer2.setVisibility(View.GONE);
                    if (photoUrl != null && !photoUrl.isEmpty()) {
                        picasso.load(photoUrl).centerCrop().transform(new BlurTransformation(this.itemView.getContext())).resize(fullWidth, thumbSize).into(image1);
                    } else {
                        picasso.load(R.drawable.bg_quest_placeholder).transform(new BlurTransformation(this.itemView.getContext())).centerCrop().resize(fullWidth, thumbSize).into(image1);
                    }
                    break;
                // Three or more photos: only the first three are shown, each a thumbSize square,
                // so five photos load photos[0] through photos[2].
                default:
                    picasso.load(photos[0].replace("standard", "thumb")).transform(new SquareCropTransformation()).resize(thumbSize, thumbSize).into(image1);
                    picasso.load(photos[1].replace("standard", "thumb")).transform(new SquareCropTransformation()).resize(thumbSize, thumbSize).into(image2);
                    picasso.load(photos[2].replace("standard", "thumb")).transform(new SquareCropTransformation()).resize(thumbSize, thumbSize).into(image3);
            }
        }

        // Time left is endDate minus now, so a past end date gives a negative span. The checks
        // below compare DateUtil's text with "Ended", so they depend on its exact wording.
        final String dateText = DateUtil.formatTimeSpan(endDate - System.currentTimeMillis(), false);
        final boolean canOpen = isOverdue || dateText.equals("Ended");
        // True when the mission has ended or more than three images remain, for example
        // remainingImages 4 with a future end date. The toggle is then hidden, so the camera and
        // library buttons can't be revealed, and the value is passed to the detail fragment as its
        // canOpen flag.
        final Boolean showMore =  canOpen || remainingImages > 3;
        // Same condition as canOpen; it only decides whether the darkening overlay shows.
        Boolean showEnded = isOverdue || dateText.equals("Ended");
        toggleButton.setVisibility( showMore ? View.GONE : View.VISIBLE);
        darken.setVisibility(showEnded ? View.VISIBLE : View.GONE);
        // Missions put the creator's corporate name before the quest name, so quest and its
        // creator must be non-null here; other cards use questName.
        if (isMission) {
			name.setText(quest.creator.corporateName + ": " + quest.name);
		} else {
			name.setText(questName);
		}
        awards.setText(coins);
        date.setText(dateText);
        dateIcon.setTypeface(iconFont);
        photoCount.setText(photoCountText);
        // The parameter local shadows the field, so the view is reached through this.local; the
        // string only decides visibility, and its text is never set here.
        this.local.setTypeface(iconFont);
        if (local != null && !local.isEmpty()) {
            this.local.setVisibility(View.VISIBLE);
        } else {
            this.local.setVisibility(View.GONE);
        }

        // The card is made clickable on each bind because a tap disables it until the detail opens
        // or loading fails.
        cardView.setClickable(true);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                App.getInstance().trackEventWithTwoProperties("Tap Adventure Detail", "type", "regular", "from", "Adventure Home");
                App.getInstance().mixpanel.getPeople().increment("View Contest Info", 1.0);
                // Disabling clicks keeps repeated taps from starting several loads or opening the
                // detail more than once.
                cardView.setClickable(false);
                //Load a quest from the ID, then show the contest detail when that's completed
                if (quest.beginDate == null) {
                    App.getInstance().questService.getQuestById(quest.id.toString(), new Callback<Quest>() {
                        @Override
                        public void success(Quest quest, Response response) {
                            // A successful response with no quest is handled like a failure, and a
                            // null error is passed to showError.
                            if (quest != null) {
                                // The view's context must be a ContestsActivity for this cast.
                                showContestDetail((ContestsActivity) view.getContext(), quest, showMore);
                            } else {
                                failure(null);
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // The card can be tapped again, and the user is told why nothing opened.
                            cardView.setClickable(true);
                            App.showError(fragment.getActivity(), null, retrofitError);
                        }
                    });
                }
                //This quest already came fully-loaded
                else {
                    showContestDetail((ContestsActivity) view.getContext(), quest, showMore);
                }

            }

        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches record the action "selectCamera", and the contest branch adds the
                // page; the properties are registered with Mixpanel whichever branch ran.
                JSONObject props = new JSONObject();
                try {
                    props.put("action", "selectCamera");
                    if (!inContest) {
                        App.getInstance().trackEventWithTwoProperties("Tap Camera", "type", "camera", "page", "Adventure Home");
                        Intent intent = new Intent(fragment.getActivity(), CameraActivity.class);
                        // The library button sends the same extras except that "camera" is false;
                        // request code 0 delivers the result to the fragment.
                        intent.putExtra("skipShare", false);
                        intent.putExtra("camera", true);
                        intent.putExtra("QUEST", quest);
                        fragment.startActivityForResult(intent, 0);
                    } else {
                        props.put("page", "Adventure Home");
                        // In contest mode nothing opens unless the fragment is attached to a
                        // ContestsActivity.
                        if (fragment != null) {
                            FragmentActivity activity = fragment.getActivity();
                            if (activity instanceof ContestsActivity) {
                                ((ContestsActivity) activity).openPhotoPicker();
                            }
                        }
                    }
                    App.getInstance().mixpanel.registerSuperPropertiesOnce(props);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        libraryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject props = new JSONObject();
                try {
                    // Same flow as the camera button; only the tracked type "gallery" and the
                    // false "camera" extra differ, and in contest mode it opens the same photo
                    // picker.
                    props.put("action", "selectCamera");
                    if (!inContest) {
                        App.getInstance().trackEventWithTwoProperties("Tap Camera", "type", "gallery", "page", "Adventure Home");
                        Intent intent = new Intent(fragment.getActivity(), CameraActivity.class);
                        intent.putExtra("skipShare", false);
                        intent.putExtra("camera", false);
                        intent.putExtra("QUEST", quest);
                        fragment.startActivityForResult(intent, 0);
                    } else {
                        props.put("page", "Adventure Home");
                        if (fragment != null) {
                            FragmentActivity activity = fragment.getActivity();
                            if (activity instanceof ContestsActivity) {
                                ((ContestsActivity) activity).openPhotoPicker();
                            }
                        }
                    }
                    App.getInstance().mixpanel.registerSuperPropertiesOnce(props);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        this.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsing makes the buttons INVISIBLE rather than GONE, so they keep their
                // space in the layout.
                expanded = !expanded;
                int res = expanded ? R.drawable.ic_mission_toggle_open : R.drawable.ic_mission_toggle_closed;
                MissionRecyclerHolder.this.toggleButton.setImageResource(res);
                MissionRecyclerHolder.this.cameraButton.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
                MissionRecyclerHolder.this.libraryButton.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * canOpen and the activity's user are passed through to the new fragment. The card takes taps
     * again, so it opens once more when the user comes back to the list.
     */
    private void showContestDetail(ContestsActivity activity, Quest quest, boolean canOpen) {
        cardView.setClickable(true);
        activity.showFragment(activity.getFragmentContainer(),ContestDetailFragment.newInstance(quest, canOpen, activity.user), "ContestDetailFragment");
    }
}
