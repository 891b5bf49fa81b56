/*
 * Looks up the header holder's avatar, name and date views by id and stores them in its fields;
 * reset clears those same fields.
 */
package com.elmeria.questdroid.ui.adapter.holder;

import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.elmeria.questdroid.R;
import com.elmeria.questdroid.utility.CircleImageView;

public class ContestDetailListItemHeaderHolder$$ViewInjector
{
  /**
   * Each lookup is required, so a layout missing one of these ids fails here, and the message
   * names the quoted field.
   */
  public static void inject(Finder finder, ContestDetailListItemHeaderHolder target, Object source)
  {
    target.avatarView = ((CircleImageView)finder.findRequiredView(source, R.id.item_header_avatar, "field 'avatarView'"));
    target.nameView = ((TextView)finder.findRequiredView(source, R.id.item_header_name, "field 'nameView'"));
    target.dateView = ((TextView)finder.findRequiredView(source, R.id.item_header_date, "field 'dateView'"));
  }

  public static void reset(ContestDetailListItemHeaderHolder target)
  {
    target.avatarView = null;
    target.nameView = null;
    target.dateView = null;
  }
}
