/*
 * Stand-in for SuperSLiM's com.tonicartos.superslim.GridSLM (the grid section layout). The app passes its ID to
 * LayoutManager.LayoutParams.setSlm and sets a column count on its LayoutParams; the stand-in LayoutManager places
 * grid items in its plain vertical list like any other.
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class GridSLM {

    public static int ID = 2;

    public static class LayoutParams extends LayoutManager.LayoutParams {

        private int numColumns;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                numColumns = ((LayoutParams) source).numColumns;
            }
        }

        public void setNumColumns(int numColumns) {
            this.numColumns = numColumns;
        }
    }
}
