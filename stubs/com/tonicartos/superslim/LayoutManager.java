/*
 * Stand-in for SuperSLiM's com.tonicartos.superslim.LayoutManager (a sectioned RecyclerView layout manager that no
 * registry serves). It keeps only what the app calls: the (Context) constructor, findFirstVisibleItemPosition() and
 * the LayoutParams the adapters cast to. Sections are not laid out as such: every item, headers and grid cells
 * alike, is placed in one plain vertical list, top to bottom, and the list scrolls vertically.
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LayoutManager extends RecyclerView.LayoutManager {

    /** Adapter position of the first laid-out item, used when there are no children to start from. */
    private int anchorPosition;
    /** Top edge of that item relative to the top padding (zero or negative when scrolled into it). */
    private int anchorOffset;

    public LayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new GridSLM.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new GridSLM.LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new GridSLM.LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler);
            anchorPosition = 0;
            anchorOffset = 0;
            return;
        }
        if (getChildCount() > 0) {
            View first = getChildAt(0);
            anchorPosition = getPosition(first);
            anchorOffset = top(first) - getPaddingTop();
        }
        if (anchorPosition < 0) {
            anchorPosition = 0;
            anchorOffset = 0;
        } else if (anchorPosition >= itemCount) {
            anchorPosition = itemCount - 1;
            anchorOffset = 0;
        }

        detachAndScrapAttachedViews(recycler);
        fillDown(recycler, state, getHeight() - getPaddingBottom());
        fillUp(recycler, getPaddingTop());

        // No space above the first item, and none below the last one while items above are off screen.
        View first = getChildAt(0);
        if (getPosition(first) == 0 && top(first) > getPaddingTop()) {
            offsetChildrenVertical(getPaddingTop() - top(first));
        }
        View last = getChildAt(getChildCount() - 1);
        int gap = getHeight() - getPaddingBottom() - bottom(last);
        if (gap > 0 && getPosition(last) == itemCount - 1) {
            scrollBy(-gap, recycler, state);
        }
        recycleOutside(recycler);
        saveAnchor();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = scrollBy(dy, recycler, state);
        recycleOutside(recycler);
        saveAnchor();
        return scrolled;
    }

    /**
     * The adapter position of the first item that is at least partly on screen, or RecyclerView.NO_POSITION.
     */
    public int findFirstVisibleItemPosition() {
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getDecoratedBottom(child) > top && getDecoratedTop(child) < bottom) {
                return getPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /** Moves the content up by dy (down when negative), stopping at the first and last item; returns the distance moved. */
    private int scrollBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        if (dy > 0) {
            int limit = getHeight() - getPaddingBottom();
            fillDown(recycler, state, limit + dy);
            View last = getChildAt(getChildCount() - 1);
            if (getPosition(last) == state.getItemCount() - 1) {
                dy = Math.min(dy, Math.max(0, bottom(last) - limit));
            }
        } else {
            int limit = getPaddingTop();
            fillUp(recycler, limit + dy);
            View first = getChildAt(0);
            if (getPosition(first) == 0) {
                dy = Math.max(dy, -Math.max(0, limit - top(first)));
            }
        }
        offsetChildrenVertical(-dy);
        return dy;
    }

    /** Adds items below the last child (or from the anchor when there is none) until their bottom reaches limit. */
    private void fillDown(RecyclerView.Recycler recycler, RecyclerView.State state, int limit) {
        int position;
        int top;
        if (getChildCount() == 0) {
            position = anchorPosition;
            top = getPaddingTop() + anchorOffset;
        } else {
            View last = getChildAt(getChildCount() - 1);
            position = getPosition(last) + 1;
            top = bottom(last);
        }
        while (top < limit && position < state.getItemCount()) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            int height = measure(child);
            layoutDecoratedWithMargins(child, getPaddingLeft(), top, getPaddingLeft() + width(child), top + height);
            top += height;
            position++;
        }
    }

    /** Adds items above the first child until their top reaches limit or the first item is in. */
    private void fillUp(RecyclerView.Recycler recycler, int limit) {
        if (getChildCount() == 0) {
            return;
        }
        View first = getChildAt(0);
        int position = getPosition(first) - 1;
        int bottom = top(first);
        while (bottom > limit && position >= 0) {
            View child = recycler.getViewForPosition(position);
            addView(child, 0);
            int height = measure(child);
            layoutDecoratedWithMargins(child, getPaddingLeft(), bottom - height, getPaddingLeft() + width(child), bottom);
            bottom -= height;
            position--;
        }
    }

    /** Recycles the children lying wholly above or below the visible area. */
    private void recycleOutside(RecyclerView.Recycler recycler) {
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (bottom(child) < top || top(child) > bottom) {
                removeAndRecycleView(child, recycler);
            }
        }
    }

    private void saveAnchor() {
        if (getChildCount() > 0) {
            View first = getChildAt(0);
            anchorPosition = getPosition(first);
            anchorOffset = top(first) - getPaddingTop();
        }
    }

    /** Measures the child and returns its height including decorations and margins. */
    private int measure(View child) {
        measureChildWithMargins(child, 0, 0);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }

    private int width(View child) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    private int top(View child) {
        return getDecoratedTop(child) - ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).topMargin;
    }

    private int bottom(View child) {
        return getDecoratedBottom(child) + ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).bottomMargin;
    }

    /**
     * Item layout params. The section layout id and the position of the section's first item are kept, though the
     * plain list layout above does not use them.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {

        private int slm = LinearSLM.ID;
        private int firstPosition;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        /** Copies size, margins (when the source has them) and, from another of these, the section values. */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) source;
                setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
            }
            if (source instanceof LayoutParams) {
                slm = ((LayoutParams) source).slm;
                firstPosition = ((LayoutParams) source).firstPosition;
            }
        }

        /** Sets the section layout (LinearSLM.ID or GridSLM.ID). */
        public void setSlm(int slm) {
            this.slm = slm;
        }

        /** Sets the adapter position of the first item (the header) of this item's section. */
        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }
    }
}
