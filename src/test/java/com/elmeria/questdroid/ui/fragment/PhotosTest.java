/*
 * Every test adds its own user through newUser, so coins, ratings and reports start from zero, and
 * checks results both on screen and directly on the server object kept from setUp. ratingTab
 * selects tab index 1 and waits until a row is laid out, openPhoto taps the first row's image and
 * checks that the page shows that item, and openComments and dialog reach the comments page and
 * the report dialog from there. touch taps a rating bar at a fraction of its width.
 */
package com.elmeria.questdroid.ui.fragment;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.elmeria.questdroid.Host;
import com.elmeria.questdroid.R;
import com.elmeria.questdroid.model.entity.QuestComment;
import com.elmeria.questdroid.ui.activity.ContestsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo page, its comments and report dialog, and the rating tab, reached as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    /**
     * The counter is static because JUnit makes a new instance for every test; it keeps user names
     * unique across the whole run.
     */
    private static int users;
    private GameServer server;
    /**
     * Name of the user newUser last added; the coins(name) checks use it.
     */
    private String name;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        // Croutons left queued by an earlier test would hold back the ones shown here.
        Crouton.cancelAllCroutons();
    }

    @Test
    public void ratingOnThePhotoPageReachesTheServerAndShowsWhenReopened() throws Exception {
        Host host = newUser();
        RatingFragment tab = ratingTab(host);
        PhotoFragment page = openPhoto(host, tab);
        host.settle();
        // A new user's photo page starts with no rating.
        assertEquals(0f, page.rating.getRating(), 0f);

        // Touched at 0.7 of the width; the exact star count is not checked, only that it is above
        // zero.
        touch(page.rating, 0.7f);
        float given = page.rating.getRating();
        assertTrue(given > 0);
        // The coin text starts with the count and a space, so "1 " means one coin was credited,
        // which the server must agree with.
        host.runUntil("the rating's coin", () -> page.coin.getText().toString().startsWith("1 "));
        assertEquals(1, server.coins(name));

        host.top().onBackPressed();
        host.runUntil("the rating tab", () -> host.screen() == null);
        PhotoFragment again = openPhoto(host, tab);
        // The reopened page must show exactly the same rating value.
        host.runUntil("the stored rating", () -> again.rating.getRating() == given);
    }

    @Test
    public void postedCommentIsListedAndAnEmptyOneIsRefused() throws Exception {
        Host host = newUser();
        RatingFragment tab = ratingTab(host);
        PhotoFragment page = openPhoto(host, tab);
        long photoId = page.questComment.id;
        // The server's count is read before the comments are opened; the listed comments must
        // reach that number.
        int before = server.commentCount(photoId);
        CommentsFragment comments = openComments(host, page);
        host.runUntil("the comments", () -> comments.adapter.getCount() == before);

        // Text of spaces only must be refused with the empty_comment message and add nothing to
        // the list.
        comments.commentTab.setText("  ");
        comments.submit.performClick();
        host.runUntil("the empty comment message", () -> Host.shows(host.top(), host.top().getString(R.string.empty_comment)));
        assertEquals(before, comments.adapter.getCount());

        comments.commentTab.setText("Nice light");
        comments.submit.performClick();
        // Checked straight after the click, with no wait: the new comment is listed at index
        // before before the server has answered.
        assertEquals("Nice light", comments.adapter.getItem(before).content);
        host.runUntil("the comment on the server", () -> server.commentCount(photoId) == before + 1);

        host.top().onBackPressed();
        host.runUntil("the photo page", () -> host.screen() instanceof PhotoFragment);
        // Comments reopened from the photo page must include the new one from the server, at the
        // same index.
        CommentsFragment reopened = openComments(host, (PhotoFragment) host.screen());
        host.runUntil("the comment listed", () -> reopened.adapter.getCount() == before + 1
                && "Nice light".equals(reopened.adapter.getItem(before).content));
    }

    @Test
    public void aCommentTheServerRefusesIsTakenOffTheListWithItsError() throws Exception {
        Host host = newUser();
        CommentsFragment comments = openComments(host, openPhoto(host, ratingTab(host)));
        host.settle();
        int before = comments.adapter.getCount();
        // After the reset the server refuses the comment with "Please sign in first.", and the
        // list must be back at its earlier count.
        server.reset(); // the session is gone
        comments.commentTab.setText("Nice light");
        comments.submit.performClick();
        host.runUntil("the refusal", () -> Host.shows(host.top(), "Please sign in first."));
        assertEquals(before, comments.adapter.getCount());
    }

    @Test
    public void leavingThePhotoPageBeforeTheRatingAnswersKeepsTheAppRunning() throws Exception {
        Host host = newUser();
        PhotoFragment page = openPhoto(host, ratingTab(host));
        host.settle();
        touch(page.rating, 0.7f);
        // Back is pressed right after the touch, before the server answers; the rating must still
        // reach the server, and no screen may be left over the tab.
        host.top().onBackPressed();
        host.runUntil("the rating on the server", () -> server.coins(name) == 1);
        host.settle();
        assertEquals(null, host.screen());
    }

    @Test
    public void aReportTheServerRefusesShowsItsAnswer() throws Exception {
        // Another user's photo on a quest begun a day ago; the reset below removes it before the
        // report is sent.
        server.addUser("photos-gone", "gone@photos.example", "secret123");
        server.addPhoto("photos-gone", server.addQuest("Gone", System.currentTimeMillis() - 86400000L, 10, null, null), "Soon gone");
        Host host = newUser();
        PhotoFragment page = openPhoto(host, ratingTab(host));
        page.reportButton.performClick();
        host.runUntil("the report dialog", () -> dialog(host) != null && dialog(host).getView() != null);
        server.reset(); // the photo is gone
        // button1 is the first reason; the server's refusal must be shown as its raw JSON body,
        // and each poll moves the looper on a second so the croutons shown before it can pass.
        dialog(host).getView().findViewById(R.id.button1).performClick();
        host.runUntil("the server's answer after the thanks", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return Host.shows(host.top(), "{\"success\":false,\"message\":\"No such photo.\"}");
        });
    }

    @Test
    public void eachReportReasonReachesTheServerWithItsCategory() throws Exception {
        Host host = newUser();
        PhotoFragment page = openPhoto(host, ratingTab(host));
        long photoId = page.questComment.id;
        // The button at index i must be stored with category i + 1; for example button3 is stored
        // as "3".
        int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4};
        for (int i = 0; i < buttons.length; i++) {
            int reports = server.spamCategories(photoId).size();
            page.reportButton.performClick();
            host.runUntil("the report dialog", () -> dialog(host) != null && dialog(host).getView() != null);
            dialog(host).getView().findViewById(buttons[i]).performClick();
            host.runUntil("the report on the server", () -> server.spamCategories(photoId).size() == reports + 1);
            List<String> categories = server.spamCategories(photoId);
            assertEquals(String.valueOf(i + 1), categories.get(categories.size() - 1));
            host.runUntil("the thanks", () -> dialog(host) == null && Host.shows(host.top(), host.top().getString(R.string.text_spam_messaging)));
            // Cancelling the thanks crouton keeps it from holding back the next round's.
            Crouton.cancelAllCroutons();
        }
    }

    @Test
    public void ratingARecommendedPhotoRaisesTheCoinCount() throws Exception {
        Host host = newUser();
        RatingFragment tab = ratingTab(host);
        // A new user's coin header starts with "0 ".
        assertTrue(tab.coinView.getText().toString().startsWith("0 "));

        // Touched at half the width of the first row's rating bar.
        touch(row(tab).rating, 0.5f);
        host.runUntil("the coin in the header", () -> tab.coinView.getText().toString().startsWith("1 "));
        assertEquals(1, server.coins(name));
        // The user object held by the activity must show the new coin too.
        assertEquals(1, ((ContestsActivity) host.top()).user.coin.intValue());
    }

    @Test
    public void theRatingListLoadsEachFurtherPageOnceAtItsEnd() throws Exception {
        server.addUser("photos-pager", "pager@photos.example", "secret123");
        // 13 photos on a quest begun 60 days ago; the first page shows 12 items, so at least one
        // more page exists.
        long quest = server.addQuest("Pages of photos", System.currentTimeMillis() - 60 * 86400000L, 10, null, null);
        for (int i = 0; i < 13; i++) {
            server.addPhoto("photos-pager", quest, "Page photo " + i);
        }
        Host host = newUser();
        RatingFragment tab = ratingTab(host);
        host.runUntil("the first page", () -> tab.currentPage != null);
        assertEquals(12, tab.adapter.getCount());

        // For each page after the first, up to the first page's totalPages, the last shown row is
        // selected and the count must grow.
        for (int page = 1; page < tab.currentPage.totalPages; page++) {
            int shown = tab.adapter.getCount();
            tab.listView.setSelection(shown - 1);
            host.runUntil("the next page", () -> tab.adapter.getCount() > shown);
        }
        host.settle();
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < tab.adapter.getCount(); i++) {
            // add returns false for an id already seen, so any row loaded twice fails the test.
            assertTrue(ids.add(tab.adapter.getItem(i).id));
        }
        assertTrue(tab.currentPage.lastPage);
        // Every element the server reports must be listed exactly once.
        assertEquals(tab.currentPage.totalElements, ids.size());
    }

    private Host newUser() throws Exception {
        // Names run photos1, photos2 and so on.
        name = "photos" + (++users);
        server.addUser(name, name + "@photos.example", "secret123");
        return Host.signIn(name, "secret123");
    }

    private static RatingFragment ratingTab(Host host) {
        ContestsActivity main = (ContestsActivity) host.top();
        main.tabHost.setCurrentTab(1);
        host.runUntil("the rating tab's photos", () -> {
            RatingFragment tab = (RatingFragment) main.getSupportFragmentManager().findFragmentByTag("rating");
            // row(tab) is non-null once a row has been laid out with its item as tag.
            return tab != null && tab.listView != null && row(tab) != null;
        });
        return (RatingFragment) main.getSupportFragmentManager().findFragmentByTag("rating");
    }

    private static PhotoFragment openPhoto(Host host, RatingFragment tab) {
        QuestComment first = tab.adapter.getItem(0);
        row(tab).image.performClick();
        host.runUntil("the photo page", () -> host.screen() instanceof PhotoFragment && ((PhotoFragment) host.screen()).rating != null);
        PhotoFragment page = (PhotoFragment) host.screen();
        // The page must show the item that was first in the list.
        assertEquals(first.id, page.questComment.id);
        return page;
    }

    private static CommentsFragment openComments(Host host, PhotoFragment page) {
        page.commentButton.performClick();
        // commentTab being set means the comments fragment's view has been created.
        host.runUntil("the comments page", () -> host.screen() instanceof CommentsFragment && ((CommentsFragment) host.screen()).commentTab != null);
        return (CommentsFragment) host.screen();
    }

    private static android.support.v4.app.DialogFragment dialog(Host host) {
        // Found by the tag "reportPage"; null once the dialog has been dismissed.
        return (android.support.v4.app.DialogFragment) ((ContestsActivity) host.top()).getSupportFragmentManager().findFragmentByTag("reportPage");
    }

    /** The first row of the rating list, as laid out. */
    private static ContestDetailFragment.ContestDetailItem row(RatingFragment tab) {
        return find(tab.listView);
    }

    /**
     * Searches the view tree depth-first and returns the tag of the first view whose tag is a
     * ContestDetailItem, or null when none has one.
     */
    private static ContestDetailFragment.ContestDetailItem find(View view) {
        if (view.getTag() instanceof ContestDetailFragment.ContestDetailItem) {
            return (ContestDetailFragment.ContestDetailItem) view.getTag();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ContestDetailFragment.ContestDetailItem found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A user's tap on the rating bar at the given fraction of its width. */
    private static void touch(RatingBar bar, float fraction) {
        long now = SystemClock.uptimeMillis();
        float x = bar.getWidth() * fraction, y = bar.getHeight() / 2f;
        // The UP follows the DOWN 50 ms later at the same point.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
