/*
 * Collects a new user's nickname, sex and area, then passes them to InitialTagActivity for tag
 * choice. On create it prefetches all tag groups, keeps only groups that have at least one label,
 * orders them by ascending sort value and stores the list in the static
 * InitialTagActivity.tagGroups. submitInfo reuses that cache and fetches again behind a loading
 * dialog only when the cache is still null. The area picker sets selectedArea, which submitInfo
 * requires.
 */
package com.pelvinia.sportpartner.module.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseActivity;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.entity.CompleteInfoParams;
import com.pelvinia.sportpartner.entity.SportAreaQuVo;
import com.pelvinia.sportpartner.entity.SportAreaShengVo;
import com.pelvinia.sportpartner.entity.SportAreaShiVo;
import com.pelvinia.sportpartner.entity.TagGroupVo;
import com.pelvinia.sportpartner.module.user.tag.InitialTagActivity;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.AreaPickerDialog;
import com.pelvinia.sportpartner.util.ToastUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CompleteInfoActivity extends BaseActivity {

    private MaterialEditText nicknameInput;
    private RadioGroup sexGroup;
    private TextView cityHint;
    private TextView cityView;
    private MaterialButton nextButton;

    /**
     * The deepest area chosen in the picker; its id becomes the submitted areaId, and it stays
     * null until a pick is made.
     */
    public SportAreaQuVo selectedArea;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CompleteInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_info);
        initViews();

        nextButton.setOnClickListener(this::onNextClick);
        cityView.setOnClickListener(this::onCityClick);

        // If this prefetch has not finished when Next is pressed, the cache is still null and
        // submitInfo fetches the same list itself.
        ApiClient.getLabelApi()
                .getAllLabels()
                .flatMapObservable(Observable::fromIterable)
                .filter(tagGroupVo ->
                        tagGroupVo.getSportLabelEntityList() != null &&
                                !tagGroupVo.getSportLabelEntityList().isEmpty()
                )
                .sorted((o1, o2) -> o1.getSort() - o2.getSort())
                .toList()
                // 缓存运动标签
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(tagGroups -> InitialTagActivity.tagGroups = tagGroups);
    }

    private void initViews() {
        nicknameInput = findViewById(R.id.et_nickname);
        sexGroup = findViewById(R.id.radio_group_sex);
        cityHint = findViewById(R.id.hint_city);
        cityView = findViewById(R.id.tv_city);
        nextButton = findViewById(R.id.btn_next);
    }

    private void onNextClick(View v) {
        submitInfo();
    }

    private void onCityClick(View v) {
        AreaPickerDialog.showForActivity(this, this::onAreaSelected);
    }

    /**
     * A district without an id borrows the city's id, or the province's when the city has none;
     * this changes the passed district object itself, and selectedArea then carries that id.
     */
    private void onAreaSelected(SportAreaShengVo sheng, SportAreaShiVo shi, SportAreaQuVo qu) {
        if (qu.getId() == null) {
            qu.setId(shi.getId() != null ? shi.getId() : sheng.getId());
        }
        this.selectedArea = qu;
        // A level's name is appended only when its id differs from the levels above: for province
        // 11, city 11 and district null, the district takes id 11 and the text is just the
        // province name; for 11, 1101 and 110105 all three names are joined with no separator.
        StringBuilder areaAppend = new StringBuilder(sheng.getAreaName());
        if (shi.getId() != null && !shi.getId().equals(sheng.getId())) {
            areaAppend.append(shi.getAreaName());
        }
        if (!qu.getId().equals(shi.getId()) && !qu.getId().equals(sheng.getId())) {
            areaAppend.append(qu.getAreaName());
        }
        cityView.setHint("");
        cityView.setText(areaAppend.toString());
    }

    private void submitInfo() {
        Editable nickname = nicknameInput.getText();
        // Blank or whitespace-only nicknames are rejected before the area check, so the nickname
        // toast shows first when both are missing.
        if (nickname == null || nickname.toString().trim().isEmpty()) {
            ToastUtils.showToast("请输入昵称");
            return;
        }
        if (selectedArea == null) {
            ToastUtils.showToast("请选择区域");
            return;
        }
        final CompleteInfoParams params = new CompleteInfoParams();
        params.nickname = nickname.toString().trim();
        // Any state other than radioMan being checked, including no selection, is sent as "2".
        params.sex = sexGroup.getCheckedRadioButtonId() == R.id.radioMan ? "1" : "2";
        params.areaId = String.valueOf(selectedArea.getId());
        // The same filter and sort as the prefetch are repeated so InitialTagActivity gets the
        // same list either way; the loading observer shows progress while it runs.
        if (InitialTagActivity.tagGroups == null) {
            ApiClient.getLabelApi()
                    .getAllLabels()
                    .flatMapObservable(Observable::fromIterable)
                    .filter(tagGroupVo ->
                            tagGroupVo.getSportLabelEntityList() != null &&
                                    !tagGroupVo.getSportLabelEntityList().isEmpty()
                    )
                    .sorted((o1, o2) -> o1.getSort() - o2.getSort())
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindUntilDestroy())
                    .subscribe(new LoadingObserver<List<TagGroupVo>>(this) {
                        @Override
                        public void onSuccess(List<TagGroupVo> tagGroupData) {
                            super.onSuccess(tagGroupData);
                            InitialTagActivity.tagGroups = tagGroupData;
                            // The outer activity must be named here because this, inside the
                            // anonymous LoadingObserver, refers to the observer.
                            InitialTagActivity.start(CompleteInfoActivity.this, params, 0);
                        }
                    });
        } else {
            InitialTagActivity.start(this, params, 0);
        }

    }

}
