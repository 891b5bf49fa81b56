/*
 * Drives the main activity through its first-launch paths under Robolectric. Each test launches it
 * through Host, waits with runUntil until a given activity or fragment is on top, then acts on
 * that screen's widgets. The paths covered are the guest start from the landing screen to the
 * quest list, backing out of the landing screen, and a push-message intent that leads to the
 * pushed quest's detail once the landing step is passed.
 */
package com.elmeria.questdroid.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.elmeria.questdroid.Host;
import com.elmeria.questdroid.model.entity.Quest;
import com.elmeria.questdroid.model.response.gcm.PushMessage;
import com.elmeria.questdroid.ui.fragment.ContestDetailFragment;
import com.elmeria.questdroid.ui.fragment.door.LandingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContestsActivityTest {
    /**
     * Host.server() is called before every test and its return value dropped; the tests below call
     * it again when they need to add data.
     */
    @Before
    public void server() throws Exception {
        Host.server();
    }

    @Test
    public void freshInstallOpensLandingThenGetStartedListsQuestsForTheGuest() {
        Host host = Host.launch(ContestsActivity.class, null);
        // With no intent, launching the main activity ends on the sign-in activity showing the
        // landing fragment, so the wait checks both the top activity and the shown fragment.
        host.runUntil("the landing screen", () -> host.top() instanceof LoginActivity && host.screen() instanceof LandingFragment);

        ((LandingFragment) host.screen()).getStartBtn.performClick();
        host.runUntil("the main screen", () -> host.top() instanceof ContestsActivity);

        ContestsActivity main = (ContestsActivity) host.top();
        assertTrue(main.user.isGuest());
        // The list is found by its raw view id, and the wait needs at least three items, so an
        // adapter attached before its data arrives does not end it.
        host.runUntil("the quest list", () -> {
            RecyclerView list = (RecyclerView) main.findViewById(2131427700);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= 3;
        });
        // The first tab, index 0, must be the one selected after a guest start.
        assertEquals(0, main.tabHost.getCurrentTab());
    }

    @Test
    public void aCancelledSignInClosesTheApp() {
        Host host = Host.launch(ContestsActivity.class, null);
        host.runUntil("the landing screen", () -> host.screen() instanceof LandingFragment);
        // stack.get(0) is the controller of the first launched activity; its activity is kept so
        // that it can be checked after back is pressed on the sign-in screen above it.
        Activity main = host.stack.get(0).get();

        host.top().onBackPressed();
        // The first activity finishing, not just the sign-in screen, shows that the whole app
        // closes.
        host.runUntil("the app to close", main::isFinishing);
        // As the system does with a finished activity (it leaves the process-wide bus).
        host.stack.get(0).pause().stop().destroy();
    }

    @Test
    public void aQuestPushOpensTheQuestDetail() throws Exception {
        // The quest began a day ago (86400000 ms); its returned id goes into the push extras as a
        // string under "domain_id".
        long questId = Host.server().addQuest("Harbour Lights", System.currentTimeMillis() - 86400000L, 7, null, null);
        Bundle extras = new Bundle();
        extras.putString("domain_id", String.valueOf(questId));
        extras.putString("quest_name", "Harbour Lights");
        // The intent carries the detail action and a PushMessage built from the extras bundle; the
        // 5 is passed through unchanged.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ContestsActivity.class)
                .setAction("ContestDetailAction")
                .putExtra("GCM_RESPONSE", new PushMessage(extras, 5));

        Host host = Host.launch(ContestsActivity.class, push);
        host.runUntil("the landing screen", () -> host.screen() instanceof LandingFragment);
        ((LandingFragment) host.screen()).getStartBtn.performClick();
        host.runUntil("the quest detail", () -> host.screen() instanceof ContestDetailFragment);
        // The detail fragment gets the quest as a parcelable argument under "QUEST"; its id and
        // name must match the quest added above.
        Quest quest = host.screen().getArguments().getParcelable("QUEST");
        assertEquals(questId, (long) quest.id);
        assertEquals("Harbour Lights", quest.name);
    }
}
