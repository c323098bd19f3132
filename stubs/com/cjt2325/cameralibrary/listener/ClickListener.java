// Stand-in for JCameraView's button listener (com.cjt2325.cameralibrary is not served).
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
