/*
 * Runs LauncherActivity from the splash video to whichever screen it starts next, depending on
 * granted permissions and on what Paper holds under "guided" and "user". splashThenNext grants the
 * permissions or not, ends the video by firing its completion listener and returns the first
 * started intent. The tests then follow that intent into the guide, the login screen, Home or the
 * permission library's BridgeActivity.
 */
package com.pelvinia.sportpartner.module.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.pelvinia.sportpartner.AppTest;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.module.HomeActivity;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import io.paperdb.Paper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: splash video, permissions, then guide, login or home. */
public class LauncherActivityTest extends AppTest {
    /**
     * The four permissions the launcher checks; granting all of them lets the start skip the
     * permission request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /** Plays the splash to its end and returns the next screen started (skipping the permission bridge). */
    public static Intent splashThenNext(boolean granted) {
        // Permissions are granted on the application before the activity is built; without them,
        // the next start is the permission library's BridgeActivity.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        VideoView video = launcher.findViewById(R.id.video_view);
        // The test plays no video, so the completion listener is called by hand to end the splash.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Intent[] next = new Intent[1];
        await(() -> {
            next[0] = shadowOf(launcher).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensLogin() {
        Intent next = splashThenNext(true);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide_images);
        // The guide has three pages; the test moves to the last one without animation.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        // Tapping the third child opens login, and "guided" then turns true in Paper.
        pager.getChildAt(2).performClick();

        assertEquals(LoginRegisterActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        await(() -> Boolean.TRUE.equals(Paper.book().read("guided")));
    }

    @Test
    public void aGuidedLoggedOutUserGoesToLogin() {
        Paper.book().write("guided", true);
        assertEquals(LoginRegisterActivity.class.getName(), splashThenNext(true).getComponent().getClassName());
    }

    @Test
    public void aStoredUserIsFetchedAgainAndGoesHome() {
        UserVo stored = login("13800000001");
        // The stored copy gets a changed name; going home must fetch the user again and store the
        // name the API returns.
        stored.setUsername("旧名字");
        Paper.book().write("guided", true);
        Paper.book().write("user", stored);

        assertEquals(HomeActivity.class.getName(), splashThenNext(true).getComponent().getClassName());
        await(() -> "小林".equals(((UserVo) Paper.book().read("user")).getUsername()));
    }

    @Test
    public void aDeniedPermissionAsksAgainInADialog() {
        Intent bridge = splashThenNext(false);
        assertEquals(BridgeActivity.class.getName(), bridge.getComponent().getClassName());
        BridgeActivity activity = Robolectric.buildActivity(BridgeActivity.class, bridge).setup().get();
        // -1 is PackageManager.PERMISSION_DENIED, filled in for every requested permission.
        int[] denied = new int[PERMISSIONS.length];
        java.util.Arrays.fill(denied, -1);
        // The result is fed back with the request code and permissions of the last request, so the
        // bridge takes it as the answer to that request.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions, denied);

        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog title must contain the permission-failure text.
        assertTrue(((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString()
                .contains("权限申请失败"));
    }
}
