/*
 * Drives the photo flow from a quest to its share screen under Robolectric, with the test itself
 * playing the device's camera, crop and editor apps. Activities the app starts are kept in
 * host.others: last picks the newest, writeImage puts a real JPEG where its intent asked, and
 * Host.Started.answer returns the result. toShareScreen chains the card click, the capture and
 * cropAndEdit in that order, because each step waits for the request code that the previous answer
 * triggers. Other tests add PicEditFragment to CameraActivity directly, or check the share
 * screen's bonus and switches after linking social networks.
 */
package com.elmeria.questdroid.ui.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeria.questdroid.Host;
import com.elmeria.questdroid.R;
import com.elmeria.questdroid.app.App;
import com.elmeria.questdroid.model.entity.Quest;
import com.elmeria.questdroid.model.response.ApiResponse;
import com.elmeria.questdroid.provider.SnaapiqProvider;
import com.elmeria.questdroid.ui.fragment.ContestDetailFragment;
import com.elmeria.questdroid.ui.fragment.camera.PicEditFragment;
import com.elmeria.questdroid.ui.fragment.camera.PicShareFragment;
import com.elmeria.questdroid.ui.fragment.door.LandingFragment;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.TokenCachingStrategy;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import gameserver.GameServer;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    /**
     * Set anew in setUp for each test; signInNewUser adds accounts to it and the first test reads
     * its photo counts.
     */
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        // The device's part: a camera app, the public Pictures folder and the media scanner.
        ResolveInfo camera = new ResolveInfo();
        // Registers an activity answering ACTION_IMAGE_CAPTURE, so a package manager lookup for a
        // camera finds one.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Creates the public Pictures folder so that capture files can be made inside it.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        // Mounts MediaScanner under MediaStore's authority, so calls sent to that authority reach
        // it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    @Test
    public void fromAQuestsDetailTheShotIsCroppedEditedSharedAndUploaded() throws Exception {
        Host host = signInNewUser();
        long questId = 2; // Street Food, #streetfood
        toShareScreen(host, "Street Food");
        View share = host.screen().getView();
        assertEquals("Street Food #streetfood #questdroid", ((TextView) share.findViewById(R.id.comments)).getText().toString());
        // 320 is the width the editor's answer writes, so the share screen shows the edited image
        // rather than the 300-wide crop or the 400-wide shot.
        assertEquals(320, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_picture_submit)).getDrawable()).getBitmap().getWidth());
        // Counts taken before submitting, so the checks below can expect exactly one more photo
        // and one fewer picture remaining.
        int photos = server.photoCount(questId);
        int remaining = picturesRemaining(questId);

        share.findViewById(R.id.instagram_switch).performClick();
        share.findViewById(R.id.btn_submit).performClick();
        // Waits on the provider's picturesRemaining value before reading the server's new photo
        // count.
        host.runUntil("the quest's pictures remaining to drop", () -> picturesRemaining(questId) == remaining - 1);
        assertEquals(photos + 1, server.photoCount(questId));
        Intent instagram = last(host).intent;
        assertEquals("com.instagram.android", instagram.getPackage());
        // The caption sent to Instagram is the share text with the quest's hashtag appended once
        // more.
        assertEquals("Street Food #streetfood #questdroid #streetfood", instagram.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(host.top() instanceof ContestsActivity);
        // Back on the quest's detail, its list shows the new photo.
        RecyclerView detail = (RecyclerView) host.screen().getView().findViewById(R.id.contest_detail_recycler_view);
        // The test expects two items plus two per photo; with 3 photos before submitting, that is
        // 2 + 2 * 4 = 10.
        host.runUntil("the new photo in the detail", () -> detail.getAdapter().getItemCount() == 2 + 2 * (photos + 1));
    }

    @Test
    public void withSkipShareThePickedAndEditedImageComesBack() throws Exception {
        Host host = Host.launch(ContestsActivity.class, null);
        // Guest path: the landing screen's start button leads to the quest list without signing
        // in.
        host.runUntil("the landing screen", () -> host.screen() instanceof LandingFragment);
        ((LandingFragment) host.screen()).getStartBtn.performClick();
        host.runUntil("the guest's quest list", () -> host.top() instanceof ContestsActivity && card(host, "Street Food") != null);
        View card = card(host, "Street Food");
        card.findViewById(R.id.toggle_button).performClick();
        card.findViewById(R.id.camera_button).performClick();

        // Waits for an activity started with request code 9162, the one this test's label calls
        // the photo picker.
        host.runUntil("the photo picker", () -> host.top() instanceof CameraActivity && last(host) != null && last(host).requestCode == 9162);
        // The camera activity is captured now because later steps put other activities on top.
        Activity camera = host.top();
        // A 400 by 300 JPEG in the cache directory serves as the picked photo, and the answer
        // carries its file Uri as data.
        Uri picked = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"));
        writeImage(picked, 400, 300);
        last(host).answer(Activity.RESULT_OK, new Intent().setData(picked));
        Uri edited = cropAndEdit(host);

        // The result must be RESULT_OK carrying the edited Uri, the last one cropAndEdit wrote.
        host.runUntil("the camera to close", () -> camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals(edited, shadowOf(camera).getResultIntent().getData());
    }

    @Test
    public void picEditRotatesAndConfirmsASquareImageForTheShareScreen() throws Exception {
        // A quest built in place rather than fetched; only id and name are set.
        Quest quest = new Quest();
        quest.id = 1L;
        quest.name = "City Lights";
        Uri photo = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg"));
        writeImage(photo, 400, 300);
        Bundle args = new Bundle();
        args.putParcelable("photoUri", photo);
        args.putParcelable("QUEST", quest);
        PicEditFragment edit = new PicEditFragment();
        edit.setArguments(args);
        // CameraActivity is opened with camera set to false, and the editor fragment is added by
        // hand into R.id.container.
        Host host = Host.launch(CameraActivity.class, new Intent().putExtra("camera", false).putExtra("QUEST", quest));
        ((CameraActivity) host.top()).getSupportFragmentManager().beginTransaction().add(R.id.container, edit).commit();
        host.settle();

        // Rotates the 400 by 300 photo once, then confirms; the share screen must show a 300 by
        // 300 image, a square the size of the shorter side.
        edit.rotateButton.performClick();
        edit.confirmButton.performClick();
        host.runUntil("the share screen", () -> ((CameraActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PicShareFragment);
        View share = ((CameraActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_picture_submit)).getDrawable()).getBitmap();
        assertEquals(300, shown.getWidth());
        assertEquals(300, shown.getHeight());
    }

    @Test
    public void picEditShowsAPhotoFromAContentUriAndOffersNothingForAFileThatIsNoImage() throws Exception {
        // A 400 by 300 JPEG held in memory is served for a media Uri, and plain text bytes for a
        // file Uri, through the shadow content resolver.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri photo = Uri.parse("content://media/external/images/media/7"), text = Uri.parse("content://media/external/file/8");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(text, () -> new ByteArrayInputStream("no image".getBytes()));
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device's decoder: null for what is no image
        Host host = Host.launch(CameraActivity.class, new Intent().putExtra("camera", false));
        // Both fragments are added one after the other to the same activity, the photo's fragment
        // first.
        PicEditFragment shown = edit(host, photo), none = edit(host, text);
        assertEquals(300, ((BitmapDrawable) shown.preview.getDrawable()).getBitmap().getWidth());
        // For bytes that decode to nothing, neither button may be enabled, and the screen must
        // show the decode error.
        assertFalse(none.confirmButton.isEnabled() || none.rotateButton.isEnabled());
        assertTrue(Host.shows(host.top(), "Unable to decode photo."));
    }

    @Test
    public void eachSharedNetworkAddsFiveToTheBonus() throws Exception {
        Host host = signInNewUser();
        AtomicBoolean linked = new AtomicBoolean();
        // Links Facebook with publish_actions on the server before the share screen opens; the
        // failure callback rethrows the error.
        App.getInstance().socialService.socialOauth2("facebook", "fb-token", "publish_actions", true, new Callback<ApiResponse>() {
            @Override public void success(ApiResponse r, Response response) { linked.set(true); }
            @Override public void failure(RetrofitError error) { throw error; }
        });
        // Blocks until the success callback has set the flag.
        host.runUntil("Facebook linked", linked::get);
        toShareScreen(host, "City Lights");
        host.settle();
        View share = host.screen().getView();
        View facebook = share.findViewById(R.id.facebook_switch), twitter = share.findViewById(R.id.twitter_switch), instagram = share.findViewById(R.id.instagram_switch);
        TextView bonus = (TextView) share.findViewById(R.id.share_bonus);

        twitter.performClick(); // not linked yet: signs in first
        host.runUntil("the Twitter sign-in", () -> last(host).requestCode == TwitterLoginButton.REQUEST_CODE);
        last(host).answer(Activity.RESULT_OK, new Intent().putExtra(TwitterLoginButton.EXTRA_TOKEN, "tk").putExtra(TwitterLoginButton.EXTRA_TOKEN_SECRET, "ts"));
        // After the sign-in answer, Twitter counts as shared and the bonus is 5.
        assertEquals("5", bonus.getText().toString());
        // Each click toggles one network and each network that is on adds 5: Facebook on gives 10,
        // Instagram on 15, Facebook off 10, Twitter off 5, Facebook on 10, Instagram off 5 and
        // Facebook off 0.
        View[] steps = {facebook, instagram, facebook, twitter, facebook, instagram, facebook};
        String[] expected = {"10", "15", "10", "5", "10", "5", "0"};
        for (int i = 0; i < steps.length; i++) {
            steps[i].performClick();
            // The step index in the failure message names the click that gave the wrong total.
            assertEquals("after step " + i, expected[i], bonus.getText().toString());
        }
    }

    @Test
    public void aCachedFacebookSessionWithPublishRightsOpensTheShareScreenWithFacebookOn() throws Exception {
        Host host = signInNewUser();
        // Saves a cached Facebook token that holds publish_actions and expires an hour from now
        // into the SDK's SharedPreferences cache, before the share screen opens.
        Bundle token = new Bundle();
        TokenCachingStrategy.putToken(token, "fb-token");
        TokenCachingStrategy.putExpirationMilliseconds(token, System.currentTimeMillis() + 3600000);
        TokenCachingStrategy.putPermissions(token, Arrays.asList("publish_actions"));
        new SharedPreferencesTokenCachingStrategy(RuntimeEnvironment.getApplication()).save(token);
        toShareScreen(host, "City Lights");
        host.settle();
        View share = host.screen().getView();
        // With that session, the Facebook switch starts on, the bonus starts at 5 and the login
        // button is painted facebook_blue.
        assertTrue(((CompoundButton) share.findViewById(R.id.facebook_switch)).isChecked());
        assertEquals("5", ((TextView) share.findViewById(R.id.share_bonus)).getText().toString());
        assertEquals(share.getResources().getColor(R.color.facebook_blue), ((ColorDrawable) share.findViewById(R.id.facebook_login_button).getBackground()).getColor());
    }

    private Host signInNewUser() throws IOException {
        // The nanoTime suffix keeps each call's login distinct, so repeated calls on one server do
        // not collide.
        String login = "cam" + System.nanoTime();
        server.addUser(login, login + "@questdroid.example", "secret123");
        return Host.signIn(login, "secret123");
    }

    /** From the quest's card to its detail, then the camera, crop and editor, to the share screen. */
    private static void toShareScreen(Host host, String questName) throws IOException {
        // Each failed card lookup scrolls the list, so polling here walks down the list until the
        // card is in view.
        host.runUntil("the quest's card", () -> card(host, questName) != null);
        card(host, questName).findViewById(R.id.card_view).performClick();
        host.runUntil("the quest's detail", () -> host.screen() instanceof ContestDetailFragment);
        host.screen().getView().findViewById(R.id.camera).performClick();

        // Request code 500, the one the label names the camera. The shot is written to the
        // EXTRA_OUTPUT Uri the intent names, then the camera is answered with no data intent.
        host.runUntil("the camera", () -> last(host) != null && last(host).requestCode == 500);
        writeImage(last(host).intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT), 400, 300);
        last(host).answer(Activity.RESULT_OK, null);
        cropAndEdit(host);
        host.runUntil("the share screen", () -> host.screen() instanceof PicShareFragment);
    }

    /** Answers the square crop and then the editor as those apps would, each writing a real image. */
    private static Uri cropAndEdit(Host host) throws IOException {
        // The crop is answered with a 300 by 300 image at its requested output, and that Uri is
        // echoed back.
        host.runUntil("the crop", () -> last(host).requestCode == 6709);
        Uri cropped = last(host).intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeImage(cropped, 300, 300);
        last(host).answer(Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));

        host.runUntil("the editor", () -> last(host).requestCode == 502);
        // The editor must be started on the cropped image, not on the original shot.
        assertEquals(cropped, last(host).intent.getData());
        Uri edited = last(host).intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 320 by 320 result lets checks tell the edited image from the 300-wide crop by its
        // width.
        writeImage(edited, 320, 320);
        last(host).answer(Activity.RESULT_OK, new Intent().setData(edited));
        return edited;
    }

    /**
     * Adds a PicEditFragment given only photoUri, with no quest, and settles so the fragment has
     * run before the caller inspects it.
     */
    private static PicEditFragment edit(Host host, Uri photo) {
        Bundle args = new Bundle();
        args.putParcelable("photoUri", photo);
        PicEditFragment edit = new PicEditFragment();
        edit.setArguments(args);
        ((CameraActivity) host.top()).getSupportFragmentManager().beginTransaction().add(R.id.container, edit).commit();
        host.settle();
        return edit;
    }

    private static Host.Started last(Host host) {
        // The newest activity the app started, or null before any was started.
        return host.others.isEmpty() ? null : host.others.get(host.others.size() - 1);
    }

    /** The quest's card in the list, scrolling down to it. */
    private static View card(Host host, String questName) {
        // Null when the top activity has no quest list, as before the list screen appears.
        RecyclerView list = (RecyclerView) host.top().findViewById(R.id.quest_list);
        if (list == null) {
            return null;
        }
        // Only attached children are searched, so a card below the visible area is missed until
        // scrolling brings it in.
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (questName.equals(((TextView) card.findViewById(R.id.mission_name)).getText().toString())) {
                return card;
            }
        }
        // Scrolls 200 pixels per miss; runUntil calls this again, stepping down the list.
        list.scrollBy(0, 200);
        return null;
    }

    private static int picturesRemaining(long questId) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(SnaapiqProvider.Quests.contentUri,
                new String[]{"picturesRemaining"}, "_id=?", new String[]{String.valueOf(questId)}, null)) {
            // Returns -1 when the provider has no row for the quest.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /** What the camera, crop or editor app does: writes a real image where it was asked to. */
    private static void writeImage(Uri where, int width, int height) throws IOException {
        // Fills the image red so it holds real pixel data, then writes it as a JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Writes to the Uri's path, so where must be a file Uri; a content Uri's path would not
        // name a file.
        try (FileOutputStream out = new FileOutputStream(new File(where.getPath()))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The media scanner Android asks about a capture's output file (target SDK below 30); it keeps the file's Uri. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers any call with the given path as a file Uri under EXTRA_STREAM, whatever the
         * method.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        /**
         * The remaining members store nothing: queries return null and changes report 0 rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
