/*
 * Tests the quest tab, whose list is read from the quests content provider in serverOrder and
 * pages in from the server as the user scrolls. The helpers here are also used by other tests in
 * this package: questTab waits for the fragment tagged "contests", get and serverPage read the API
 * endpoint directly without a session, listedNames reads the provider's rows, and imageShown moves
 * the main looper forward until an image view has a drawable.
 */
package com.elmeria.questdroid.ui.fragment;

import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeria.questdroid.Host;
import com.elmeria.questdroid.R;
import com.elmeria.questdroid.provider.SnaapiqProvider.Quests;
import com.elmeria.questdroid.ui.activity.ContestsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContestFragmentTest {

    static ContestFragment questTab(Host host) {
        // The tab's fragment appears only after sign-in, so the top activity's fragment manager is
        // polled for the tag "contests".
        host.runUntil("the quest tab", () -> ((ContestsActivity) host.top()).getSupportFragmentManager().findFragmentByTag("contests") != null);
        return (ContestFragment) ((ContestsActivity) host.top()).getSupportFragmentManager().findFragmentByTag("contests");
    }

    /** What the stand-in answers a GET without a session, as a guest would see it. */
    static JsonObject get(String path) throws Exception {
        // The base URL is the app's api_endpoint string resource; the body is read as UTF-8 and
        // must be a JSON object.
        URL url = new URL(host().getString(R.string.api_endpoint) + path);
        return new JsonParser().parse(new InputStreamReader(url.openStream(), "UTF-8")).getAsJsonObject();
    }

    /** The names of one page of global quests, as the stand-in serves them. */
    static List<String> serverPage(int page) throws Exception {
        // Only quests with status 2 are asked for, 20 a page; the tests call page 1 the first
        // page.
        JsonArray content = get("/quest?minStatus=2&maxStatus=2&page.size=20&page.page=" + page).getAsJsonArray("content");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < content.size(); i++) {
            names.add(content.get(i).getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    /** Lets time pass, so Picasso hands over its batched results, until the view shows an image. */
    static void imageShown(Host host, ImageView view) {
        host.runUntil("an image", () -> {
            // Each poll moves the main looper's clock on by 100 ms, so delayed posts on it run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view.getDrawable() != null;
        });
    }

    static android.app.Application host() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    static List<String> listedNames(ContestFragment tab) {
        List<String> names = new ArrayList<>();
        // Stored names are read in ascending serverOrder, and the cursor is closed once they have
        // all been read.
        Cursor c = tab.getActivity().getContentResolver().query(Quests.contentUri, new String[]{"name"}, null, null, "serverOrder ASC");
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    @Test
    public void listsTheQuestsInServerOrderAndLoadsPageTwoWhenScrolledPastHalf() throws Exception {
        long now = System.currentTimeMillis();
        // 21 quests, each a second older than the one before, fill page 1 with 20 and leave one
        // for page 2; both pages are read from the server before sign-in.
        for (int i = 0; i < 21; i++) {
            Host.server().addQuest("Paging quest " + i, now - 60000 - i * 1000, 5, null, null);
        }
        List<String> page1 = serverPage(1), page2 = serverPage(2);
        // A fresh install: no quests kept from an earlier launch in this process.
        host().getContentResolver().delete(Quests.contentUri, null, null);
        Host host = Host.signIn("alice", "alice123");
        ContestFragment tab = questTab(host);
        RecyclerView list = tab.questList;
        // The wait also needs a laid-out child, so that child 0 can be read right after it.
        host.runUntil("the first page", () -> list.getAdapter().getItemCount() == 20 && list.getChildCount() > 0);

        assertEquals(page1, listedNames(tab));
        TextView name = (TextView) list.getChildAt(0).findViewById(R.id.mission_name);
        assertEquals(page1.get(0), name.getText().toString());
        imageShown(host, (ImageView) list.getChildAt(0).findViewById(R.id.image1));

        // Position 12 is past the middle of the 20 listed items, which must start the request for
        // page two.
        list.scrollToPosition(12);
        host.runUntil("the second page", () -> list.getAdapter().getItemCount() > 20);
        host.settle();
        List<String> all = new ArrayList<>(page1);
        all.addAll(page2);
        // The stored names must be page 1 followed by page 2, in order and with nothing else.
        assertEquals(all, listedNames(tab));
    }

    @Test
    public void aPageThatArrivesWhileTheListIsPausedLetsTheNextOneLoad() throws Exception {
        long now = System.currentTimeMillis();
        // 41 quests make pages of 20, 20 and 1, so a third page exists beyond 40 items.
        for (int i = 0; i < 41; i++) {
            Host.server().addQuest("Paging quest " + i, now - 60000 - i * 1000, 5, null, null);
        }
        host().getContentResolver().delete(Quests.contentUri, null, null);
        Host host = Host.signIn("alice", "alice123");
        ContestFragment tab = questTab(host);
        RecyclerView list = tab.questList;
        host.runUntil("the first page", () -> list.getAdapter().getItemCount() == 20 && list.getChildCount() > 0);

        list.scrollToPosition(12);
        // The looper is idled 20 ms per poll until the fragment's loading flag shows that the
        // page-two request is out.
        host.runUntil("the second page's request", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return tab.loading;
        });
        // A translucent screen over the list until the page is in.
        host.stack.get(0).pause();
        // Page two comes in while the activity is paused; the third-page wait then checks that
        // this did not keep later pages from loading.
        host.runUntil("the second page", () -> list.getAdapter().getItemCount() == 40);
        host.stack.get(0).resume();
        // Position 32 is past the middle of 40 items.
        list.scrollToPosition(32);
        host.runUntil("the third page", () -> list.getAdapter().getItemCount() > 40);
    }

    @Test
    public void aCardTakesTapsAgainAfterItsDetailOrAnError() throws Exception {
        // Begun a second ago, this quest is expected as the first card.
        Host.server().addQuest("Gone quest", System.currentTimeMillis() - 1000, 5, null, null);
        Host host = Host.signIn("alice", "alice123");
        RecyclerView list = questTab(host).questList;
        host.runUntil("the first card", () -> list.getChildCount() > 0);
        assertEquals("Gone quest", ((TextView) list.getChildAt(0).findViewById(R.id.mission_name)).getText().toString());
        View card = list.getChildAt(0).findViewById(R.id.card_view);
        card.performClick();
        host.runUntil("the quest detail", () -> host.screen() instanceof ContestDetailFragment);
        host.top().onBackPressed();
        // A null screen means no fragment is shown over the tab's list.
        host.runUntil("the list", () -> host.screen() == null);
        assertTrue(card.isClickable());

        // After the reset the server no longer has the quest, so tapping it must show "No such
        // mission." and leave the card clickable.
        Host.server().reset(); // the quest is gone from the server
        card.performClick();
        host.runUntil("the error", () -> Host.shows(host.top(), "No such mission."));
        assertTrue(card.isClickable());
    }

    @Test
    public void aboutOpensFromTheMenu() throws Exception {
        Host host = Host.signIn("bob", "bob123");
        ContestFragment tab = questTab(host);
        // The test waits until the About item exists before triggering it.
        host.runUntil("the toolbar menu", () -> tab.toolbar.getMenu().findItem(R.id.action_about) != null);
        tab.toolbar.getMenu().performIdentifierAction(R.id.action_about, 0);
        host.runUntil("the about screen", () -> host.screen() instanceof AboutFragment);
    }
}
