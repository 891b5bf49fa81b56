package com.elmeria.questdroid.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elmeria.questdroid.Host;
import com.elmeria.questdroid.R;
import com.elmeria.questdroid.model.entity.Page;
import com.elmeria.questdroid.ui.activity.ContestsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityFragmentTest {

    @Test
    public void activityTabListsTheFeedNewestFirstWithoutDuplicatesAndOpensAPhoto() throws Exception {
        Host host = Host.signIn("alice", "alice123");
        ContestsActivity main = (ContestsActivity) host.top();
        TextView label = (TextView) main.tabHost.getTabWidget().getChildTabViewAt(3).findViewById(R.id.tabText);
        int marked = main.getResources().getColor(R.color.tab_text_color_new_notification);
        host.runUntil("the unread mark", () -> label.getCurrentTextColor() == marked);

        main.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        host.runUntil("the feed", () -> feed(main) != null && feed(main).recyclerView.getAdapter().getItemCount() > 0);
        host.settle();
        ActivityFragment feed = feed(main);
        assertNotEquals(marked, label.getCurrentTextColor());

        // The seed's items of alice's last 28 days, newest first (items of equal date left out).
        List<String> rows = rows(feed.recyclerView);
        List<String> seeded = new ArrayList<>();
        for (String row : rows) {
            for (String item : Arrays.asList("New Mission: Street Food", "New Mission: Golden Gate Fog", "New Mission: City Lights",
                    "Mission Complete: The 'Autumn Leaves'", "carol commented on your photo.", "bob liked your photo.")) {
                if (row.startsWith(item)) {
                    seeded.add(item);
                }
            }
        }
        assertEquals(Arrays.asList("New Mission: Street Food", "New Mission: Golden Gate Fog", "New Mission: City Lights",
                "Mission Complete: The 'Autumn Leaves'", "carol commented on your photo.", "bob liked your photo."), seeded);

        // The toolbar's button fetches the first page again.
        Page before = feed.page;
        navigation(feed.toolbar).performClick();
        host.runUntil("the page again", () -> feed.page != before);
        host.settle();
        assertEquals(rows, rows(feed.recyclerView));

        int liked = rows.indexOf("bob liked your photo.");
        feed.recyclerView.scrollToPosition(liked);
        host.settle();
        feed.recyclerView.findViewHolderForAdapterPosition(liked).itemView.performClick();
        host.runUntil("the photo page", () -> host.screen() instanceof PhotoFragment);
        assertEquals("Maple carpet", ((PhotoFragment) host.screen()).questComment.content);
    }

    private static ActivityFragment feed(ContestsActivity main) {
        return (ActivityFragment) main.getSupportFragmentManager().findFragmentByTag("activity");
    }

    /** The text of every row, in list order. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(R.id.text)).getText().toString().trim());
        }
        return rows;
    }

    private static View navigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }
}
