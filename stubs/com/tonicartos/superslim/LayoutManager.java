/*
 * Stand-in for SuperSLiM's com.tonicartos.superslim.LayoutManager (a sectioned RecyclerView layout manager that no
 * registry serves). It keeps only what the app calls: the (Context) constructor, findFirstVisibleItemPosition() and
 * the LayoutParams the adapters cast to. Sections are not laid out as such: every item, headers and grid cells
 * alike, is laid out as a plain vertical list by LinearLayoutManager.
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class LayoutManager extends LinearLayoutManager {

    public LayoutManager(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    /**
     * No pre-layout, as in SuperSLiM: the nav bar reports a changed range when switching to fewer rows, which a
     * predictive pre-layout of the old rows would find inconsistent.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    /** Item layout params. The section values the adapters set are not used by the plain list, so none is kept. */
    public static class LayoutParams extends RecyclerView.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /** Sets the section layout (LinearSLM.ID or GridSLM.ID). */
        public void setSlm(int slm) {
        }

        /** Sets the adapter position of the first item (the header) of this item's section. */
        public void setFirstPosition(int firstPosition) {
        }
    }
}
