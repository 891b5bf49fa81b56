/*
 * Binds ContestFragment's quest list, toolbar and coin label to their views by id, and fails with
 * the quoted field name if one is missing. reset sets all three references back to null.
 */
package com.elmeria.questdroid.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elmeria.questdroid.R;

public class ContestFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, ContestFragment fragment, Object source)
  {
    fragment.questList = ((RecyclerView)finder.findRequiredView(source, R.id.quest_list, "field 'questList'"));
    fragment.toolbar = ((Toolbar)finder.findRequiredView(source, R.id.contest_toolbar, "field 'toolbar'"));
    fragment.coin = ((TextView)finder.findRequiredView(source, R.id.contest_coin, "field 'coin'"));
  }

  public static void reset(ContestFragment fragment)
  {
    fragment.questList = null;
    fragment.toolbar = null;
    fragment.coin = null;
  }
}
