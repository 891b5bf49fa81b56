package com.elmeria.questdroid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmeria.questdroid.ui.activity.ContestsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start: the stand-in game server, then ContestsActivity launched as a user launches
 * the app, under Robolectric. Prints what the screen shows. Run it with
 * mvn -B -q test -Dtest=Start (surefire runs it only when asked).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Host.server();
        Host host = Host.launch(ContestsActivity.class, null);
        host.settle();
        System.out.println("Screen: " + host.top().getClass().getSimpleName());
        print(host.top().getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
