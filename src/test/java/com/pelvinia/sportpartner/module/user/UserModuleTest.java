package com.pelvinia.sportpartner.module.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelvinia.sportpartner.AppTest;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.DesEncryptor;
import com.pelvinia.sportpartner.util.ToastUtils;

import io.paperdb.Paper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Helpers of the "me" screens' tests: a signed-in session user and the screens it opens. */
public abstract class UserModuleTest extends AppTest {

    @Before
    public void forgetLastToast() {
        // ToastUtils drops a text repeated within 2 s, also across tests.
        ReflectionHelpers.setStaticField(ToastUtils.class, "lastMessage", null);
    }

    /** Logs a seeded user in and stores it as the session user. */
    static UserVo signIn(String mobile) {
        return store(login(mobile));
    }

    /** Registers a new user (no name, sex or area yet) and stores it as the session user. */
    static UserVo freshUser() {
        String mobile = "139" + String.format("%08d", Math.floorMod(System.nanoTime(), 100_000_000L));
        ApiClient.getUserApi().getMobileCode(1, mobile, "").blockingGet();
        UserVo user = ApiClient.getUserApi().register(mobile, server.lastCode(mobile),
                DesEncryptor.encrypt("123456", "DES_KEY_PASSWORD")).blockingGet();
        ApiClient.setToken(user.getToken());
        return store(user);
    }

    static UserVo store(UserVo user) {
        Paper.book().write("user", user);
        return user;
    }

    static UserVo sessionUser() {
        return Paper.book().read("user");
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Starts the screen `from` asked for, which must be of `type`. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        await(() -> true);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The list of the BaseListFragment on a list screen, once it holds at least one row. */
    static RecyclerView listOf(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_fragment_list);
        await(() -> list.getAdapter().getItemCount() > 1);
        return layOut(list);
    }

    static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }

    /** Lays a list out and taps the row at `position`. */
    static void tap(RecyclerView list, int position) {
        layOut(list).findViewHolderForAdapterPosition(position).itemView.performClick();
        await(() -> true);
    }

    /** Answers the image picker `activity` opened with one small picture. */
    static void pickImage(Activity activity, int requestCode) throws IOException {
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setCompressPath(picked.getPath());
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media)))));
    }

    /** Picks the first province, city and district in the area picker that is opening. */
    static void pickFirstArea() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();

    }
}
