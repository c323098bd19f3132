package com.pelvinia.sportpartner.module.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.ToolbarActivity;

public class UsersActivity extends ToolbarActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView tabTitleView;

    public static void start(Context context, int index) {
        Intent intent = new Intent(context, UsersActivity.class);
        intent.putExtra("key_selected_tab", index);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);
        bindViews();

        setTitle("");
        // With three pages, a limit of 2 keeps all of them alive, so switching tabs never
        // recreates a list.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Position 0..2 maps to relation type 1..3, which FriendListFragment sends to
                // getMyAttentionList.
                return FriendListFragment.newInstance(position + 1);
            }

            @Override
            public int getCount() {
                // This must stay in step with the titles below and the type mapping above.
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return "关注";
                    case 1:
                        return "好友";
                    case 2:
                        return "粉丝";
                    default:
                        return null;
                }
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                UsersActivity.this.onTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                UsersActivity.this.onTabUnselected(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // The default is 0. ViewPager clamps an out-of-range index to the nearest page.
        int index = getIntent().getIntExtra("key_selected_tab", 0);
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() still returns the first intent, so the tab is read from the new one.
        super.onNewIntent(intent);
        int index = intent.getIntExtra("key_selected_tab", 0);
        viewPager.setCurrentItem(index);
    }

    private void bindViews() {
        tabLayout = findViewById(R.id.tab_users);
        viewPager = findViewById(R.id.vp_users);
    }

    /**
     * One TextView is shared by all tabs. It is inflated from tab_users on the first selection and
     * moved to each newly selected tab. A view can have only one parent, so this relies on
     * onTabUnselected clearing the previous tab first.
     */
    private void onTabSelected(TabLayout.Tab tab) {
        if (tabTitleView == null) {
            tab.setCustomView(R.layout.tab_users);
            tabTitleView = (TextView) tab.getCustomView();
        }
        tabTitleView.setText(tab.getText());
        tab.setCustomView(tabTitleView);
    }

    private void onTabUnselected(TabLayout.Tab tab) {
        tab.setCustomView((View) null);
    }
}
