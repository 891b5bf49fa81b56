/*
 * Assigns ContestDetailHeaderHolder's nine view fields by looking up their ids in the given
 * source. These are the header image, the creator's avatar and name, and the title, reward,
 * description, time remaining, photo count and winner count texts. findRequiredView fails with the
 * quoted field name if an id is not found, so the layout must contain every one of them. reset
 * sets all nine fields back to null.
 */
package com.elmeria.questdroid.ui.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.elmeria.questdroid.R;

public class ContestDetailHeaderHolder$$ViewInjector {
  public static void inject(Finder finder, ContestDetailHeaderHolder target, Object source) {
    target.headerImage = (ImageView) finder.findRequiredView(source, R.id.image, "field 'headerImage'");
    target.corporateAvatar = (ImageView) finder.findRequiredView(source, R.id.corporate_avatar, "field 'corporateAvatar'");
    target.corporateName = (TextView) finder.findRequiredView(source, R.id.corporate_name, "field 'corporateName'");
    target.title = (TextView) finder.findRequiredView(source, R.id.title, "field 'title'");
    target.reward = (TextView) finder.findRequiredView(source, R.id.reward, "field 'reward'");
    target.description = (TextView) finder.findRequiredView(source, R.id.description, "field 'description'");
    target.remaining = (TextView) finder.findRequiredView(source, R.id.remaining, "field 'remaining'");
    target.photoCount = (TextView) finder.findRequiredView(source, R.id.photo_count, "field 'photoCount'");
    target.contestWinners = (TextView) finder.findRequiredView(source, R.id.contest_winners, "field 'contestWinners'");
  }

  public static void reset(ContestDetailHeaderHolder target) {
    target.headerImage = null;
    target.corporateAvatar = null;
    target.corporateName = null;
    target.title = null;
    target.reward = null;
    target.description = null;
    target.remaining = null;
    target.photoCount = null;
    target.contestWinners = null;
  }
}
