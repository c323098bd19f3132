// Stand-in for JCameraView (com.cjt2325.cameralibrary is not served; the camera is a device): a plain
// view with a left (back) button, a "拍照" button that "takes" a generated solid picture, and, when the
// features allow recording, a "录像" button that writes a short file into the save path and reports it
// with a generated first frame. The private fields mVideoView and mPhoto are the preview and the shown
// picture.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JCameraView extends FrameLayout {
    private final VideoView mVideoView;
    private final ImageView mPhoto;
    private final Button recordButton;
    private String saveVideoPath;
    private ClickListener leftClickListener;
    private JCameraListener listener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPhoto = new ImageView(context);
        mPhoto.setVisibility(GONE);
        addView(mPhoto, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        Button back = button("返回");
        back.setOnClickListener(v -> {
            if (leftClickListener != null) leftClickListener.onClick();
        });
        Button capture = button("拍照");
        capture.setOnClickListener(v -> capture());
        recordButton = button("录像");
        recordButton.setOnClickListener(v -> record());
        buttons.addView(back);
        buttons.addView(capture);
        buttons.addView(recordButton);
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    private Button button(String text) {
        Button button = new Button(getContext());
        button.setText(text);
        return button;
    }

    /** 0x101 takes pictures only; the other features (0x103 both) also record. */
    public void setFeatures(int state) {
        recordButton.setVisibility(state == 0x101 ? GONE : VISIBLE);
    }

    public void setSaveVideoPath(String path) {
        saveVideoPath = path;
        new File(path).mkdirs();
    }

    public void setLeftClickListener(ClickListener clickListener) {
        leftClickListener = clickListener;
    }

    public void setJCameraLisenter(JCameraListener jCameraListener) {
        listener = jCameraListener;
    }

    /** The pretend camera opens with a 1920x1080 preview. */
    public void onResume() {
        CameraInterface.getInstance().open(1920, 1080);
        cameraHasOpened();
    }

    public void onPause() {
    }

    public void cameraHasOpened() {
    }

    public void showPicture(Bitmap bitmap, boolean isVertical) {
        mPhoto.setImageBitmap(bitmap);
        mPhoto.setVisibility(VISIBLE);
    }

    private static Bitmap frame(int color) {
        Bitmap bitmap = Bitmap.createBitmap(270, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private void capture() {
        Bitmap bitmap = frame(0xFF4FC3F7);
        showPicture(bitmap, true);
        if (listener != null) listener.captureSuccess(bitmap);
    }

    private void record() {
        File video = new File(saveVideoPath, "video_" + System.currentTimeMillis() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        } catch (IOException e) {
            return;
        }
        if (listener != null) listener.recordSuccess(video.getPath(), frame(0xFFFFB74D));
    }
}
