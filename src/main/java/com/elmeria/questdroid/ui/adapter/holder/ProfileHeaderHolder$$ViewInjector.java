/*
 * Finds the seven views of the profile header holder by id inside the source, and reset nulls
 * every one so the holder drops its view references. Every lookup is required: a layout missing
 * any id fails with the quoted field name.
 */
package com.elmeria.questdroid.ui.adapter.holder;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.utility.CircleImageView;

public class ProfileHeaderHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, ProfileHeaderHolder target, Object source) {
      target.image = (ImageView) finder.findRequiredView(source, R.id.profile_header_image, "field 'image'");
      // Each result is cast to the field's type, so the view at that id must be a CircleImageView
      // or the cast throws.
      target.avatar = (CircleImageView) finder.findRequiredView(source, R.id.profile_avatar, "field 'avatar'");
      target.username = (TextView) finder.findRequiredView(source, R.id.profile_username, "field 'username'");
      target.following = (TextView) finder.findRequiredView(source, R.id.following, "field 'following'");
      target.followers = (TextView) finder.findRequiredView(source, R.id.followers, "field 'followers'");
      target.editButton = (ImageButton) finder.findRequiredView(source, R.id.edit_button, "field 'editButton'");
      target.coin = (TextView) finder.findRequiredView(source, R.id.profile_coin, "field 'coin'");
    }

    public static void reset(ProfileHeaderHolder target) {
      target.image = null;
      target.avatar = null;
      target.username = null;
      target.following = null;
      target.followers = null;
      target.editButton = null;
      target.coin = null;
    }
  }
