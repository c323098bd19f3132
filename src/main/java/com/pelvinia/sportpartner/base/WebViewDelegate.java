/*
 * Configures a WebView for showing HTML fragments, loads them against the server's root URL,
 * resizes images and videos after every page finishes, and destroys the WebView when its lifecycle
 * owner reaches ON_DESTROY. The static attach methods construct the delegate, register it as a
 * lifecycle observer and optionally load content, all in one call. handleBack lets a screen send
 * the back key into the WebView's history.
 */
package com.pelvinia.sportpartner.base;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.pelvinia.sportpartner.net.ApiClient;

public class WebViewDelegate implements LifecycleObserver {
    private final WebView webView;

    /**
     * The constructor applies the settings and the client before loadHtml runs, so the first page
     * already gets the finish callback that injects styles.
     */
    public static WebViewDelegate attach(WebView webView, LifecycleOwner lifecycleOwner, String content) {
        WebViewDelegate delegate = attach(webView, lifecycleOwner);
        delegate.loadHtml(content);
        return delegate;
    }

    public static WebViewDelegate attach(WebView webView, LifecycleOwner lifecycleOwner) {
        WebViewDelegate delegate = new WebViewDelegate(webView);
        delegate.attachLifecycle(lifecycleOwner);
        return delegate;
    }

    public WebViewDelegate(WebView webView) {
        this.webView = webView;
        setupWebView();
    }

    /**
     * Registering makes onDestroy run on its own; a delegate built with the constructor alone
     * never destroys its WebView.
     */
    public void attachLifecycle(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    public void loadHtml(String content) {
        // The base URL is the Retrofit base URL with every "api/" removed, so a base ending in
        // /api/ becomes the server root, and relative image and link paths in the HTML resolve
        // against it.
        webView.loadDataWithBaseURL(ApiClient.getRetrofit().baseUrl().toString().replace("api/", ""), content, "text/html", "UTF-8", null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); // 滚动条是覆盖模式
        // onPageFinished runs after every load, including each loadHtml call, so the injected
        // styles apply to every page shown.
        webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // 动态添加css
                        injectImageStyle();
                        injectVideoStyle();
                    }
                }
        );
        final WebSettings webViewSettings = webView.getSettings();
        // JavaScript must be enabled for the javascript: URLs that the style injection runs.
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setBuiltInZoomControls(true);
        webViewSettings.setDisplayZoomControls(false); //设置是否显示缩放控件
        webViewSettings.setDefaultTextEncodingName("UTF-8"); //设置编码格式
        webViewSettings.setBlockNetworkImage(false);
        webViewSettings.setLoadWithOverviewMode(true);
        webViewSettings.setLoadsImagesAutomatically(true); //能自动加载图片
        webViewSettings.setDomStorageEnabled(true); //开启 DOM 存储 API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//Android L 中允许从 https 加载 http 资源
        }
    }

    /**
     * Runs a script through loadUrl that limits every img to the container's width and sets its
     * height to auto, which keeps the aspect ratio and avoids horizontal scrolling.
     */
    private void injectImageStyle() {
        String img = "javascript:" +
                "(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var img = objs[i];   " +"" +
                "    img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
                "}" +
                "})()";
        webView.loadUrl(img);
    }

    /**
     * Does the same for video elements: the width is capped at 100% and the height follows
     * automatically.
     */
    private void injectVideoStyle() {
        String img = "javascript:" +
                "(function(){" +
                "var objs = document.getElementsByTagName('video'); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "var video = objs[i];   " +
                "    video.style.maxWidth = '100%'; video.style.height = 'auto';  " +
                "}" +
                "})()";
        webView.loadUrl(img);
    }

    public boolean handleBack(int keyCode, KeyEvent event) {
        // Returns true only when it consumed the key by going back in history; false tells the
        // caller to do its own back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The WebView is unusable after this call, and the delegate keeps its reference, so
        // nothing may call loadHtml afterwards.
        webView.destroy();
    }
}
