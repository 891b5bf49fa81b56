/*
 * Loads an icon font from assets for the coin text, then sizes the header image to the given pixel
 * height. The edit button is shown only on the user's own profile and opens a profile edit
 * fragment through the hosting activity, reusing one found by tag. showCoin can be called again
 * later to change the coin text and its visibility.
 */
package com.elmeria.questdroid.ui.adapter.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.ui.activity.ContestsActivity;
import com.elmeria.questdroid.ui.fragment.ProfileEditFragment;
import com.elmeria.questdroid.utility.CircleImageView;
import com.elmeria.questdroid.utility.transformation.BlurTransformation;
import com.squareup.picasso.Picasso;

/**
 * Profile header built entirely in the constructor, with no bind. It holds a blurred background
 * and an avatar from the same URL, plus name, coin text and an edit button.
 */
public class ProfileHeaderHolder extends RecyclerView.ViewHolder {

  ImageView image;
  TextView coin;
  CircleImageView avatar;
  TextView username;
  TextView following;
  TextView followers;
  ImageButton editButton;

  private Typeface typeface;

  public ProfileHeaderHolder(final Context context, View itemView, String imageUrl, String name, String coinText, boolean isOwn, int headerImageHeightPixels) {
    super(itemView);
    // Loaded before showCoin runs at the end of the constructor, which needs it; each construction
    // reads the asset file again.
    typeface = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
    ButterKnife.inject(this, itemView);
    // These params apply only if the image's parent is a RelativeLayout; the width fills the
    // parent and the height is the given pixel count.
    image.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerImageHeightPixels));

    // getDimension returns pixels, which are truncated to an int; for example, a 48dp dimension at
    // density 2.0 decodes the avatar at 96 by 96.
    int dimen = (int) context.getResources().getDimension(R.dimen.dp_48);
    Picasso.with(context).load(imageUrl).resize(dimen, dimen).into(avatar);
    // Passing zero as the width to resize keeps the aspect ratio while scaling to the header
    // height.
    Picasso.with(context).load(imageUrl)
        .placeholder(R.drawable.bg_default)
        .transform(new BlurTransformation(itemView.getContext()))
        .resize(0, headerImageHeightPixels)
        .into(image);

    username.setText(name);
    editButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The context must be a ContestsActivity; its user is passed to a new fragment only when
        // none is found by tag.
        ContestsActivity activity = (ContestsActivity) context;
        FragmentManager fm = activity.getSupportFragmentManager();
        ProfileEditFragment profileEditFragment = (ProfileEditFragment) fm.findFragmentByTag("ProfitEditFragment");
        if (profileEditFragment == null) {
          profileEditFragment = ProfileEditFragment.newInstance(activity.user);
        }
        activity.showFragment(fm, profileEditFragment, "ProfitEditFragment");
      }
    });

    if (!isOwn) {
      editButton.setVisibility(View.GONE);
    }
    showCoin(isOwn, coinText);
  }

  public void showCoin(boolean isOwnProfile, String coinText) {
    coin.setVisibility(isOwnProfile ? View.VISIBLE : View.GONE);
    coin.setTypeface(typeface);
    coin.setText(coinText);
  }
}
