/*
 * Starts WebViewActivity through its start helper from a bare host activity. It then builds the
 * activity under Robolectric from the intent the host recorded, and checks the title and the HTML
 * handed to its web view.
 */
package com.pelvinia.sportpartner.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.pelvinia.sportpartner.AppTest;
import com.pelvinia.sportpartner.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebViewActivityTest extends AppTest {

    @Test
    public void showsTheHtmlUnderItsTitleWithTheSiteRootAsBase() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.start(host, "关于我们", "<p>你好</p>");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("关于我们", activity.getTitle().toString());
        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("<p>你好</p>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        // Only the end of the base URL is compared, so any scheme and host pass as long as it is
        // the root on the test server's port.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl.endsWith(":" + server.port() + "/"));
    }
}
