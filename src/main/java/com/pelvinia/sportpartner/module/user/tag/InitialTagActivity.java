/*
 * Walks the user through the tag groups one screen at a time during sign-up. Each screen shows the
 * group at its index in the static tagGroups list, which must be filled before the first start.
 * Next saves the checked tag ids into CompleteInfoParams and starts a new screen for the following
 * index with those params. On the last group the same button submits everything, loads the user,
 * logs into the chat client and enters the home screen.
 */
package com.pelvinia.sportpartner.module.user.tag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.entity.CompleteInfoParams;
import com.pelvinia.sportpartner.entity.TagGroupVo;
import com.pelvinia.sportpartner.entity.TagVo;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.module.HomeActivity;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.AppActivityManager;
import com.pelvinia.sportpartner.util.LongFormatter;
import com.pelvinia.sportpartner.util.UserSession;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class InitialTagActivity extends ToolbarActivity {


    /**
     * Shared by every screen in the chain and read by index in onCreate, so it must be non-null
     * and hold at least groupIndex + 1 groups.
     */
    public static List<TagGroupVo> tagGroups;

    private MaterialButton nextButton;
    private TextView subtitleView;
    private RecyclerView tagRecyclerView;

    private TagListController tagListController;

    private TagGroupVo currentGroup;
    private int groupIndex;
    private CompleteInfoParams infoParams;

    public static void start(Context context, CompleteInfoParams infoParams, int groupIndex) {
        Intent intent = new Intent(context, InitialTagActivity.class);
        intent.putExtra("key_info_params", infoParams);
        intent.putExtra("key_tag_group_index", groupIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial_tag);
        initViews();
        infoParams = getIntent().getParcelableExtra("key_info_params");
        groupIndex = getIntent().getIntExtra("key_tag_group_index", 0);

        currentGroup = tagGroups.get(groupIndex);
        // The last group changes the button text, and onNextClick makes the same index check to
        // choose submit over next.
        if (groupIndex == tagGroups.size() - 1) {
            nextButton.setText("完成");
        }

        nextButton.setOnClickListener(this::onNextClick);

        showCurrentGroup();
    }

    private void onNextClick(View view) {
        if (groupIndex == tagGroups.size() - 1) {
            submitInfo();
        } else {
            goNext();
        }
    }

    private void showCurrentGroup() {
        subtitleView.setText(currentGroup.getName());
        // A fresh controller is built for each screen. The button starts enabled only if the group
        // already has checked tags, and onTagsChanged keeps it in step afterwards.
        tagListController = new TagListController(tagRecyclerView, currentGroup, this::onTagsChanged);
        List<TagVo> checkedTags = tagListController.getCheckedTags();
        if (checkedTags.isEmpty()) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    private void onTagsChanged(List<TagVo> checkedTags) {
        if (checkedTags.isEmpty()) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    private void saveLabelIds() {
        List<TagVo> checkedTags = tagListController.getCheckedTags();
        List<String> ids = new ArrayList<>(checkedTags.size());
        for (TagVo checkedTag : checkedTags) {
            ids.add(String.valueOf(checkedTag.getId()));
        }
        // The value is the group id followed by the checked tag ids, all joined with commas; group
        // 5 with tags 12 and 14 gives "5,12,14".
        String labelIds = currentGroup.getId() + "," + TextUtils.join(",", ids);

        // Index 0, 1 and 2 map to the job, age and fitness fields; any other index stores nothing.
        switch (groupIndex) {
            case 0 -> infoParams.jobLabelId = labelIds;
            case 1 -> infoParams.ageLabelId = labelIds;
            case 2 -> infoParams.fitnessLabelId = labelIds;
        }
    }

    private void goNext() {
        saveLabelIds();
        // The params travel through the intent, so the next screen works on its own parcelled
        // copy, which carries everything saved so far.
        start(this, infoParams, groupIndex + 1);
    }

    private void submitInfo() {
        saveLabelIds();
        // The submit response is ignored, and getUserInfo then supplies the user whose id and
        // token are used below.
        ApiClient.getLabelApi().submitSelectLabels(infoParams.nickname, infoParams.sex, infoParams.areaId, infoParams.ageLabelId, infoParams.fitnessLabelId, infoParams.jobLabelId)
            .flatMap(InitialTagActivity::loginAfterRegister)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .as(bindUntilDestroy())
            .subscribe(new LoadingObserver<UserVo>(this) {
                @Override
                public void onSuccess(UserVo user) {
                    // Entering home does not depend on the chat login: success and failure both
                    // call enterHome, posted through a view so that it runs on the main thread.
                    EMClient.getInstance().login(LongFormatter.formatLong(user.getUserid()), "EM_LOGIN_PASSWORD", new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            subtitleView.post(() -> enterHome(user));
                        }

                        @Override
                        public void onError(int i, String s) {
                            subtitleView.post(() -> enterHome(user));
                            Timber.e("onError: code:%d error:%s", i, s);
                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }
                    });
                }
            });
    }

    private static SingleSource<UserVo> loginAfterRegister(String ignored) {
        return ApiClient.getUserApi().getUserInfo();
    }

    private void enterHome(UserVo user) {
        ApiClient.setToken(user.getToken());
        UserSession.saveUser(user);
        HomeActivity.start(this);
        AppActivityManager.getInstance().finishAllExcept(HomeActivity.class);
    }

    private void initViews() {
        setTitle("");
        subtitleView = findViewById(R.id.subtitle);
        tagRecyclerView = findViewById(R.id.rv_tags);
        tagRecyclerView.setHasFixedSize(true);
        nextButton = findViewById(R.id.btn_next);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the first screen clears the shared list, so screens still in the chain keep it. A
        // configuration change also keeps it, because the recreated activity reads it again in
        // onCreate.
        if (groupIndex == 0 && !isChangingConfigurations()) {
            tagGroups = null;
        }
    }
}
