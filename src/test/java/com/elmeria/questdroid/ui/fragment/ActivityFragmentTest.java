/*
 * Exercises the activity feed, the fourth tab (index 3), as a seeded user or as a freshly added
 * one. Tests wait for the unread mark on the tab label, read the text of every row by binding a
 * fresh holder for each position, drag the list to trigger paging, and tap rows to open photos,
 * quests and rewards. readerFeed seeds far-off missions and signs in a new user, then waits for a
 * first page of exactly 16 rows, which is the count the paging tests build on.
 */
package com.elmeria.questdroid.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityFragmentTest {
    /**
     * One day in milliseconds, used to date seeded quests.
     */
    private static final long DAY = 86400000L;

    @Test
    public void activityTabListsTheFeedNewestFirstWithoutDuplicatesAndOpensAPhoto() throws Exception {
        Host host = Host.signIn("alice", "alice123");
        ContestsActivity main = (ContestsActivity) host.top();
        TextView label = (TextView) main.tabHost.getTabWidget().getChildTabViewAt(3).findViewById(R.id.tabText);
        int marked = main.getResources().getColor(R.color.tab_text_color_new_notification);
        // The label taking the notification color means unread items were found; clicking the tab
        // must then change the color back.
        host.runUntil("the unread mark", () -> label.getCurrentTextColor() == marked);

        main.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        // feed(main) stays null until the tab's fragment has been added under the tag "activity",
        // so it is checked before the count.
        host.runUntil("the feed", () -> feed(main) != null && feed(main).recyclerView.getAdapter().getItemCount() > 0);
        host.settle();
        ActivityFragment feed = feed(main);
        assertNotEquals(marked, label.getCurrentTextColor());

        // The seed's items of alice's last 28 days, newest first (items of equal date left out).
        List<String> rows = rows(feed.recyclerView);
        // Each row is checked in list order against the six expected prefixes, so the collected
        // list keeps the feed's order, and a row shown twice would appear twice and fail the
        // comparison.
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
        // The reloaded rows must equal the earlier ones exactly, so a reload that appended to the
        // list instead of replacing it would fail here.
        assertEquals(rows, rows(feed.recyclerView));

        int liked = rows.indexOf("bob liked your photo.");
        // The row is scrolled to first because findViewHolderForAdapterPosition returns null for a
        // row that is not laid out.
        feed.recyclerView.scrollToPosition(liked);
        host.settle();
        feed.recyclerView.findViewHolderForAdapterPosition(liked).itemView.performClick();
        host.runUntil("the photo page", () -> host.screen() instanceof PhotoFragment);
        // The comment content on the photo page tells which photo was opened.
        assertEquals("Maple carpet", ((PhotoFragment) host.screen()).questComment.content);
    }

    @Test
    public void scrollingPastTheMiddleLoadsTheNextPage() throws Exception {
        // readerFeed waits for a 16-row first page, so a count above 16 means a second page was
        // appended.
        Host host = readerFeed(14);
        RecyclerView list = feed((ContestsActivity) host.top()).recyclerView;
        host.runUntil("the next page", () -> {
            // The drag is repeated on every poll until the count grows.
            drag(list);
            return list.getAdapter().getItemCount() > 16;
        });
    }

    @Test
    public void theFeedKeepsPagingAfterAScreenOnTopAndAnotherTabWhileAPageLoads() throws Exception {
        Host host = readerFeed(30);
        ContestsActivity main = (ContestsActivity) host.top();
        // A translucent screen shown over the feed and closed: paused and resumed, never stopped.
        host.stack.get(0).pause().resume();

        ActivityFragment feed = feed(main);
        host.runUntil("the second page's request", () -> {
            drag(feed.recyclerView);
            // Idling the main looper inside the poll lets posted scroll work run, so loadingMore
            // can be set before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            return feed.loadingMore;
        });
        // Another tab while the second page loads.
        main.tabHost.getTabWidget().getChildTabViewAt(0).performClick();
        host.settle();
        main.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        host.runUntil("the second page", () -> feed.recyclerView.getAdapter().getItemCount() == 32);
        // A further drag must then still load a third page.
        host.runUntil("the third page", () -> {
            drag(feed.recyclerView);
            return feed.recyclerView.getAdapter().getItemCount() > 32;
        });
    }

    @Test
    public void aNotificationOpensItsOwnQuestOrRewardOverAnotherOnesScreen() throws Exception {
        // The quest began 12 days ago, and the user's photo entered in it is the source of the
        // "You won 10" row tapped below, whose 10 matches the third argument.
        long won = Host.server().addQuest("Second prize", System.currentTimeMillis() - 12 * DAY, 10, null, null);
        Host.server().addPhoto("alice", won, "My entry");
        Host host = Host.signIn("alice", "alice123");
        ContestsActivity main = (ContestsActivity) host.top();
        main.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        host.runUntil("the feed", () -> feed(main) != null && feed(main).recyclerView.getAdapter().getItemCount() > 0);
        host.settle();

        // Each tap happens while a detail screen is already open; the second quest must replace
        // the first on screen and not be ignored.
        tap(host, feed(main), "New Mission: Street Food");
        host.runUntil("Street Food", () -> host.screen() instanceof ContestDetailFragment && ((ContestDetailFragment) host.screen()).quest.name.equals("Street Food"));
        tap(host, feed(main), "New Mission: Golden Gate Fog");
        host.runUntil("Golden Gate Fog", () -> ((ContestDetailFragment) host.screen()).quest.name.equals("Golden Gate Fog"));

        tap(host, feed(main), "You won 40");
        host.runUntil("the first reward", () -> host.screen() instanceof RewardFragment);
        // The first reward's id is kept so the next wait can tell when a different reward is
        // shown.
        Long first = ((RewardFragment) host.screen()).reward.id;
        tap(host, feed(main), "You won 10");
        host.runUntil("the second reward", () -> !((RewardFragment) host.screen()).reward.id.equals(first));
    }

    /**
     * A new user's feed, its first page shown, whose oldest items are the given number of missions
     * far from anyone, begun near the end of the feed's 28 days.
     */
    private static Host readerFeed(int missions) throws Exception {
        for (int i = 0; i < missions; i++) {
            // Each mission began 27.5 days ago (27 * DAY + DAY / 2), just inside the feed's 28-day
            // window.
            Host.server().addQuest("Far mission " + i, System.currentTimeMillis() - 27 * DAY - DAY / 2, 30, -60.0, 0.0);
        }
        Host.server().addUser("reader", "reader@questdroid.example", "reader123");
        Host host = Host.signIn("reader", "reader123");
        ContestsActivity main = (ContestsActivity) host.top();
        main.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        host.runUntil("the first page", () -> feed(main) != null && feed(main).recyclerView.getAdapter().getItemCount() == 16);
        host.settle();
        return host;
    }

    /** Taps the feed's row whose text starts so. */
    private static void tap(Host host, ActivityFragment feed, String start) {
        List<String> rows = rows(feed.recyclerView);
        int i = 0;
        // If no row starts with the text, rows.get throws IndexOutOfBoundsException and the test
        // fails.
        while (!rows.get(i).startsWith(start)) {
            i++;
        }
        // Scrolled to first so the holder exists when it is looked up.
        feed.recyclerView.scrollToPosition(i);
        host.settle();
        feed.recyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** A finger drawn up over half the list, held still before it is lifted (no fling). */
    private static void drag(RecyclerView list) {
        // The MOVE 10 ms after DOWN goes from three quarters to one quarter of the height, for
        // example from 600 to 200 on an 800-pixel list; the UP comes at the same point 990 ms
        // later, so the release speed is near zero.
        long t = SystemClock.uptimeMillis();
        int x = list.getWidth() / 2, from = list.getHeight() * 3 / 4, to = list.getHeight() / 4;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, to, 0));
    }

    private static ActivityFragment feed(ContestsActivity main) {
        // Returns null until the feed tab has been shown once.
        return (ActivityFragment) main.getSupportFragmentManager().findFragmentByTag("activity");
    }

    /** The text of every row, in list order. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A new holder is bound for each position instead of reading the laid-out children, so
            // rows off screen are read too; view type 0 is used for every row.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            // Trimmed so the prefix checks do not depend on surrounding spaces.
            rows.add(((TextView) holder.itemView.findViewById(R.id.text)).getText().toString().trim());
        }
        return rows;
    }

    private static View navigation(Toolbar toolbar) {
        // The toolbar's first ImageButton child is taken as its navigation button; if there is
        // none, an AssertionError fails the test.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }
}
