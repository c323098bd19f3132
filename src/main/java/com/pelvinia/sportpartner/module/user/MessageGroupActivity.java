/*
 * Shows the message hub with entries for system, praise and comment messages and their unread
 * counts. Counts are reloaded in each onStart, so returning from a message list updates them. The
 * response map is walked entry by entry, each known key sets its count badge, and a positive
 * system count starts a second request for the latest system message title.
 */
package com.pelvinia.sportpartner.module.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.entity.SystemMessageVo;
import com.pelvinia.sportpartner.net.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * 消息功能组
 */
public class MessageGroupActivity extends ToolbarActivity {

    private ConstraintLayout systemButton;
    private TextView systemLastMessageView;
    private TextView systemCountView;
    private TextView praiseCountView;
    private TextView commentCountView;
    private LinearLayout praiseLayout;
    private LinearLayout commentLayout;

    public static void start(Context context) {
        Intent starter = new Intent(context, MessageGroupActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_group);

        initViews();
        setTitle("消息");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The request is bound until stop, so a request still running when the page leaves the
        // screen is dropped and the next onStart issues a fresh one.
        loadUnreadCounts();
    }

    private void initViews() {
        systemButton = findViewById(R.id.system_message_button);
        systemButton.setOnClickListener(this::openSystemMessages);
        praiseCountView = findViewById(R.id.tv_praise_message_count);
        praiseLayout = findViewById(R.id.ll_praise_message);
        praiseLayout.setOnClickListener(this::openPraiseMessages);
        commentCountView = findViewById(R.id.tv_comment_message_count);
        commentLayout = findViewById(R.id.ll_comment_message);
        commentLayout.setOnClickListener(this::openCommentMessages);

        systemLastMessageView = findViewById(R.id.tv_system_last_message);
        systemCountView = findViewById(R.id.tv_system_message_count);
    }

    private void openSystemMessages(View v) {
        SystemMessageActivity.start(this);
    }

    private void openPraiseMessages(View v) {
        PraiseMessageActivity.start(this);
    }

    private void openCommentMessages(View view) {
        CommentMessageActivity.start(this);
    }

    private void loadUnreadCounts() {
        ApiClient.getConfigApi()
                .getMessageCountByType()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilStop())
                .subscribe(mapObject -> applyUnreadCounts(mapObject), Timber::e);
    }

    private void applyUnreadCounts(Map mapObject) {
        // The map is raw: keys are cast to String and values to int, so the server must send
        // string keys and integer values, or the loop throws ClassCastException.
        Set<Map.Entry> entrySet = mapObject.entrySet();
        for (Map.Entry entry : entrySet) {
            TextView countView;
            switch ((String) entry.getKey()) {
                // 系统消息
                case "10001": {
                    // With unread system messages the latest title is fetched; with none the fixed
                    // text 暂时没有新通知 is shown instead.
                    countView = systemCountView;
                    if ((int) entry.getValue() > 0) {
                        loadLastSystemMessage();
                    } else {
                        systemLastMessageView.setText("暂时没有新通知");
                    }
                }
                break;
                // 赞
                case "10002": {
                    countView = praiseCountView;
                }
                break;
                // Keys other than the two handled leave countView null, so their counts are
                // skipped.
                default: {
                    countView = null;
                }
            }
            if (countView != null) {
                // A count of 3 shows "3" and makes the badge visible; 0 or less hides it.
                if ((int) entry.getValue() > 0) {
                    countView.setText(entry.getValue().toString());
                    countView.setVisibility(View.VISIBLE);
                } else {
                    countView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void loadLastSystemMessage() {
        // Passes the system type code and keeps only the first message of the returned list for
        // its title; unlike the count request, this one is bound until destroy.
        ApiClient.getConfigApi()
                .getSystemMessages(10001, 1, 1)
                .map(messages -> messages.get(0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(systemMessageVo -> showSystemMessage(systemMessageVo), Timber::e);
    }

    private void showSystemMessage(SystemMessageVo messageVo) {
        systemLastMessageView.setText(messageVo.getMessagetitle());
    }
}
