// Stand-in for JCameraView's camera holder (com.cjt2325.cameralibrary is not served; the camera is a
// device): keeps the preview size of the pretend camera, which JCameraViewCompat reads by reflection.
package com.cjt2325.cameralibrary;

public class CameraInterface {
    private static final CameraInterface INSTANCE = new CameraInterface();

    private int preview_width;
    private int preview_height;

    public static CameraInterface getInstance() {
        return INSTANCE;
    }

    void open(int width, int height) {
        preview_width = width;
        preview_height = height;
    }
}
