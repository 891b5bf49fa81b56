package com.elmeria.questdroid.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elmeria.questdroid.Host;
import com.elmeria.questdroid.R;
import com.elmeria.questdroid.ui.activity.ContestsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    @Before
    public void server() throws Exception {
        Host.server();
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

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ownProfileTabShowsTheUsersPhotosQuestsAndRewards() throws Exception {
        Host host = Host.signIn("alice", "alice123");
        ContestsActivity main = (ContestsActivity) host.top();
        ProfileFragment profile = ownProfile(host);
        RecyclerView list = profile.recyclerView;

        assertEquals(View.GONE, profile.backButton.getVisibility());
        assertEquals(View.VISIBLE, main.tabHost.getTabWidget().getVisibility());
        View header = row(host, list, 0);
        assertEquals("alice", text(header, R.id.profile_username));
        assertTrue(text(header, R.id.profile_coin).startsWith(Host.server().coins("alice") + " "));
        assertEquals(View.VISIBLE, header.findViewById(R.id.edit_button).getVisibility());

        // Photos first, as a list; the photo button again shows them as a grid.
        assertEquals(2 + (int) profile.user.questMediaTotal, list.getAdapter().getItemCount());
        assertEquals(2, list.getAdapter().getItemViewType(2));
        row(host, list, 1).findViewById(R.id.list_button).performClick();
        assertEquals(3, list.getAdapter().getItemViewType(2));

        row(host, list, 1).findViewById(R.id.mission_button).performClick();
        assertEquals(2 + (int) profile.user.questJoinedTotal, list.getAdapter().getItemCount());
        host.runUntil("the quest rows", () -> list.findViewHolderForAdapterPosition(2) != null
                && list.getAdapter().getItemViewType(2) == 4);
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
}
