/*
 * Looks up the nav bar holder's list/grid and rules buttons by id and stores them in its fields;
 * reset sets both back to null. Both ids are required, so a missing one fails the lookup.
 */
package com.elmeria.questdroid.ui.adapter.holder;

import android.widget.ImageButton;

import butterknife.ButterKnife.Finder;

import com.elmeria.questdroid.R;

public class ContestDetailNavBarHolder$$ViewInjector
{
  public static void inject(Finder finder, ContestDetailNavBarHolder target, Object source)
  {
    target.listGridButton = ((ImageButton)finder.findRequiredView(source, R.id.list_grid_button, "field 'listGridButton'"));
    target.rulesButton = ((ImageButton)finder.findRequiredView(source, R.id.rules_button, "field 'rulesButton'"));
  }

  public static void reset(ContestDetailNavBarHolder target)
  {
    target.listGridButton = null;
    target.rulesButton = null;
  }
}
