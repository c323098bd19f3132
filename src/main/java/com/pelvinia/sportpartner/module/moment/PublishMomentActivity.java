/*
 * Screen for composing a moment: the user writes text, adds up to nine images or a video from the
 * gallery or a capture screen, and may pick an address. Chosen media live in selectedMedia and are
 * mirrored into the adapter's items, with the add tile appended while more may be added.
 * refreshMediaList re-applies that tile rule after each change. Results arrive through
 * onActivityResult keyed by request code, and gallery videos are compressed and given a JPEG cover
 * off the main thread. Publishing uploads files and takes one location fix in parallel, then posts
 * the moment and broadcasts refresh events.
 */
package com.pelvinia.sportpartner.module.moment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.iceteck.silicompressorr.SiliCompressor;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseActivity;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.dialog.MomentMediaDialog;
import com.pelvinia.sportpartner.entity.AddMedia;
import com.pelvinia.sportpartner.entity.MomentMediaVo;
import com.pelvinia.sportpartner.event.ImageMomentPublishedEvent;
import com.pelvinia.sportpartner.event.MomentRefreshEvent;
import com.pelvinia.sportpartner.glide.GlideImageEngine;
import com.pelvinia.sportpartner.module.camera.CameraActivity;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.DisplayUtils;
import com.pelvinia.sportpartner.util.FileUploader;
import com.pelvinia.sportpartner.util.GridSpacingDecoration;
import com.pelvinia.sportpartner.util.LocationManager;
import com.pelvinia.sportpartner.util.RxBus;
import com.pelvinia.sportpartner.util.ToastUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.SingleSource;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import timber.log.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PublishMomentActivity extends BaseActivity implements
        View.OnClickListener {

    public static void start(Context context) {
        Intent i = new Intent(context, PublishMomentActivity.class);
        context.startActivity(i);
    }

    /**
     * Backing list for the adapter, holding the contents of selectedMedia plus addMediaItem while
     * more media may be added. It is rebuilt from selectedMedia after every change.
     */
    private Items items;
    private MultiTypeAdapter adapter;
    private TextView locationView;

    private RecyclerView mediaRecyclerView;
    private MaterialEditText contentEditText;
    /**
     * One instance is reused for the whole screen so that items.remove and items.contains can find
     * the tile again.
     */
    private AddMedia addMediaItem = new AddMedia();
    /**
     * Holds the chosen media. Order matters because the first entry decides the moment type in
     * publish, the gallery filter and the add tile rule.
     */
    private List<MomentMediaVo> selectedMedia = new ArrayList<>();
    private TextView publishButton;
    /**
     * Starts as NONE, so getLocationName sends null until an address is picked.
     */
    private LocationAddress selectedAddress = LocationAddress.NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_moment);
        initViews();
    }

    private void onCancel(View view) {
        finish();
    }

    private void initViews() {
        findViewById(R.id.tv_cancel).setOnClickListener(view -> onCancel(view));

        publishButton = findViewById(R.id.tv_publish_moment);
        publishButton.setOnClickListener(this);

        contentEditText = findViewById(R.id.et_moment_content);

        mediaRecyclerView = findViewById(R.id.rv_moment_media);
        // Three columns; with the nine-item cap the grid holds at most three rows.
        mediaRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        items = new Items();
        adapter = new MultiTypeAdapter(items);
        adapter.register(AddMedia.class, new AddMediaViewBinder((v) -> {
            showMediaChooser(v);
        }));
        adapter.register(MomentMediaVo.class, new MomentMediaBinder());

        // Keeps selectedMedia in step when a range removal is announced on the adapter, then
        // re-applies the add tile rule. Positions at or beyond selectedMedia.size(), such as the
        // add tile, are skipped by the loop bound.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                for (int i = positionStart; i < positionStart + itemCount && i < selectedMedia.size(); i++) {
                    selectedMedia.remove(i);
                }
                refreshMediaList();
            }
        });

        mediaRecyclerView.addItemDecoration(
                new GridSpacingDecoration(DisplayUtils.dp2px(this, 5)));

        mediaRecyclerView.setAdapter(adapter);

        locationView = findViewById(R.id.tv_moment_location);
        locationView.setOnClickListener((v) -> {
            openAddressPicker(v);
        });

        // The screen starts with only the add tile in the grid.
        items.add(addMediaItem);
        adapter.notifyDataSetChanged();
    }

    private void showMediaChooser(View view) {
        MomentMediaDialog dialog = new MomentMediaDialog(this, new MomentMediaDialog.MediaActionListener() {
            @Override
            public void onCameraSelected() {
                // The capture screen opens only once storage, camera and audio permissions are all
                // granted.
                AndPermission.with(PublishMomentActivity.this).runtime()
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO)
                        .onGranted(granted -> {
                            openCamera(granted);
                        }).start();
            }

            private void openCamera(List<String> granted) {
                // A non-empty selection opens the capture screen through startWithFeatures, while
                // an empty one uses start.
                if (!selectedMedia.isEmpty()) {
                    CameraActivity.startWithFeatures(PublishMomentActivity.this);
                } else {
                    CameraActivity.start(PublishMomentActivity.this);
                }
            }

            @Override
            public void onGallerySelected() {
                int chooseModel;

                // With nothing chosen, images and videos are both offered. If the first pick is an
                // image, only images are offered, so a video is not added to an image set.
                if (selectedMedia.isEmpty()) {
                    chooseModel = PictureMimeType.ofAll();
                } else {
                    if (selectedMedia.get(0).type == MomentMediaVo.Type.Image) {
                        chooseModel = PictureMimeType.ofImage();
                    } else {
                        chooseModel = PictureMimeType.ofAll();
                    }
                }

                // Picks are capped so the total stays at 9, e.g. 4 chosen leaves 5. Request code
                // CHOOSE_REQUEST is matched in onActivityResult.
                PictureSelector.create(PublishMomentActivity.this)
                        .openGallery(chooseModel)
                        .imageEngine(new GlideImageEngine())// PictureSelector 2.7 loads pictures only through one
                        .maxSelectNum(9 - selectedMedia.size())// 最大图片选择数量
                        .videoMaxSecond(15)// 显示多少秒以内的视频or音频也可适用
                        .compress(true)// 是否压缩
                        .isCamera(false)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });
        dialog.show();
    }

    private void openAddressPicker(View view) {
        // Request code 10 routes the returned address to the matching branch in onActivityResult.
        SelectAddressActivity.start(this, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, leaving the selection and address unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
                {
                    // Images are added synchronously. A video starts an asynchronous compress, and
                    // its item is added later by onMediaAdded.
                    for (LocalMedia media : localMedia) {
                        String mediaType = media.getMimeType();
                        if (mediaType.startsWith("image")) {
                            // Both the display path and the Uri come from getCompressPath, which
                            // depends on compress(true) in the gallery request.
                            selectedMedia.add(new MomentMediaVo(
                                    media.getCompressPath(),
                                    Uri.parse(media.getCompressPath()),
                                    MomentMediaVo.Type.Image
                            ));
                        } else if (mediaType.startsWith("video")) {
                            // The dialog cannot be cancelled, so it blocks the screen until
                            // compression succeeds or fails. Both callbacks dismiss it.
                            ProgressDialog dialog = new ProgressDialog(this);
                            dialog.setCancelable(false);
                            dialog.show();

                            // Compression and cover extraction run on the computation scheduler.
                            // The result is delivered on the main thread and is tied to the
                            // activity through bindUntilDestroy.
                            Single.just(media.getPath())
                                    .map((path) -> compressVideo(path))
                                    .map((path) -> createVideoMedia(path))
                                    .subscribeOn(Schedulers.computation())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .as(bindUntilDestroy())
                                    .subscribe((video) -> {
                                        onMediaAdded(dialog, video);
                                    }, (error) -> {
                                        onMediaError(dialog, error);
                                    });
                            // The loop stops at the first video, so picks after it in the result
                            // list are not added.
                            break;
                        }
                    }
                }

                // Rebuilt from what was added synchronously. A video still compressing is appended
                // later when onMediaAdded rebuilds the list again.
                items.clear();
                items.addAll(selectedMedia);
                refreshMediaList();
            } else if (requestCode == 100) {
                if (data != null) {
                    if (data.hasExtra("key_result_image")) {
                        String resultUri = data.getStringExtra("key_result_image");
                        selectedMedia.add(new MomentMediaVo(
                                resultUri,
                                Uri.parse(resultUri),
                                MomentMediaVo.Type.Image
                        ));

                        items.clear();
                        items.addAll(this.selectedMedia);
                        refreshMediaList();
                    } else if (data.hasExtra("key_result_video")) {
                        String videoPath = data.getStringExtra("key_result_video");
                        String cover = data.getStringExtra("key_result_video_cover");

                        ProgressDialog dialog = new ProgressDialog(this);
                        dialog.setCancelable(false);
                        dialog.show();

                        // No compression happens on this path. The video path and its supplied
                        // cover are wrapped as they are, still off the main thread.
                        Single.just(videoPath)
                                .map((path) -> buildVideoMedia(cover, path))
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(bindUntilDestroy())
                                .subscribe((video) -> {
                                    onCameraMediaAdded(dialog, video);
                                }, (error) -> {
                                    onCameraMediaError(dialog, error);
                                });
                    }
                }
            } else if (requestCode == 10) {
                // SelectAddressActivity only returns RESULT_OK with the address extra set, so data
                // carries a LocationAddress here.
                selectedAddress = SelectAddressActivity.parseResult(data);
                // NONE shows a fixed placeholder label instead of its own text.
                if (selectedAddress.equals(LocationAddress.NONE)) {
                    locationView.setText("所在位置");
                } else {
                    locationView.setText(selectedAddress.address);
                }
            }
        }
    }

    /**
     * Takes the frame at time 0 as the cover and writes it as JPEG at quality 75 next to the
     * video, replacing the extension. For example, /x/clip.mp4 gives /x/clip.jpeg. The result
     * pairs the cover path with the video Uri.
     */
    private static MomentMediaVo createVideoMedia(
            String videoPath) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);

        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        Bitmap bmp = retriever.getFrameAtTime(0);

        retriever.release();

        File imgFile = new File(videoPath.substring(0,
                videoPath.lastIndexOf(".")) + ".jpeg");
        FileOutputStream fileOutputStream = new FileOutputStream(imgFile);
        bmp.compress(Bitmap.CompressFormat.JPEG, 75, fileOutputStream);
        fileOutputStream.close();

        return new MomentMediaVo(imgFile.getPath(), Uri.parse(videoPath),
                MomentMediaVo.Type.Video);
    }

    /**
     * Runs on the main thread after compression. It appends the video, rebuilds items, re-applies
     * the tile rule, and only then closes the dialog.
     */
    private void onMediaAdded(ProgressDialog dialog, MomentMediaVo media) {
        selectedMedia.add(media);

        items.clear();
        items.addAll(this.selectedMedia);

        refreshMediaList();
        dialog.dismiss();
    }

    /**
     * Failures are only logged, so nothing is added and the user just sees the dialog close.
     */
    private static void onMediaError(ProgressDialog dialog, Throwable error) {
        dialog.dismiss();
        Timber.e(error);
    }

    /**
     * These videos already come with a cover path, so only wrapping is needed.
     */
    private static MomentMediaVo buildVideoMedia(String cover, String videoPath) {
        return new MomentMediaVo(cover,
                Uri.parse(videoPath),
                MomentMediaVo.Type.Video);
    }

    private void onCameraMediaAdded(ProgressDialog dialog, MomentMediaVo media) {
        selectedMedia.add(media);
        items.clear();
        items.addAll(PublishMomentActivity.this.selectedMedia);
        refreshMediaList();
        dialog.dismiss();
    }

    private static void onCameraMediaError(ProgressDialog dialog, Throwable error) {
        dialog.dismiss();
        Timber.e(error);
    }

    /**
     * Reads the source width and height, releasing the retriever in finally even if reading fails.
     * It then compresses into a fixed folder under external storage and returns the path
     * SiliCompressor reports. A missing dimension makes Integer.valueOf throw, which fails the
     * Single and reaches onMediaError.
     */
    private String compressVideo(String videoPath) throws IOException {
        int videoWidth = 0, videoHeight = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);

            videoWidth = Integer.valueOf(retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.valueOf(retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } finally {
            retriever.release();
        }

        String destinationPath = Environment
                .getExternalStorageDirectory().getPath()
                + File.separator + "健身伴侣";
        return SiliCompressor.with(PublishMomentActivity.this).compressVideo(videoPath, destinationPath, videoWidth,
                videoHeight, 1400000);
    }

    @Override
    public void onBackPressed() {
        // Gives the video player the first chance to handle back. The activity closes only when
        // the player did not consume it.
        if (cn.jzvd.Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing preview when the screen leaves the foreground.
        cn.jzvd.Jzvd.releaseAllVideos();
    }

    /**
     * The add tile is hidden when the first item is a video or nine items are chosen; otherwise it
     * is present exactly once at the end. For example, eight images keep the tile and a ninth
     * removes it.
     */
    private void refreshMediaList() {
        if (!selectedMedia.isEmpty()) {
            if (selectedMedia.get(0).type == MomentMediaVo.Type.Video) {
                items.remove(addMediaItem);
            } else {
                if (selectedMedia.size() >= 9) {
                    items.remove(addMediaItem);
                } else {
                    if (!items.contains(addMediaItem)) {
                        items.add(addMediaItem);
                    }
                }
            }
        } else {
            if (!items.contains(addMediaItem)) {
                items.add(addMediaItem);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_publish_moment) {
            publish();
        }
    }

    private void publish() {
        // Checks run in order, media first and then non-blank text. Each failure shows a toast and
        // stops before any upload.
        if (selectedMedia.isEmpty()) {
            ToastUtils.showToast("请添加照片或视频");
            return;
        }

        Editable e = contentEditText.getText();
        if (e == null || e.toString().trim().isEmpty()) {
            ToastUtils.showToast("请输入文字");
            return;
        }

        String content = e.toString().trim();
        MomentMediaVo firstMedia = selectedMedia.get(0);
        // The first item alone decides the moment kind, and for a video only that entry's cover
        // and file are uploaded.
        if (firstMedia.type == MomentMediaVo.Type.Video) {
            // Cover upload, video upload and one location fix run in parallel. zip waits for all
            // three, and any failure fails the whole publish.
            Single.zip(
                    FileUploader.uploadImage(new File(firstMedia.cover))
                            .subscribeOn(Schedulers.io()),

                    FileUploader.uploadVideo(
                            new File(firstMedia.uri.toString()))
                            .subscribeOn(Schedulers.io()),
                    LocationManager.getInstance()
                            .getLocation()
                            .firstOrError(),

                    (coverUrl, videoUrl, location) -> {
                        return buildVideoPublishRequest(coverUrl, videoUrl, location);
                    })
                    .flatMap((io.reactivex.functions.Function<MomentPublishRequest, SingleSource<String>>) request -> {
                        return publishVideoMoment(content, request);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindUntilDestroy())
                    .subscribe(new LoadingObserver<String>(this) {
                        @Override
                        public void onSuccess(String url) {
                            super.onSuccess(url);
                            ToastUtils.showCustomToast(View.inflate(PublishMomentActivity.this,
                                    R.layout.toast_publish_success, null));
                            RxBus.post(new MomentRefreshEvent());
                            finish();
                        }
                    });
        } else {
            // Every selected item becomes a file and all files are uploaded in one call. The
            // resulting URL list is then zipped with one location fix.
            Single.zip(
                    io.reactivex.Observable.fromIterable(selectedMedia)
                            .map(media -> getMediaFile(media))
                            .toList()
                            .flatMap((io.reactivex.functions.Function<List, SingleSource<List<String>>>) files -> FileUploader.uploadImages(files))
                            .subscribeOn(Schedulers.io()),

                    LocationManager.getInstance()
                            .getLocation()
                            .firstOrError(),
                    (urls, location) -> {
                        return buildImagePublishRequest(urls, location);
                    }
            )
                    .flatMap((io.reactivex.functions.Function<MomentPublishRequest, SingleSource<String>>) request -> {
                        return publishImageMoment(content, request);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindUntilDestroy())
                    .subscribe(new LoadingObserver<String>(this) {
                        @Override
                        public void onSuccess(String url) {
                            super.onSuccess(url);
                            ToastUtils.showCustomToast(View.inflate(PublishMomentActivity.this,
                                    R.layout.toast_publish_success, null));
                            RxBus.post(new MomentRefreshEvent());
                            // Image moments also post ImageMomentPublishedEvent after
                            // MomentRefreshEvent.
                            RxBus.post(new ImageMomentPublishedEvent());
                            finish();
                        }
                    });
        }
    }

    private static MomentPublishRequest buildVideoPublishRequest(String coverUrl,
                                                                 String videoUrl, BDLocation location) {
        MomentPublishRequest request =
                new MomentPublishRequest(location, coverUrl);
        request.videoUrl = videoUrl;
        return request;
    }

    /**
     * Sends 2 as the type together with the cover and video URLs and no image list.
     * publishImageMoment sends 1 instead.
     */
    private SingleSource publishVideoMoment(String content,
                                MomentPublishRequest request) {
        return ApiClient.getCircleApi().publishCircle(
                getLocationName(),
                2,
                request.coverUrl,
                null,
                request.location.getLatitude(),
                request.location.getLongitude(),
                content,
                request.videoUrl).subscribeOn(Schedulers.io());
    }

    /**
     * Returns null when no address was chosen, so no place name is sent.
     */
    private String getLocationName() {
        return selectedAddress.equals(LocationAddress.NONE)
                ? null
                : selectedAddress.address;
    }

    private static File getMediaFile(MomentMediaVo media) {
        return new File(media.uri.toString());
    }

    /**
     * The first URL is the cover, and all URLs are joined into imageUrls, e.g.
     * ["a.jpg", "b.jpg"] gives "a.jpg,b.jpg".
     */
    private static MomentPublishRequest buildImagePublishRequest(List list,
                                                                 BDLocation location) {
        MomentPublishRequest request =
                new MomentPublishRequest(location, (String) list.get(0));
        request.imageUrls = TextUtils.join(",", list);
        return request;
    }

    /**
     * Mirror of publishVideoMoment for images: it sends type 1 with the joined imageUrls and no
     * video URL.
     */
    private SingleSource publishImageMoment(String content,
                                MomentPublishRequest request) {
        return ApiClient.getCircleApi().publishCircle(
                getLocationName(),
                1,
                request.coverUrl,
                request.imageUrls,
                request.location.getLatitude(),
                request.location.getLongitude(),
                content,
                null).subscribeOn(Schedulers.io());
    }
}
