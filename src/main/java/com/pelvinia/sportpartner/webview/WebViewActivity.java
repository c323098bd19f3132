/*
 * Screen that shows an HTML string under a title given by its caller: start packs both into intent
 * extras, onCreate reads them back and attaches a WebViewDelegate to the layout's web view to
 * render the HTML. Key presses reach the delegate before the activity's own handling.
 */
package com.pelvinia.sportpartner.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.base.WebViewDelegate;

/**
 * Shows an HTML text under a title.
 */
public class WebViewActivity extends ToolbarActivity {
    private WebViewDelegate delegate;

    public static void start(Context context, String title, String html) {
        context.startActivity(new Intent(context, WebViewActivity.class)
                .putExtra("title", title)
                .putExtra("html", html));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitle(getIntent().getStringExtra("title"));
        delegate = WebViewDelegate.attach(findViewById(R.id.web_view), this, getIntent().getStringExtra("html"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The delegate decides first; only when it returns false does the default handling run,
        // which for back finishes the activity.
        return delegate.handleBack(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
