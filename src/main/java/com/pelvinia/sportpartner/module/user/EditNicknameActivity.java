/*
 * Lets the user change their nickname. The field is filled from the session user stream, and a
 * text watcher shows the clear button only while there is text. Saving sends the trimmed name
 * through UserInfoActivity.updateUserInfo, then asks UserSession to refresh and closes the page.
 */
package com.pelvinia.sportpartner.module.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.util.ToastUtils;
import com.pelvinia.sportpartner.util.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class EditNicknameActivity extends ToolbarActivity {

    private MaterialEditText nicknameInput;
    private TextView saveView;

    public static void start(Context context) {
        Intent starter = new Intent(context, EditNicknameActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nickname);

        initViews();

        // Each user emission overwrites the field, so a later session update replaces whatever has
        // been typed.
        UserSession.observeUser()
                .as(bindUntilDestroy())
                .subscribe(this::showNickname);

    }

    private void showNickname(UserVo user) {
        nicknameInput.setText(user.getUsername());
    }

    private void initViews() {
        nicknameInput = findViewById(R.id.et_nickname);
        saveView = findViewById(R.id.tv_save_nickname);
        View clearButton =  findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this::clearInput);
        nicknameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field is read instead of s, which holds the same text; setText in
                // showNickname and clearInput also passes through here, so the button follows
                // changes made in code too.
                if (TextUtils.isEmpty(nicknameInput.getText())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        saveView.setOnClickListener(this::onSaveClick);
    }

    /**
     * Emptying the field fires onTextChanged, which hides the clear button.
     */
    private void clearInput(View view) {
        nicknameInput.setText("");
    }

    private void onSaveClick(View view) {
        Editable nickname = nicknameInput.getText();
        if (nickname == null || nickname.toString().trim().isEmpty()) {
            ToastUtils.showToast("请输入昵称");
            return;
        }
        // Only the username is set on the fresh UserVo; every other field keeps its default.
        UserVo user = new UserVo();
        user.setUsername(nickname.toString().trim());
        UserInfoActivity.updateUserInfo(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new LoadingObserver<UserVo>(this) {
                    @Override
                    public void onSuccess(UserVo updatedUser) {
                        super.onSuccess(updatedUser);
                        // The session is refreshed instead of being set from updatedUser, so the
                        // stored user is reloaded rather than replaced by the response.
                        UserSession.refreshUser();
                        finish();
                    }
                });
    }
}
