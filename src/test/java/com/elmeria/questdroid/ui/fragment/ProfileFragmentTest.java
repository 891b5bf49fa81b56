/*
 * Drives the profile screens inside ContestsActivity under Robolectric against the GameServer from
 * Host.server(): the signed-in user's own profile tab, another user's profile reached from a rated
 * photo, paging through that user's photos, rewards opening WebActivity, and the profile editor.
 * Static helpers walk the app to each screen and wait with Host.runUntil, which keeps running the
 * app until a condition holds. Each walk goes through the real fragments: ownProfile switches
 * tabs, profileFromFirstRatedPhoto goes through firstRatedPhoto, and editor goes through
 * ownProfile. Tests that add users build names with newName, so repeated runs against the same
 * server data don't collide. The static server field is refreshed before every test.
 */
package com.elmeria.questdroid.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elmeria.questdroid.Host;
import com.elmeria.questdroid.R;
import com.elmeria.questdroid.ui.activity.ContestsActivity;
import com.elmeria.questdroid.ui.activity.WebActivity;
import com.elmeria.questdroid.utility.TextValidation;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import gameserver.GameServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    /**
     * Static so the static helpers, editor among them, can add users; startServer reassigns it
     * before each test.
     */
    static GameServer server;

    @Before
    public void startServer() throws Exception {
        server = Host.server();
    }

    /** Opens the profile tab (index 4) and waits for its first pages of photos, quests and rewards. */
    static ProfileFragment ownProfile(Host host) {
        ContestsActivity main = (ContestsActivity) host.top();
        main.tabHost.setCurrentTab(4);
        host.runUntil("the profile tab", () -> main.getSupportFragmentManager().findFragmentByTag("profile") != null);
        ProfileFragment profile = (ProfileFragment) main.getSupportFragmentManager().findFragmentByTag("profile");
        host.runUntil("the first pages", () -> profile.photoPage != null && profile.questPage != null && profile.rewardPage != null);
        return profile;
    }

    /** The row at the adapter position, once the list has laid it out. */
    static View row(Host host, RecyclerView list, int position) {
        host.runUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Casts without checking, so the id must name a TextView inside the row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ownProfileTabShowsTheUsersPhotosQuestsAndRewards() throws Exception {
        // Position 0 holds the header and position 1 the row with the list, mission and reward
        // buttons, so content rows start at 2, which is why counts below are 2 plus the page
        // total.
        Host host = Host.signIn("alice", "alice123");
        ContestsActivity main = (ContestsActivity) host.top();
        ProfileFragment profile = ownProfile(host);
        RecyclerView list = profile.recyclerView;

        assertEquals(View.GONE, profile.backButton.getVisibility());
        assertEquals(View.VISIBLE, main.tabHost.getTabWidget().getVisibility());
        View header = row(host, list, 0);
        assertEquals("alice", text(header, R.id.profile_username));
        // The coin text is expected to start with the server's coin count followed by a space, for
        // example "120 " followed by whatever label the layout adds.
        assertTrue(text(header, R.id.profile_coin).startsWith(server.coins("alice") + " "));
        assertEquals(View.VISIBLE, header.findViewById(R.id.edit_button).getVisibility());

        // Photos first, as a list; the photo button again shows them as a grid.
        assertEquals(2 + profile.photoPage.totalElements, list.getAdapter().getItemCount());
        assertEquals(2, list.getAdapter().getItemViewType(2));
        row(host, list, 1).findViewById(R.id.list_button).performClick();
        assertEquals(3, list.getAdapter().getItemViewType(2));

        row(host, list, 1).findViewById(R.id.mission_button).performClick();
        assertEquals(2 + profile.questPage.totalElements, list.getAdapter().getItemCount());
        // Waits for view type 4 at position 2 so the rows read below belong to the quest list and
        // not to rows left over from the photo list.
        host.runUntil("the quest rows", () -> list.findViewHolderForAdapterPosition(2) != null
                && list.getAdapter().getItemViewType(2) == 4);
        // Quest order is not fixed, so every row is checked and the match is ORed in; one row
        // ending in "Autumn Leaves" is enough.
        boolean autumn = false;
        for (int i = 2; i < list.getAdapter().getItemCount(); i++) {
            autumn |= text(row(host, list, i), R.id.mission_name).endsWith("Autumn Leaves");
        }
        assertTrue(autumn);

        row(host, list, 1).findViewById(R.id.reward_button).performClick();
        host.runUntil("the reward row", () -> list.findViewHolderForAdapterPosition(2) != null
                && list.getAdapter().getItemViewType(2) == 5);
        assertEquals("Autumn Leaves: $15 photo book", text(row(host, list, 2), R.id.reward_item_text));
    }

    /** Opens the first photo of the rating tab, then its owner's profile from the photo page. */
    static ProfileFragment profileFromFirstRatedPhoto(Host host) {
        firstRatedPhoto(host).avatarClickArea.performClick();
        host.runUntil("the owner's profile", () -> host.screen() instanceof ProfileFragment && ((ProfileFragment) host.screen()).photoPage != null);
        return (ProfileFragment) host.screen();
    }

    /**
     * The photo opened is the first view with item_image that findViewById meets in the rating
     * list's hierarchy; the wait holds until the rating fragment exists and that list has inflated
     * such a view.
     */
    static PhotoFragment firstRatedPhoto(Host host) {
        ContestsActivity main = (ContestsActivity) host.top();
        main.tabHost.setCurrentTab(1);
        host.runUntil("a photo to rate", () -> {
            RatingFragment rating = (RatingFragment) main.getSupportFragmentManager().findFragmentByTag("rating");
            return rating != null && rating.listView.getWrappedList().findViewById(R.id.item_image) != null;
        });
        RatingFragment rating = (RatingFragment) main.getSupportFragmentManager().findFragmentByTag("rating");
        rating.listView.getWrappedList().findViewById(R.id.item_image).performClick();
        host.runUntil("the photo page", () -> host.screen() instanceof PhotoFragment && host.screen().getView() != null);
        return (PhotoFragment) host.screen();
    }

    @Test
    public void aProfileLeftBeforeItsRefreshAnswersLeavesThePhotoPageShown() throws Exception {
        Host host = Host.signIn("alice", "alice123");
        ContestsActivity main = (ContestsActivity) host.top();
        firstRatedPhoto(host).avatarClickArea.performClick();
        // Runs the pending fragment transaction now, so the profile is attached and resumed, and
        // its refresh is sent, before onBackPressed pops it.
        main.getSupportFragmentManager().executePendingTransactions(); // resumed: the refresh is asked for
        assertTrue(host.screen() instanceof ProfileFragment);
        main.onBackPressed();
        host.settle();
        assertTrue(host.screen() instanceof PhotoFragment);
    }

    @Test
    public void aTappedCommentOpensItsAuthorsProfileWithAnotherProfileBehind() throws Exception {
        // Signs in as a user other than the photo owner; the photo opened from the owner's profile
        // is expected to have exactly one comment, and tapping it should open its author's profile
        // on top of the owner's.
        Host host = Host.signIn("carol", "carol123");
        ProfileFragment bob = profileFromFirstRatedPhoto(host);
        row(host, bob.recyclerView, 2).findViewById(R.id.item_image).performClick();
        host.runUntil("bob's photo", () -> host.screen() instanceof PhotoFragment && host.screen().getView() != null);
        ((PhotoFragment) host.screen()).commentButton.performClick();
        host.runUntil("alice's comment, the only one", () -> host.screen() instanceof CommentsFragment
                && ((CommentsFragment) host.screen()).adapter.getCount() == 1);
        ((CommentsFragment) host.screen()).commentListView.performItemClick(null, 0, 0);
        host.runUntil("alice's profile", () -> host.screen() instanceof ProfileFragment
                && "alice".equals(((ProfileFragment) host.screen()).user.username));
    }

    @Test
    public void anotherUsersProfileOpensFromAPhotoWithTheBackButton() throws Exception {
        Host host = Host.signIn("alice", "alice123");
        ContestsActivity main = (ContestsActivity) host.top();
        ProfileFragment profile = profileFromFirstRatedPhoto(host);
        // The photo page stays in the fragment manager under "PHOTO_FRAGMENT" behind the profile;
        // its questComment supplies the owner to compare against.
        host.runUntil("the photo page behind", () -> main.getSupportFragmentManager().findFragmentByTag("PHOTO_FRAGMENT") != null);
        PhotoFragment photo = (PhotoFragment) main.getSupportFragmentManager().findFragmentByTag("PHOTO_FRAGMENT");
        String owner = photo.questComment.creator.username;
        assertNotEquals("alice", owner);

        // Another user's profile shows its own back button and hides the tab bar, the edit button
        // and the reward button, all the reverse of the own profile.
        assertEquals(View.VISIBLE, profile.backButton.getVisibility());
        assertEquals(View.GONE, main.tabHost.getTabWidget().getVisibility());
        View header = row(host, profile.recyclerView, 0);
        assertEquals(owner, text(header, R.id.profile_username));
        assertEquals(View.GONE, header.findViewById(R.id.edit_button).getVisibility());
        assertEquals(View.GONE, row(host, profile.recyclerView, 1).findViewById(R.id.reward_button).getVisibility());
        row(host, profile.recyclerView, 2);
        // The first photo row's item id must be the id of the photo the profile was opened from.
        assertEquals((long) photo.questComment.id, profile.adapter.getItemId(2));

        profile.backButton.performClick();
        host.runUntil("the photo page again", () -> host.screen() instanceof PhotoFragment);
    }

    @Test
    public void anotherUsersProfilePagesOnThroughThatUsersOwnPhotos() throws Exception {
        String name = newName("many");
        server.addUser(name, name + "@questdroid.example", "secret123");
        // The quest's start time is set 86400000 ms (24 hours) in the past; the 16 photo ids are
        // collected to check the paged rows against.
        long quest = server.addQuest("Sixteen " + name, System.currentTimeMillis() - 86400000L, 10, null, null);
        Set<Long> photos = new HashSet<>();
        for (int i = 0; i < 16; i++) {
            photos.add(server.addPhoto(name, quest, "Photo " + i));
        }
        Host host = Host.signIn("alice", "alice123");
        ProfileFragment profile = profileFromFirstRatedPhoto(host);
        RecyclerView list = profile.recyclerView;
        // 16 photos with only 15 rows at first means the first page holds 15 and one photo is
        // still to be loaded.
        assertEquals(2 + 15, list.getAdapter().getItemCount());

        // Scrolls again on each check so the list keeps reaching its end and triggers the next
        // page; photoPage.number 1 is the second page, counting from zero, and the wait also
        // requires loadingPhotos to be false.
        host.runUntil("the second page", () -> {
            list.scrollBy(0, 2000);
            return profile.photoPage.number == 1 && !profile.loadingPhotos;
        });
        // After the second page all 16 photos are rows, and every id in positions 2 to 17 must be
        // one of the new user's photos.
        assertEquals(2 + 16, list.getAdapter().getItemCount());
        for (int i = 2; i < 2 + 16; i++) {
            assertTrue(photos.contains(list.getAdapter().getItemId(i)));
        }
    }

    @Test
    public void aRewardOpensAndItsClaimOpensTheRewardsPageInWebActivity() throws Exception {
        Host host = Host.signIn("alice", "alice123");
        RecyclerView list = ownProfile(host).recyclerView;
        row(host, list, 1).findViewById(R.id.reward_button).performClick();
        host.runUntil("the reward row", () -> list.findViewHolderForAdapterPosition(2) != null
                && list.getAdapter().getItemViewType(2) == 5);
        // Opens the reward row, expected at view type 5, and checks that the reward screen shows
        // the item text, quest name and an "Expires: " date.
        row(host, list, 2).performClick();
        host.runUntil("the reward", () -> host.screen() instanceof RewardFragment && host.screen().getView() != null);
        RewardFragment reward = (RewardFragment) host.screen();
        assertEquals("$15 photo book", reward.rewardText.getText().toString());
        assertEquals("Autumn Leaves", reward.questName.getText().toString());
        assertTrue(reward.expirationDate.getText().toString().startsWith("Expires: "));

        reward.claimButton.performClick();
        // Claiming does not run WebActivity itself; the started intent is recorded in host.others,
        // and it is then launched in its own Host to check the URL its WebView loads.
        host.runUntil("the reward's page", () -> !host.others.isEmpty());
        Intent web = host.others.get(0).intent;
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(reward.reward.reward_url, web.getStringExtra("url"));
        Activity page = Host.launch(WebActivity.class, web).top();
        assertEquals(reward.reward.reward_url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void webActivityWithoutAUrlSaysSoAndShowsItsDefaultPage() {
        // An empty Intent carries no "url" extra, so the activity must load its default page and
        // show the missing-URL message.
        Host host = Host.launch(WebActivity.class, new Intent());
        host.settle();
        Activity page = host.top();
        assertEquals("https://www.sampleco.example", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(Host.shows(page, page.getString(R.string.generic_activity_web_url_missing)));
    }

    /** Signs in a new user of its own and opens the profile editor from the own profile's header. */
    static ProfileEditFragment editor(Host[] host, String name) throws Exception {
        server.addUser(name, name + "@questdroid.example", "secret123");
        host[0] = Host.signIn(name, "secret123");
        row(host[0], ownProfile(host[0]).recyclerView, 0).findViewById(R.id.edit_button).performClick();
        host[0].runUntil("the profile editor", () -> host[0].screen() instanceof ProfileEditFragment && host[0].screen().getView() != null);
        return (ProfileEditFragment) host[0].screen();
    }

    static String newName(String prefix) {
        // Keeps the last 8 digits of System.nanoTime; for example a reading of 1234567890123 gives
        // 67890123, so newName("edit") returns "edit67890123".
        return prefix + System.nanoTime() % 100000000;
    }

    @Test
    public void anEditedNameIsSavedOnTheServerAndAShortPasswordIsRefused() throws Exception {
        String name = newName("edit");
        Host[] host = new Host[1];
        ProfileEditFragment edit = editor(host, name);
        ContestsActivity main = (ContestsActivity) host[0].top();
        long id = server.userId(name);
        assertEquals(name, edit.usernameText.getText().toString());

        edit.usernameText.setText(name + "x");
        edit.saveBtn.performClick();
        // Waits until the server maps the new name to the same user id, then until the activity's
        // user has taken the new name too.
        host[0].runUntil("the new name on the server", () -> Long.valueOf(id).equals(server.userId(name + "x")));
        host[0].runUntil("the new name in the app", () -> (name + "x").equals(main.user.username));

        // "short" is 5 characters; the app must show exactly the message
        // TextValidation.validatePassword gives for it and leave the button enabled.
        edit.newPswText.setText("short");
        edit.changePswBtn.performClick();
        host[0].settle();
        assertTrue(Host.shows(main, TextValidation.validatePassword("short")));
        assertTrue(edit.changePswBtn.isEnabled());
    }

    @Test
    public void aUsernameOrEmailTheServerCallsTakenIsNotSaved() throws Exception {
        String name = newName("taken");
        Host[] host = new Host[1];
        ProfileEditFragment edit = editor(host, name);
        Activity screen = host[0].top();

        edit.usernameText.setText("bob");
        edit.saveBtn.performClick();
        host[0].runUntil("the refusal", () -> Host.shows(screen, edit.getString(R.string.register_username_taken)) && edit.saveBtn.isEnabled());
        // Croutons are shown one after another, so the first refusal is cancelled to let the
        // second appear without waiting behind it.
        Crouton.cancelAllCroutons();

        edit.usernameText.setText(name);
        edit.emailText.setText("bob@questdroid.example");
        edit.saveBtn.performClick();
        host[0].runUntil("the refusal", () -> Host.shows(screen, edit.getString(R.string.register_email_taken)) && edit.saveBtn.isEnabled());
        // server.userId accepts an email as well as a name; both resolving to the same id shows
        // the refused email was not stored.
        assertEquals(server.userId(name), server.userId(name + "@questdroid.example"));
    }

    @Test
    public void aPickedAvatarIsUploadedAndBecomesTheUsersAvatar() throws Exception {
        Host[] host = new Host[1];
        ProfileEditFragment edit = editor(host, newName("avatar"));
        ContestsActivity main = (ContestsActivity) host[0].top();
        // The public pictures directory is made to exist before the avatar flow starts.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        File picture = File.createTempFile("avatar", ".jpg");
        // Writes a real 48 by 48 RGB JPEG so the upload carries a decodable image; the same file
        // URI answers both the photo library and the editor request.
        ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Intent picked = new Intent().setData(Uri.fromFile(picture));

        edit.avatar.performClick();
        answer(host[0], 9162, picked);       // the photo library
        answer(host[0], 6709, new Intent()); // cropping
        answer(host[0], 502, picked);        // the editor
        host[0].runUntil("the new avatar", () -> main.user.avatarUrl != null);
        // Downloads the stored avatar and compares it byte for byte with the picked file, so the
        // upload must send the file unchanged.
        try (InputStream in = new URL(main.user.avatarUrl).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), readAll(in));
        }
    }

    /** Waits for the activity started with the request code and answers it with RESULT_OK. */
    static void answer(Host host, int requestCode, Intent data) {
        host.runUntil("request " + requestCode, () -> {
            for (Host.Started started : host.others) {
                if (started.requestCode == requestCode) {
                    return true;
                }
            }
            return false;
        });
        for (Host.Started started : host.others) {
            if (started.requestCode == requestCode) {
                started.answer(Activity.RESULT_OK, data);
            }
        }
    }

    /**
     * Copies the stream into memory in 4096-byte chunks; read returns -1 at end of stream, which
     * ends the loop.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
