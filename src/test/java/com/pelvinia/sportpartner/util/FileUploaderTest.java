/*
 * Uploads two small temporary files after a login and fetches each returned URL over HTTP,
 * checking that the server gives back the same bytes for the right file.
 */
package com.pelvinia.sportpartner.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.pelvinia.sportpartner.AppTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;

public class FileUploaderTest extends AppTest {

    private static byte[] fetch(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    @Test
    public void uploadedFilesComeBackUnderTheReturnedUrls() throws Exception {
        login("13800000003");
        File a = File.createTempFile("upload", ".png");
        File b = File.createTempFile("upload", ".mp4");
        Files.write(a.toPath(), new byte[]{1, 2, 3});
        Files.write(b.toPath(), new byte[]{4, 5});

        List<String> urls = FileUploader.uploadImages(Arrays.asList(a, b)).blockingGet();
        assertEquals(2, urls.size());
        // The second URL must serve b's two bytes, so the list keeps the input order; a .mp4 goes
        // through uploadImages and a .png through uploadVideo, so the test expects neither call to
        // refuse a file by its extension.
        assertArrayEquals(new byte[]{4, 5}, fetch(urls.get(1)));
        assertArrayEquals(new byte[]{1, 2, 3}, fetch(FileUploader.uploadVideo(a).blockingGet()));
    }
}
