/*
 * Activity base that requires a view with id toolbar in every content view. Each setContentView
 * overload calls initToolbar right after setting the layout. initToolbar installs the toolbar as
 * the support action bar, centers its title, sends navigation clicks to onBackPressed and shows
 * the up arrow unless isHomeAsUpEnabled returns false.
 */
package com.pelvinia.sportpartner.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.util.ToolbarUtils;

/**
 * 带Toolbar的Activity基类
 */
public abstract class ToolbarActivity extends BaseActivity {

    private Toolbar toolbar;

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(this::onNavigationClick);
            ToolbarUtils.centerToolbarTitle(toolbar);

            // Returns the wrapper for the toolbar set just above, so it is not expected to be null
            // here.
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                if (isHomeAsUpEnabled()) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
            }
        } else {
            // Thrown from setContentView, so a layout without R.id.toolbar fails as soon as the
            // screen is created.
            throw new IllegalStateException("The subclass of ToolbarActivity must contain a toolbar.");
        }
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Every overload calls initToolbar only after super, because findViewById can find the toolbar
     * only once the layout is attached.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initToolbar();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * 是否启用 home as up.
     */
    public boolean isHomeAsUpEnabled() {
        // Subclasses return false to hide the up arrow; the navigation click still calls
        // onBackPressed.
        return true;
    }
}
