/*
 * Wraps local files as multipart form parts under the field name "myfile" and sends them through
 * the config API as a Single that emits the server's reply. A single upload emits one String and a
 * batch emits a List of Strings. Images use a generic image media type with an empty
 * extra-parameter map. Videos use a generic video type and send the entry isImage=false.
 */
package com.pelvinia.sportpartner.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.pelvinia.sportpartner.net.ApiClient;

import io.reactivex.Single;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileUploader {

    public static Single<String> uploadImage(File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("myfile", file.getName(), requestBody);
        return ApiClient.getConfigApi().uploadFile(body, Collections.emptyMap());
    }

    public static Single<List<String>> uploadImages(List<File> files) {
        // Sized to the file count up front. An empty list still makes the call, just with no
        // parts.
        List<MultipartBody.Part> images = new ArrayList<>(files.size());
        for (File file: files) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("myfile", file.getName(), requestBody);
            images.add(body);
        }
        return ApiClient.getConfigApi().uploadFiles(images, Collections.emptyMap());
    }

    public static Single<String> uploadVideo(File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("video/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("myfile", file.getName(), requestBody);
        // Only video uploads send this flag; image uploads send no extra parameters.
        return ApiClient.getConfigApi().uploadFile(body, Collections.singletonMap("isImage", false));
    }

}
