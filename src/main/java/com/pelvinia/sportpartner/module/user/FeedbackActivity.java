/*
 * Sends the trimmed feedback text and the session user's mobile number to the config API, showing
 * a progress dialog with the text 正在提交; on success it shows a toast and closes.
 */
package com.pelvinia.sportpartner.module.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.ToastUtils;
import com.pelvinia.sportpartner.util.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FeedbackActivity extends ToolbarActivity {

    private MaterialEditText feedbackInput;
    private TextView submitView;

    public static void start(Context context) {
        Intent starter = new Intent(context, FeedbackActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initViews();
    }

    private void initViews() {
        feedbackInput = findViewById(R.id.et_feedback);
        submitView = findViewById(R.id.tv_submit_feedback);
        submitView.setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(View view) {
        Editable content = feedbackInput.getText();
        // Null or whitespace-only input stops here with a toast and sends nothing.
        if (content == null || content.toString().trim().isEmpty()) {
            ToastUtils.showToast("请输入反馈内容");
            return;
        }
        // The mobile number is read from UserSession.getUser() when the button is tapped, so a
        // user must be in the session by then.
        ApiClient.getConfigApi()
                .submitFeedback(content.toString().trim(), UserSession.getUser().getMobile())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new LoadingObserver<String>(this, "正在提交") {
                    @Override
                    public void onSuccess(String s) {
                        // LoadingObserver's own onSuccess runs first, before the toast and finish.
                        super.onSuccess(s);
                        ToastUtils.showToast("提交成功");
                        finish();
                    }
                });
    }
}
