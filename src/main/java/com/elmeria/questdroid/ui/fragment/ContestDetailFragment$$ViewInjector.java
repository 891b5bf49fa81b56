package com.elmeria.questdroid.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

/**
 * Copies each view of the inflated layout into its matching fragment field. This runs through
 * ButterKnife.inject in onCreateView, before any field is used.
 */
public class ContestDetailFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final ContestDetailFragment fragment, Object source)
  {
    fragment.recyclerView = ((RecyclerView)finder.findRequiredView(source, 2131427671, "field 'recyclerView'"));
    fragment.submit = ((FloatingActionsMenu)finder.findRequiredView(source, 2131427672, "field 'submit'"));
    fragment.cameraButton = ((FloatingActionButton)finder.findRequiredView(source, 2131427673, "field 'camera'"));
    fragment.galleryButton = ((FloatingActionButton)finder.findRequiredView(source, 2131427674, "field 'gallery'"));
    fragment.toolbar = ((Toolbar)finder.findRequiredView(source, 2131427675, "field 'toolbar'"));
  }

  /**
   * Sets every bound field to null. After this, code that touches these views sees null.
   */
  public static void reset(ContestDetailFragment fragment)
  {
    fragment.recyclerView = null;
    fragment.submit = null;
    fragment.cameraButton = null;
    fragment.galleryButton = null;
    fragment.toolbar = null;
  }
}
