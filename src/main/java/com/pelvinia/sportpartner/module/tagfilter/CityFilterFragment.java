/*
 * Lets the user pick a province, city and district through an area picker and shows the result as
 * one combined name. The chosen district object is kept for AccurateMatchDialog to read through
 * getSelectedArea, which returns null until a pick is made.
 */
package com.pelvinia.sportpartner.module.tagfilter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseFragment;
import com.pelvinia.sportpartner.entity.SportAreaQuVo;
import com.pelvinia.sportpartner.entity.SportAreaShengVo;
import com.pelvinia.sportpartner.entity.SportAreaShiVo;
import com.pelvinia.sportpartner.util.AreaPickerDialog;

public class CityFilterFragment extends BaseFragment {

    private TextView cityView;

    private SportAreaQuVo selectedArea;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_city_filter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        cityView = view.findViewById(R.id.tv_city_selector);
        cityView.setOnClickListener(v -> onCityClick(v));
    }

    private void onCityClick(View v) {
        AreaPickerDialog.showForHost(this, (sheng, shi, qu) -> showSelectedArea(sheng, shi, qu));
    }

    private void showSelectedArea(SportAreaShengVo sheng, SportAreaShiVo shi, SportAreaQuVo qu) {
        // when qu is all, use shi
        if (qu.getId() == null) {
            qu.setId(shi.getId() != null ? shi.getId() : sheng.getId());
        }
        selectedArea = qu;
        StringBuilder areaName = new StringBuilder(sheng.getAreaName());
        // A level's name is added only when its id differs from the level above. For example,
        // province 1, city 10 and a district with a null id give a district id of 10 and the text
        // "province + city".
        if (shi.getId() != null && !shi.getId().equals(sheng.getId())) {
            areaName.append(shi.getAreaName());
        }
        if (!qu.getId().equals(shi.getId()) && !qu.getId().equals(sheng.getId())) {
            areaName.append(qu.getAreaName());
        }
        // Clearing the hint leaves only the chosen name visible.
        cityView.setHint("");
        cityView.setText(areaName.toString());
    }

    public SportAreaQuVo getSelectedArea() {
        return selectedArea;
    }
}
