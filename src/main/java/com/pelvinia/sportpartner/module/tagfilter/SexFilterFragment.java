/*
 * First page of AccurateMatchDialog's pager. It lets the user pick man or woman, with woman
 * preselected, and getSexValue turns the choice into the code the accurate match request sends.
 */
package com.pelvinia.sportpartner.module.tagfilter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseFragment;

public class SexFilterFragment extends BaseFragment {

    private LinearLayout manLayout;
    private ImageView manIcon;
    private LinearLayout womanLayout;
    private ImageView womanIcon;
    /**
     * The row clicked last, compared by identity with manLayout.
     */
    private View selectedView = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sex_filter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        manLayout = view.findViewById(R.id.ll_man);
        manIcon = view.findViewById(R.id.iv_man);
        womanLayout = view.findViewById(R.id.ll_woman);
        womanIcon = view.findViewById(R.id.iv_woman);
        manLayout.setOnClickListener(v -> selectSex(v));
        womanLayout.setOnClickListener(v -> selectSex(v));

        // woman is selected by default
        selectSex(womanLayout);
    }

    private void selectSex(View v) {
        selectedView = v;
        // The chosen icon is opaque and the other is dimmed to 0.25 alpha.
        if (selectedView == manLayout) {
            manIcon.setAlpha(1F);
            womanIcon.setAlpha(0.25F);
        } else {
            womanIcon.setAlpha(1F);
            manIcon.setAlpha(0.25F);
        }
    }

    public String getSexValue() {
        // Returns "1" for man and "2" otherwise; the default woman selection gives "2". Before
        // onViewCreated both fields are null, so the check holds and "1" is returned.
        return selectedView == manLayout ? "1" : "2";
    }
}
