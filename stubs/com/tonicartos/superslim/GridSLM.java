/*
 * Stand-in for SuperSLiM's com.tonicartos.superslim.GridSLM (the grid section layout). The app passes its ID to
 * LayoutManager.LayoutParams.setSlm and sets a column count on its LayoutParams; the stand-in LayoutManager lays
 * grid items out in its plain vertical list like any other.
 */
package com.tonicartos.superslim;

import android.view.ViewGroup;

public class GridSLM {

    public static int ID = 2;

    public static class LayoutParams extends LayoutManager.LayoutParams {

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setNumColumns(int numColumns) {
        }
    }
}
