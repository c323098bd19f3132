/*
 * Opens PhotoViewerActivity with the image list and start index under the extra keys "photos" and
 * "startPosition" that the activity reads; start opens at the first image.
 */
package com.pelvinia.photoviewer;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public final class PhotoViewerLauncher {
    public static void start(Context context, ArrayList<String> photos) {
        startAt(context, photos, 0);
    }

    public static void startAt(Context context, ArrayList<String> photos, int position) {
        Intent intent = new Intent(context, PhotoViewerActivity.class);
        intent.putExtra("photos", photos);
        intent.putExtra("startPosition", position);
        context.startActivity(intent);
    }
}
