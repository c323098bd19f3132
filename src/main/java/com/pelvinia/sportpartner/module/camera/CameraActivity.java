/*
 * Hosts a full-screen JCameraView for taking a photo or recording a video, and hands the result
 * back to the caller through setResult. Callers launch it with start or startWithFeatures, which
 * both use request code 100; onCreate passes the features extra to the view. The capture listener
 * writes the photo, or the video's cover frame, as a JPEG named by the current millisecond time
 * into the same folder that receives videos. It then puts the paths into the result intent and
 * finishes, while onResume and onPause are forwarded to the view.
 */
package com.pelvinia.sportpartner.module.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends BaseActivity {
    /**
     * Assigned in initViews during onCreate, which the lifecycle runs before onResume and onPause
     * use it.
     */
    private JCameraView cameraView;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CameraActivity.class);
        activity.startActivityForResult(intent, 100);
    }

    public static void startWithFeatures(Activity activity) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("key_features", 257);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(R.layout.activity_camera);

        // Looks up cameraView, so it must run after setContentView and before any cameraView call
        // below.
        initViews();
        // With no extra the view gets 259; startWithFeatures supplies 257 instead.
        int features = getIntent().getIntExtra("key_features", 259);
        cameraView.setFeatures(features);
        cameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "健身伴侣");
        // Closing this way sets no result, so the caller sees RESULT_CANCELED.
        cameraView.setLeftClickListener(this::finish);
        cameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                try {
                    // Named by the current time in milliseconds, so captures in different
                    // milliseconds never collide.
                    File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "健身伴侣" + File.separator + System.currentTimeMillis() + ".jpeg");
                    FileOutputStream outputStream = new FileOutputStream(file);
                    // Quality 100 is the top of the JPEG scale; the bitmap is recycled only after
                    // it has been written and must not be touched afterwards.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.close();
                    bitmap.recycle();

                    Intent data = new Intent();
                    data.putExtra("key_result_image", file.getPath());

                    setResult(RESULT_OK, data);
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void recordSuccess(String url, Bitmap coverBitmap) {
                try {
                    // The cover frame is saved just like a photo, while the video itself stays at
                    // url, which goes back unchanged.
                    File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "健身伴侣" + File.separator + System.currentTimeMillis() + ".jpeg");
                    FileOutputStream outputStream = new FileOutputStream(file);
                    coverBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.close();
                    coverBitmap.recycle();

                    Intent data = new Intent();
                    data.putExtra("key_result_video", url);
                    data.putExtra("key_result_video_cover", file.getPath());
                    setResult(RESULT_OK, data);
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initViews() {
        cameraView = findViewById(R.id.camera_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.onPause();
    }

}
