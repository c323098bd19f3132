/*
 * Hosts the moment feed as two swipeable tabs joined to a TabLayout, a public list at position 0
 * and a friends list at position 1, with a publish button above them. Child list fragments call
 * showPublishButton and hidePublishButton as they scroll. The shown flag makes both calls
 * idempotent, so only a real change starts an animation. The publish button opens
 * PublishMomentActivity.
 */
package com.pelvinia.sportpartner.module.moment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseFragment;
import com.pelvinia.sportpartner.util.DisplayUtils;

public class MomentFragment extends BaseFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView publishButton;
    /**
     * Starts true because the button is laid out in place, so hide must run before show does
     * anything.
     */
    private boolean shown = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moment, container, false);
    }

    public void showPublishButton() {
        if (shown) {
            return;
        }
        shown = true;
        publishButton.animate().translationX(0).alpha(1f).start();
    }

    public void hidePublishButton() {
        if (!shown) {
            return;
        }
        shown = false;
        // Slides the button right by its own width and fades it to 40% opacity; show reverses both
        // back to the original position and full opacity.
        publishButton.animate().translationX(publishButton.getWidth()).alpha(0.4f).start();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Top padding equal to the status bar height keeps the tabs below the status bar.
        view.setPadding(0, DisplayUtils.getStatusBarHeight(requireContext()), 0, 0);
        publishButton = view.findViewById(R.id.publish_moment_button);
        publishButton.setOnClickListener(this::onPublishClick);

        tabLayout = view.findViewById(R.id.tab_moment);
        viewPager = view.findViewById(R.id.vp_moment);

        // The child fragment manager ties the tab fragments to this fragment. getItem runs only
        // when a page's fragment does not already exist, so each tab is built once per manager.
        viewPager.setAdapter(new androidx.fragment.app.FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new PublicMomentFragment();
                } else {
                    return new FriendMomentFragment();
                }
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return "圈子";
                } else {
                    return "好友";
                }
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }

    private void onPublishClick(View view) {
        PublishMomentActivity.start(requireContext());
    }
}
