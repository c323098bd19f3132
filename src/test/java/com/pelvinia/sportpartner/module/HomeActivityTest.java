package com.pelvinia.sportpartner.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import com.pelvinia.sportpartner.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityTest extends AppTest {

    private static Dialog openHome() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        long until = System.currentTimeMillis() + 500;
        await(() -> ShadowDialog.getLatestDialog() != null || System.currentTimeMillis() > until);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeOffersANewerVersionOnly() {
        assertNull(openHome());
        server.setVersion(2, false);
        try {
            Dialog dialog = openHome();
            assertEquals("版本升级", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        } finally {
            server.setVersion(1, false);
        }
    }
}
