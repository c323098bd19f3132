/*
 * Exercises PublishMomentActivity through its camera, gallery, place and publish paths. compose
 * grants the storage, camera and audio permissions and creates the screen. choose taps the add
 * tile, which is the last media item, then the picked dialog option, and returns the activity the
 * screen starts. shoot runs CameraActivity with that intent and feeds its result back to the
 * publish screen. The place picker and gallery results are fed back the same way through
 * receiveResult. Published moments are read back from the signed-in user's own list.
 */
package com.pelvinia.sportpartner.module.moment;

import static com.pelvinia.sportpartner.module.moment.Moments.count;
import static com.pelvinia.sportpartner.module.moment.Moments.list;
import static com.pelvinia.sportpartner.module.moment.Moments.settle;
import static com.pelvinia.sportpartner.module.moment.Moments.signIn;
import static com.pelvinia.sportpartner.module.moment.Moments.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelvinia.photoviewer.PhotoViewerActivity;
import com.pelvinia.sportpartner.AppTest;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.entity.MomentMediaVo;
import com.pelvinia.sportpartner.entity.MomentVo;
import com.pelvinia.sportpartner.event.ImageMomentPublishedEvent;
import com.pelvinia.sportpartner.event.MomentRefreshEvent;
import com.pelvinia.sportpartner.module.camera.CameraActivity;
import com.pelvinia.sportpartner.util.RxBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Composing a moment: camera, gallery, places, checks and publishing. */
public class PublishMomentTest extends AppTest {

    private static PublishMomentActivity compose() {
        // The permissions are granted before the screen is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return Robolectric.buildActivity(PublishMomentActivity.class).setup().get();
    }

    private static RecyclerView media(PublishMomentActivity activity) {
        return activity.findViewById(R.id.rv_moment_media);
    }

    private static List<?> items(PublishMomentActivity activity) {
        // The raw adapter items let tests check item types, for example whether the first item is
        // a MomentMediaVo.
        return ((MultiTypeAdapter) media(activity).getAdapter()).getItems();
    }

    /** Taps the add tile and a choice ("ll_camera" or "ll_gallery"), and returns the screen started. */
    private static Intent choose(PublishMomentActivity activity, int choice) {
        settle();
        RecyclerView media = media(activity);
        // The add tile is the last item, so with one photo present (count 2) position 1 is
        // clicked.
        media.getLayoutManager().findViewByPosition(count(media) - 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        Intent[] next = new Intent[1];
        // The next activity may start asynchronously. The lambda stores the intent it finds so it
        // can be returned.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the camera screen and presses its button with this text; returns the result. */
    private static Intent shoot(PublishMomentActivity activity, String button) {
        Intent intent = choose(activity, R.id.ll_camera);
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        // The camera is built from the very intent the publish screen started, so it receives its
        // extras.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        find(camera.findViewById(R.id.camera_view), button).performClick();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The camera's result intent is delivered back under the original request intent, which
        // stands in for the system returning to the publish screen.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        return intent;
    }

    /**
     * Searches depth-first for the first Button whose text equals the given text, and returns null
     * if none matches. contentEquals compares against any CharSequence label.
     */
    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void publish(PublishMomentActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_moment_content)).setText(text);
        activity.findViewById(R.id.tv_publish_moment).performClick();
    }

