/*
 * Looks up all nineteen view fields of the mission card holder by id inside the source view and
 * stores them; reset sets the same nineteen fields back to null. inject has to run before the
 * holder reads any of these fields, and its constructor calls it right away. Every lookup is
 * required, so a layout lacking any of these ids makes inject fail, with the quoted field name in
 * the message.
 */
package com.elmeria.questdroid.ui.adapter.holder;

import android.support.v7.widget.CardView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.utility.CircleImageView;

public class MissionRecyclerHolder$$ViewInjector
{
  public static void inject(Finder finder, MissionRecyclerHolder target, Object source)
  {
    target.avatar = ((CircleImageView)finder.findRequiredView(source, R.id.mission_avatar, "field 'avatar'"));
    target.name = ((TextView)finder.findRequiredView(source, R.id.mission_name, "field 'name'"));
    // image1 to image3 are the thumbnail slots; the holder shows one, two or three of them, with
    // spacer1 and spacer2 between.
    target.image1 = ((ImageView)finder.findRequiredView(source, R.id.image1, "field 'image1'"));
    target.image2 = ((ImageView)finder.findRequiredView(source, R.id.image2, "field 'image2'"));
    target.image3 = ((ImageView)finder.findRequiredView(source, R.id.image3, "field 'image3'"));
    target.submit = ((TextView)finder.findRequiredView(source, R.id.mission_submit, "field 'submit'"));
    target.awards = ((TextView)finder.findRequiredView(source, R.id.awards, "field 'awards'"));
    target.dateIcon = ((TextView)finder.findRequiredView(source, R.id.date_icon, "field 'dateIcon'"));
    target.date = ((TextView)finder.findRequiredView(source, R.id.mission_date, "field 'date'"));
    target.photoCount = ((TextView)finder.findRequiredView(source, R.id.mission_photo_count, "field 'photoCount'"));
    target.local = ((TextView)finder.findRequiredView(source, R.id.local, "field 'local'"));
    // The holder hides the camera and library buttons until the toggle button opens them.
    target.toggleButton = ((ImageButton)finder.findRequiredView(source, R.id.toggle_button, "field 'toggleButton'"));
    target.libraryButton = ((ImageButton)finder.findRequiredView(source, R.id.library_button, "field 'libraryButton'"));
    target.cameraButton = ((ImageButton)finder.findRequiredView(source, R.id.camera_button, "field 'cameraButton'"));
    // The holder replaces imageLayout's layout params right after injection to fix its height.
    target.imageLayout = ((LinearLayout)finder.findRequiredView(source, R.id.image_layout, "field 'imageLayout'"));
    target.cardView = ((CardView)finder.findRequiredView(source, R.id.card_view, "field 'cardView'"));
    target.spacer1 = ((FrameLayout)finder.findRequiredView(source, R.id.spacer1, "field 'spacer1'"));
    target.spacer2 = ((FrameLayout)finder.findRequiredView(source, R.id.spacer2, "field 'spacer2'"));
    // darken is shown by the holder only for a mission that has ended.
    target.darken = ((FrameLayout)finder.findRequiredView(source, R.id.darken, "field 'darken'"));
  }

  /**
   * After reset every field is null, so the holder must be injected again before bind can use its
   * views.
   */
  public static void reset(MissionRecyclerHolder target)
  {
    target.avatar = null;
    target.name = null;
    target.image1 = null;
    target.image2 = null;
    target.image3 = null;
    target.submit = null;
    target.awards = null;
    target.dateIcon = null;
    target.date = null;
    target.photoCount = null;
    target.local = null;
    target.toggleButton = null;
    target.libraryButton = null;
    target.cameraButton = null;
    target.imageLayout = null;
    target.cardView = null;
    target.spacer1 = null;
    target.spacer2 = null;
    target.darken = null;
  }
}
