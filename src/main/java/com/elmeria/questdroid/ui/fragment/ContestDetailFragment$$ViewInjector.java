/*
 * Binds the contest detail screen's views to ContestDetailFragment fields by resource id, and
 * clears them again. inject looks up each view in source through the finder and casts it to the
 * field's type. If a required view is absent, the error names the quoted field. reset sets all
 * five fields back to null so they stop referencing the view hierarchy.
 */
package com.elmeria.questdroid.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import com.elmeria.questdroid.R;

public class ContestDetailFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final ContestDetailFragment fragment, Object source)
  {
    fragment.recyclerView = ((RecyclerView)finder.findRequiredView(source, R.id.contest_detail_recycler_view, "field 'recyclerView'"));
    fragment.submit = ((FloatingActionsMenu)finder.findRequiredView(source, R.id.contest_detail_submit, "field 'submit'"));
    fragment.cameraButton = ((FloatingActionButton)finder.findRequiredView(source, R.id.camera, "field 'cameraButton'"));
    fragment.galleryButton = ((FloatingActionButton)finder.findRequiredView(source, R.id.gallery, "field 'galleryButton'"));
    fragment.toolbar = ((Toolbar)finder.findRequiredView(source, R.id.contest_detail_toolbar, "field 'toolbar'"));
  }

  public static void reset(ContestDetailFragment fragment)
  {
    fragment.recyclerView = null;
    fragment.submit = null;
    fragment.cameraButton = null;
    fragment.galleryButton = null;
    fragment.toolbar = null;
  }
}
