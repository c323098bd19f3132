/*
 * Extends the camera library's JCameraView to adjust how its preview and captured photos are
 * displayed, reading private library fields by reflection. resizeVideoView compares the private
 * video view's width-to-height ratio with the preview size held by the CameraInterface singleton.
 * It then enlarges one side of the video view so both ratios match, centring it so the overflow is
 * cropped evenly. The resize runs after every layout pass of the video view and once more, posted,
 * after the camera opens. Reflection failures are logged through Timber and otherwise ignored.
 */
package com.pelvinia.sportpartner.module.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.cjt2325.cameralibrary.CameraInterface;
import com.cjt2325.cameralibrary.JCameraView;

import java.lang.reflect.Field;

import timber.log.Timber;

public class JCameraViewCompat extends JCameraView {
    public JCameraViewCompat(Context context) {
        this(context, null);
    }

    public JCameraViewCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCameraViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The global-layout listener is added once here and never removed, so resizeVideoView runs
        // after every layout pass for the view's whole life.
        initVideoViewListener();
    }

    @Override
    public void cameraHasOpened() {
        super.cameraHasOpened();

        try {
            // mVideoView is private in JCameraView and is read by name; if the lookup fails, the
            // exception is only logged below.
            Field mVideoView = JCameraView.class.getDeclaredField("mVideoView");
            mVideoView.setAccessible(true);
            VideoView videoView = (VideoView)mVideoView.get(this);
            // Posting runs the resize on a later pass of the UI thread rather than inside the open
            // callback itself.
            post(() -> onCameraOpenedLayout(videoView));
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void onCameraOpenedLayout(VideoView videoView) {
        resizeVideoView(videoView);
    }

    void initVideoViewListener() {
        try {
            Field mVideoView = JCameraView.class.getDeclaredField("mVideoView");
            mVideoView.setAccessible(true);
            VideoView videoView = (VideoView)mVideoView.get(this);
            videoView.getViewTreeObserver().addOnGlobalLayoutListener(() -> onVideoViewLaidOut(videoView));
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void onVideoViewLaidOut(VideoView videoView) {
        resizeVideoView(videoView);
    }

    // Resizes the library's private video view so its aspect ratio matches the camera preview.
    private void resizeVideoView(VideoView videoView) {
        try {
            int viewWidth = videoView.getWidth();
            int viewHeight = videoView.getHeight();
            // For example, a 1080x1920 view gives 0.5625.
            float viewAspectRatio = viewWidth * 1.0f / viewHeight;

            CameraInterface cameraInterface = CameraInterface.getInstance();
            Field field = CameraInterface.class.getDeclaredField("preview_width");
            field.setAccessible(true);
            int preview_width = (int)field.get(cameraInterface);

            field = CameraInterface.class.getDeclaredField("preview_height");
            field.setAccessible(true);
            int preview_height = (int)field.get(cameraInterface);

            // Short side over long side, so the ratio is at most 1 whatever the preview's
            // orientation; for example, 1920x1080 and 1080x1920 both give 0.5625.
            float previewAspectRatio = Math.min(preview_width, preview_height) * 1.0f / Math.max(preview_width, preview_height);
            // A zero preview width or a zero view width stops here and leaves the layout
            // unchanged.
            if (preview_width == 0 || viewWidth == 0) return;

            Timber.d("VideoView width:[%d] height:[%d] aspectRatio:[%f]", viewWidth, viewHeight, viewAspectRatio);
            Timber.d("Preview   width:[%d] height:[%d] aspectRatio:[%f]", preview_width, preview_height, previewAspectRatio);

            // The view is relatively wider, so its height grows to width divided by the ratio: a
            // 1080x1440 view (0.75) against 0.5625 gets height 1920, centred.
            if (viewAspectRatio > previewAspectRatio) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)videoView.getLayoutParams();
                // Only a match_parent height is replaced. Once it is an exact value, later layout
                // passes leave it alone.
                if (layoutParams.height == FrameLayout.LayoutParams.MATCH_PARENT) {
                    layoutParams.height = (int)(videoView.getWidth() / previewAspectRatio);
                    layoutParams.gravity = Gravity.CENTER;
                    videoView.setLayoutParams(layoutParams);
                    Timber.d("resize VideoView height: %d", layoutParams.height);
                }
            } else if (viewAspectRatio < previewAspectRatio) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)videoView.getLayoutParams();
                if (layoutParams.width == FrameLayout.LayoutParams.MATCH_PARENT) {
                    layoutParams.width = (int)(videoView.getHeight() * previewAspectRatio);
                    layoutParams.gravity = Gravity.CENTER;
                    videoView.setLayoutParams(layoutParams);
                    Timber.d("resize VideoView width: %d", layoutParams.width);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void showPicture(Bitmap bitmap, boolean isVertical) {
        super.showPicture(bitmap, isVertical);

        // Only vertical pictures switch the private mPhoto view to CENTER_CROP, which fills the
        // view and trims the edges; other pictures keep their current scale type.
        if (isVertical) {
            try {
                Field _mPhoto = JCameraView.class.getDeclaredField("mPhoto");
                _mPhoto.setAccessible(true);
                ImageView mPhoto = (ImageView)_mPhoto.get(this);
                mPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Timber.d("change mPhoto ScaleType: CENTER_CROP");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