    private static String file(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Three bytes are written so the picked file exists and is non-empty.
            out.write(new byte[]{1, 2, 3});
        }
        return file.getPath();
    }

    @Test
    public void aPhotoFromTheCameraIsPublishedWithThePlacePicked() {
        signIn("13800000001");
        List<Object> events = new ArrayList<>();
        // Subscribing to Object.class records every event posted during the test.
        RxBus.observe(Object.class).subscribe(events::add);
        PublishMomentActivity activity = compose();
        shoot(activity, "拍照");
        assertEquals("the photo and the add tile", 2, count(media(activity)));

        activity.findViewById(R.id.tv_moment_location).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        SelectAddressActivity places = Robolectric.buildActivity(SelectAddressActivity.class, pick).setup().get();
        RecyclerView rows = places.findViewById(R.id.recycler_view);
        // The place picker is expected to load five rows. Row 1's address text is checked below.
        await(() -> count(rows) == 5);
        settle();
        assertEquals("杭州市西湖区北山街8号", ((TextView) rows.getLayoutManager().findViewByPosition(1)
                .findViewById(R.id.tv_address)).getText().toString());
        // The pick is made with real touch events, because rows react through an item touch
        // listener rather than a click listener.
        tap(rows, 2);
        assertTrue(places.isFinishing());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        assertEquals("杭州市·断桥残雪", ((TextView) activity.findViewById(R.id.tv_moment_location)).getText().toString());

        // The text is padded with spaces. The stored content below must come back trimmed.
        publish(activity, " 晨跑打卡 ");
        await(activity::isFinishing);
        MomentVo published = list(1).get(0);
        assertEquals("晨跑打卡", published.getTextContent());
        assertEquals("杭州市·断桥残雪", published.getAddress());
        // imageContent is a comma-separated list, and it must hold exactly one path.
        assertEquals(1, published.getImageContent().split(",").length);
        assertNull(published.getVideoContent());
        // Publishing posts both a refresh event and an image-published event, and shows a custom
        // toast view rather than plain text.
        assertTrue(events.stream().anyMatch(e -> e instanceof MomentRefreshEvent));
        assertTrue(events.stream().anyMatch(e -> e instanceof ImageMomentPublishedEvent));
        assertEquals("发布成功", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void onceAPhotoIsChosenTheCameraOnlyTakesPhotosAndItsBackButtonCloses() {
        PublishMomentActivity activity = compose();
        shoot(activity, "拍照");
        Intent intent = choose(activity, R.id.ll_camera);
        assertEquals(257, intent.getIntExtra("key_features", 0));
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        // With a photo already chosen, the record button is hidden.
        assertEquals(View.GONE, find(camera.findViewById(R.id.camera_view), "录像").getVisibility());
        find(camera.findViewById(R.id.camera_view), "返回").performClick();
        assertTrue(camera.isFinishing());
        // Leaving through the back button finishes the camera with RESULT_CANCELED instead of
        // returning media.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }

    @Test
    public void aRecordedVideoIsPublishedWithItsCoverAndNoPlace() {
        signIn("13800000001");
        PublishMomentActivity activity = compose();
        shoot(activity, "录像");
        // The recorded clip becomes a MomentMediaVo only after asynchronous processing, so the
        // test waits.
        await(() -> items(activity).get(0) instanceof MomentMediaVo);

        publish(activity, "跳绳");
        await(activity::isFinishing);
        MomentVo published = list(1).get(0);
        assertEquals("跳绳", published.getTextContent());
        // A video moment stores an .mp4 video and a .jpeg cover. It has no images and no address
        // because no place was picked.
        assertTrue(published.getVideoContent().endsWith(".mp4"));
        assertTrue(published.getCoverPicture().endsWith(".jpeg"));
        assertNull(published.getImageContent());
        assertNull(published.getAddress());
    }

    @Test
    public void galleryPicksCanBeViewedAndRemovedBeforePublishing() throws IOException {
        signIn("13800000001");
        PublishMomentActivity activity = compose();
        Intent gallery = choose(activity, R.id.ll_gallery);
        List<LocalMedia> picked = new ArrayList<>();
        for (String name : new String[]{"one.jpg", "two.jpg"}) {
            LocalMedia image = LocalMedia.parseLocalMedia(file(name), 0, 1);
            image.setMimeType("image/jpeg");
            // The selector result carries a compress path, set here to the file itself.
            image.setCompressPath(image.getPath());
            picked.add(image);
        }
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // Two picked images plus the add tile give three items.
        assertEquals(3, count(media(activity)));

        settle();
        media(activity).getLayoutManager().findViewByPosition(1).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // Tapping the second image opens the photo viewer starting at index 1.
        assertEquals(1, viewer.getIntExtra("startPosition", 0));

        View delete = media(activity).getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_delete);
        delete.performClick();
        delete.performClick(); // a second quick tap on the leaving tile
        // Two quick taps on the same delete button remove only one image, so the count goes from 3
        // to 2.
        assertEquals(2, count(media(activity)));
        publish(activity, "两张只发一张");
        await(activity::isFinishing);
        // Only the remaining image is published.
        assertEquals(1, list(1).get(0).getImageContent().split(",").length);
    }

    @Test
    public void aGalleryVideoIsCopiedWithAFirstFrameCover() throws IOException {
        PublishMomentActivity activity = compose();
        Intent gallery = choose(activity, R.id.ll_gallery);
        LocalMedia video = LocalMedia.parseLocalMedia(file("clip.mp4"), 0, 2);
        video.setMimeType("video/mp4");
        // Width and height are registered for the picked file. The frame at time 0 is registered
        // for the copy's path, which is where the cover is taken from.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        String copy = Environment.getExternalStorageDirectory() + "/健身伴侣/clip.mp4";
        ShadowMediaMetadataRetriever.addFrame(copy, 0, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(video))));

        await(() -> items(activity).get(0) instanceof MomentMediaVo);
        // A video fills the media list alone, so the list has one item and no add tile.
        assertEquals("no add tile beside a video", 1, items(activity).size());
        MomentMediaVo chosen = (MomentMediaVo) items(activity).get(0);
        assertEquals(MomentMediaVo.Type.Video, chosen.type);
        // The chosen item points at the copy, not the original. Its cover is a .jpeg with the same
        // base name in the same folder, and both files exist.
        assertEquals(copy, chosen.uri.toString());
        assertTrue(new File(copy).exists());
        assertEquals(Environment.getExternalStorageDirectory() + "/健身伴侣/clip.jpeg", chosen.cover);
        assertTrue(new File(chosen.cover).exists());
    }

    @Test
    public void publishingNeedsMediaAndText() {
        PublishMomentActivity activity = compose();
        publish(activity, "只有文字");
        // Text without media is refused with a toast.
        assertEquals("请添加照片或视频", ShadowToast.getTextOfLatestToast());
        shoot(activity, "拍照");
        publish(activity, "   ");
        // Media with blank text is refused too, and the screen stays open.
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }
}
