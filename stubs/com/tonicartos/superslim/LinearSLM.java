/*
 * Stand-in for SuperSLiM's com.tonicartos.superslim.LinearSLM (the linear section layout). The app only passes its
 * ID to LayoutManager.LayoutParams.setSlm.
 */
package com.tonicartos.superslim;

public class LinearSLM {

    public static int ID = 1;
}
