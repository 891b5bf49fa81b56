/*
 * Copies the toolbar, sticky-header list and coin text of an inflated layout into a
 * RatingFragment's public fields; findRequiredView raises an error naming the field when an id is
 * absent.
 */
package com.elmeria.questdroid.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.elmeria.questdroid.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class RatingFragment$$ViewInjector {
    public static void inject(Finder finder, final com.elmeria.questdroid.ui.fragment.RatingFragment target, Object source) {
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.listView = (StickyListHeadersListView) finder.findRequiredView(source, R.id.list_view, "field 'listView'");
        target.coinView = (TextView) finder.findRequiredView(source, R.id.coin, "field 'coinView'");
    }

    /**
     * Nulls the same three fields, dropping the fragment's hold on a torn-down view tree.
     */
    public static void reset(com.elmeria.questdroid.ui.fragment.RatingFragment target) {
        target.toolbar = null;
        target.listView = null;
        target.coinView = null;
    }
}
