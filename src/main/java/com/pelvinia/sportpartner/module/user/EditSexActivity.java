/*
 * Lets the user pick man or woman and saves the choice at once. selectedView holds the chosen row
 * and decides which check mark is visible. It is set from the session user, changed straight away
 * on a tap and switched back if the update fails. A successful update stores the returned user in
 * the session and closes the page.
 */
package com.pelvinia.sportpartner.module.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.util.UserSession;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 编辑性别
 */
public class EditSexActivity extends ToolbarActivity {

    private ImageView manCheck;
    private LinearLayout manLayout;
    private ImageView womanCheck;
    private LinearLayout womanLayout;

    /**
     * Either manLayout or womanLayout once set; null until the session user has been shown or a
     * row has been tapped.
     */
    private View selectedView;

    public static void start(Context context) {
        Intent starter = new Intent(context, EditSexActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sex);

        initViews();
        setTitle("性别");

        UserSession.observeUser()
                .as(bindUntilDestroy())
                .subscribe(this::showSex);
    }

    private void showSex(UserVo user) {
        // Sex 1 means man; any other value, including an unset one, shows woman.
        if (user.getSex() == 1) {
            selectedView = manLayout;
            manCheck.setVisibility(View.VISIBLE);
            womanCheck.setVisibility(View.GONE);
        } else {
            selectedView = womanLayout;
            manCheck.setVisibility(View.GONE);
            womanCheck.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        manCheck = findViewById(R.id.iv_man_check);
        manLayout = findViewById(R.id.ll_man);
        womanCheck = findViewById(R.id.iv_woman_check);
        womanLayout = findViewById(R.id.ll_woman);

        View.OnClickListener sexClickListener = this::onSexClick;
        manLayout.setOnClickListener(sexClickListener);
        womanLayout.setOnClickListener(sexClickListener);
    }

    private void onSexClick(View view) {

        // Tapping the row that is already selected sends no request.
        if (selectedView == view) {
            return;
        }

        selectedView = view;

        // The check marks change before the request so the tap shows at once, before the server
        // answers.
        if (selectedView == manLayout) {
            manCheck.setVisibility(View.VISIBLE);
            womanCheck.setVisibility(View.GONE);
        } else {
            manCheck.setVisibility(View.GONE);
            womanCheck.setVisibility(View.VISIBLE);
        }

        UserVo updatedUser = new UserVo();
        // Only sex is sent: 1 for the man row, 2 for the woman row.
        updatedUser.setSex(selectedView == manLayout ? 1 : 2);
        UserInfoActivity.updateUserInfo(updatedUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new LoadingObserver<UserVo>(this) {
                    @Override
                    public void onSuccess(UserVo user) {
                        super.onSuccess(user);
                        // Unlike the nickname screen, the returned user is written straight into
                        // the session.
                        UserSession.saveUser(user);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // 请求失败时恢复原来的选择
                        selectedView = selectedView == manLayout ? womanLayout : manLayout;
                        if (selectedView == manLayout) {
                            manCheck.setVisibility(View.VISIBLE);
                            womanCheck.setVisibility(View.GONE);
                        } else {
                            manCheck.setVisibility(View.GONE);
                            womanCheck.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
