package com.elmeria.questdroid.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Fills the list, toolbar and coin fields of ContestFragment from the inflated view. reset sets
 * all three back to null.
 */
public class ContestFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, ContestFragment fragment, Object source)
  {
    fragment.questList = ((RecyclerView)finder.findRequiredView(source, 2131427700, "field 'questList'"));
    fragment.toolbar = ((Toolbar)finder.findRequiredView(source, 2131427699, "field 'toolbar'"));
    fragment.coin = ((TextView)finder.findRequiredView(source, 2131427816, "field 'coin'"));
  }

  public static void reset(ContestFragment fragment)
  {
    fragment.questList = null;
    fragment.toolbar = null;
    fragment.coin = null;
  }
}
