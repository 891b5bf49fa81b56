package com.elmeria.questdroid.ui.activity;

import android.support.v7.widget.RecyclerView;

import com.elmeria.questdroid.Host;

import com.elmeria.questdroid.ui.fragment.door.LandingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContestsActivityTest {
    @Before
    public void server() throws Exception {
        Host.server();
    }

    @Test
    public void freshInstallOpensLandingThenGetStartedListsQuestsForTheGuest() {
        Host host = Host.launch(ContestsActivity.class, null);
        host.runUntil("the landing screen", () -> host.top() instanceof LoginActivity && host.screen() instanceof LandingFragment);

        ((LandingFragment) host.screen()).getStartBtn.performClick();
        host.runUntil("the main screen", () -> host.top() instanceof ContestsActivity);

        ContestsActivity main = (ContestsActivity) host.top();
        assertTrue(main.user.isGuest());
        host.runUntil("the quest list", () -> {
            RecyclerView list = (RecyclerView) main.findViewById(2131427700);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= 3;
        });
        assertEquals(0, main.tabHost.getCurrentTab());
    }

    @Test
    public void signInReturnsTheUserToTheMainScreen() throws Exception {
        Host host = Host.signIn("alice", "alice123");
        assertEquals("alice", ((ContestsActivity) host.top()).user.username);
    }
}
