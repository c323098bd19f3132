/*
 * Tests HomeActivity: its radio tab bar shows exactly one tab fragment at a time, and at start it
 * shows an upgrade dialog only when the server reports a newer version. visibleTab runs the main
 * looper once and scans the fragment manager for the single visible fragment. openHome starts home
 * and waits up to half a second for a dialog.
 */
package com.pelvinia.sportpartner.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelvinia.sportpartner.AppTest;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.module.moment.MomentFragment;
import com.pelvinia.sportpartner.module.store.StoreListFragment;
import com.pelvinia.sportpartner.module.user.UserFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityTest extends AppTest {

    private static Dialog openHome() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        long until = System.currentTimeMillis() + 500;
        // Stops when a dialog appears or 500 ms pass, so the case without a dialog ends with null
        // instead of an await timeout failure.
        await(() -> ShadowDialog.getLatestDialog() != null || System.currentTimeMillis() > until);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theTabBarSwitchesBetweenTheFiveTabs() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RadioGroup tabs = home.findViewById(R.id.home_tabs);
        assertTrue(visibleTab(home) instanceof MomentFragment);
        // Radio group children 2 and 4 are the store and user tabs, and child 0 is the moments
        // tab.
        tabs.getChildAt(2).performClick();
        assertTrue(visibleTab(home) instanceof StoreListFragment);
        tabs.getChildAt(4).performClick();
        assertTrue(visibleTab(home) instanceof UserFragment);
        tabs.getChildAt(0).performClick();
        assertTrue(visibleTab(home) instanceof MomentFragment);
        assertEquals(tabs.getChildAt(0).getId(), tabs.getCheckedRadioButtonId());
    }

    private static Fragment visibleTab(HomeActivity home) {
        await(() -> true);
        Fragment shown = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                assertNull("one tab at a time", shown);
                shown = fragment;
            }
        }
        return shown;
    }

    @Test
    public void homeOffersANewerVersionOnly() {
        assertNull(openHome());
        // Raising the server's version to 2 makes home offer an upgrade; the finally block
        // restores version 1 even when the assertion fails.
        server.setVersion(2, false);
        try {
            Dialog dialog = openHome();
            assertEquals("版本升级", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        } finally {
            server.setVersion(1, false);
        }
    }
}
