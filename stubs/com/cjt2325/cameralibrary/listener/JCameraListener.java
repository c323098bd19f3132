// Stand-in for JCameraView's capture listener (com.cjt2325.cameralibrary is not served): told of a
// taken picture, or of a recorded video with its first frame.
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
