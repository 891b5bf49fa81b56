/*
 * Follows a new user from the quest tab to one quest's detail screen and through the screen's
 * list, grid and rules modes. row scrolls the detail list by a third of its height at a time until
 * a position is laid out, and tap sends a press and a release at one point. The test uses both on
 * the first photo's rating bar, the navbar's grid and rules buttons and the row counts of each
 * mode, checks the rating through a sessionless GET to the server, and ends on the camera screen.
 */
package com.elmeria.questdroid.ui.fragment;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elmeria.questdroid.Host;
import com.elmeria.questdroid.R;
import com.elmeria.questdroid.model.entity.Quest;
import com.elmeria.questdroid.provider.SnaapiqProvider.Quests;
import com.elmeria.questdroid.ui.activity.CameraActivity;
import com.elmeria.questdroid.ui.adapter.ContestDetailAdapter;
import com.elmeria.questdroid.ui.adapter.holder.ContestDetailNavBarHolder;
import com.elmeria.questdroid.ui.adapter.holder.ContestDetailRulesHolder;
import com.elmeria.questdroid.ui.adapter.holder.PhotoGridItemHolder;
import com.elmeria.questdroid.ui.adapter.holder.PhotoListItemHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContestDetailFragmentTest {

    /** Scrolls the list towards the row until the row at position is laid out, and returns its holder. */
    static RecyclerView.ViewHolder row(Host host, RecyclerView list, int position) {
        // When the holder is missing, the scroll direction comes from the first laid-out child:
        // asked for position 3 with child 0 at the top, it scrolls down by height / 3; with no
        // children the first position counts as 0, so it also scrolls down.
        host.runUntil("row " + position, () -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                int first = list.getChildCount() == 0 ? 0 : list.getChildAdapterPosition(list.getChildAt(0));
                list.scrollBy(0, (position < first ? -1 : 1) * list.getHeight() / 3);
            }
            return holder != null;
        });
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * The UP follows the DOWN at the same point 50 ms later, making a short tap.
     */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tappingACardShowsThePhotosInListAndGridAndTheRulesAndPostsARating() throws Exception {
        Host.server().addUser("dora", "dora@questdroid.example", "dora123");
        // Quest 1's photos are fetched up front to know the expected row counts and the first
        // photo's id and rating total.
        JsonArray photos = ContestFragmentTest.get("/quest/1/comment?isMedia=true&page.size=15").getAsJsonArray("content");
        // Clearing the stored quests makes the tab list them again from the server.
        RuntimeEnvironment.getApplication().getContentResolver().delete(Quests.contentUri, null, null);
        Host host = Host.signIn("dora", "dora123");
        ContestFragment tab = ContestFragmentTest.questTab(host);
        RecyclerView quests = tab.questList;
        // Scrolls down, a page at a time, until the card is listed.
        host.runUntil("the City Lights card", () -> {
            List<String> names = ContestFragmentTest.listedNames(tab);
            int count = quests.getAdapter().getItemCount();
            // It scrolls to the last item only when every stored quest is listed and the card is
            // not among them, so each scroll asks for one more page; the wait ends once the card
            // is both stored and listed.
            if (count > 0 && count == names.size() && !names.contains("City Lights")) {
                quests.scrollToPosition(count - 1);
            }
            return count == names.size() && names.contains("City Lights");
        });
        int position = ContestFragmentTest.listedNames(tab).indexOf("City Lights");
        quests.scrollToPosition(position);
        host.runUntil("the card laid out", () -> quests.findViewHolderForAdapterPosition(position) != null);
        quests.findViewHolderForAdapterPosition(position).itemView.performClick();

        host.runUntil("the quest detail", () -> host.screen() instanceof ContestDetailFragment);
        ContestDetailFragment detail = (ContestDetailFragment) host.screen();
        RecyclerView list = detail.recyclerView;
        ContestDetailAdapter adapter = (ContestDetailAdapter) list.getAdapter();
        // In list mode the adapter holds two leading rows, the header and the navbar, plus two
        // rows per photo; three photos, for example, give 8.
        host.runUntil("the photos", () -> adapter.getItemCount() == 2 + 2 * photos.size());
        TextView title = (TextView) row(host, list, 0).itemView.findViewById(R.id.title);
        assertEquals("City Lights", title.getText().toString());

        // List: the first photo's rating row; five stars tapped reach the server.
        long photoId = photos.get(0).getAsJsonObject().get("id").getAsLong();
        int votes = photos.get(0).getAsJsonObject().get("rateTotal").getAsInt();
        // Position 3 is in the first photo's pair of rows (positions 2 and 3) and holds its image
        // and rating bar.
        PhotoListItemHolder photo = (PhotoListItemHolder) row(host, list, 3);
        ContestFragmentTest.imageShown(host, photo.image);
        RatingBar rating = photo.rating;
        // A touch 2 pixels from the right edge, at mid-height, picks the highest star.
        tap(rating, rating.getWidth() - 2, rating.getHeight() / 2f);
        // The server is polled until the photo with the first photo's id is still first and its
        // rateTotal is one higher; the lambda catches the checked exceptions of the GET and
        // rethrows them as an AssertionError.
        host.runUntil("the rating on the server", () -> {
            try {
                JsonObject first = ContestFragmentTest.get("/quest/1/comment?isMedia=true&page.size=15").getAsJsonArray("content").get(0).getAsJsonObject();
                return first.get("id").getAsLong() == photoId && first.get("rateTotal").getAsInt() == votes + 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Grid: one cell a photo after the header and navbar.
        ContestDetailNavBarHolder navbar = (ContestDetailNavBarHolder) row(host, list, 1);
        navbar.itemView.findViewById(R.id.list_grid_button).performClick();
        host.settle();
        // Grid mode holds the header and the navbar plus one cell per photo, so the last cell is
        // at 1 + photos.size().
        assertEquals(2 + photos.size(), adapter.getItemCount());
        RecyclerView.ViewHolder cell = row(host, list, 2);
        assertTrue(cell instanceof PhotoGridItemHolder);
        ContestFragmentTest.imageShown(host, (ImageView) cell.itemView.findViewById(R.id.grid_image));
        assertTrue(row(host, list, 1 + photos.size()) instanceof PhotoGridItemHolder);

        // Rules: one row with the contest rules.
        ((ContestDetailNavBarHolder) row(host, list, 1)).itemView.findViewById(R.id.rules_button).performClick();
        host.settle();
        // Rules mode holds the header, the navbar and one rules row, three in all.
        assertEquals(3, adapter.getItemCount());
        RecyclerView.ViewHolder rules = row(host, list, 2);
        assertTrue(rules instanceof ContestDetailRulesHolder);
        assertEquals(host.top().getString(R.string.contest_rules), ((TextView) rules.itemView).getText().toString());

        // The library button opens the camera screen for this quest.
        detail.galleryButton.performClick();
        host.runUntil("the camera screen", () -> host.top() instanceof CameraActivity);
        // The camera screen's intent carries the quest as a parcelable under "QUEST".
        assertEquals("City Lights", ((Quest) host.top().getIntent().getParcelableExtra("QUEST")).name);
    }
}
