/*
 * Screenshot run: each test drives activities under Robolectric with native graphics at a fixed
 * 360x640dp xhdpi screen against the test server and writes PNGs under target/screens. firstRun
 * goes from the launcher splash through the guide pages to the login screen. storedUser puts a
 * guided flag and a logged-in user into Paper storage and opens the home screen.
 */
package com.pelvinia.sportpartner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.pelvinia.sportpartner.module.HomeActivity;
import com.pelvinia.sportpartner.module.launcher.GuideActivity;
import com.pelvinia.sportpartner.module.launcher.LauncherActivity;
import com.pelvinia.sportpartner.module.launcher.LauncherActivityTest;
import com.pelvinia.sportpartner.module.launcher.LoginRegisterActivity;

import io.paperdb.Paper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): the stand-in server and the app under Robolectric, from App and
 * LauncherActivity on, saving a PNG of each screen it reaches in target/screens/.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    /**
     * Waits one wall-clock second while await keeps running the main looper, then draws the
     * window's decor view into an ARGB_8888 bitmap of the same size and writes it as a PNG at full
     * quality.
     */
    private static void shot(Activity activity, String name) throws IOException {
        long until = System.currentTimeMillis() + 1000; // lets Glide and the network finish
        await(() -> System.currentTimeMillis() > until);
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void firstRun() throws IOException {
        shot(Robolectric.buildActivity(LauncherActivity.class).setup().get(), "1-splash");
        Activity guide = open(GuideActivity.class, LauncherActivityTest.splashThenNext(true));
        shot(guide, "2-guide");
        ViewPager pager = guide.findViewById(R.id.vp_guide_images);
        // Jumps to the third guide page without animation; clicking that page starts the next
        // activity, whose intent then opens the login screen.
        pager.setCurrentItem(2, false);
        pager.getChildAt(2).performClick();
        shot(open(LoginRegisterActivity.class, shadowOf(guide).getNextStartedActivity()), "3-login");
    }

    @Test
    public void storedUser() throws IOException {
        // The user comes from a real login against the server, so its token is also set on
        // ApiClient before home opens.
        Paper.book().write("guided", true);
        Paper.book().write("user", login("13800000001"));
        Intent home = LauncherActivityTest.splashThenNext(true);
        shot(open(HomeActivity.class, home), "4-home");
    }
}
