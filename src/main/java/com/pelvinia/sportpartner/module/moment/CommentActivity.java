/*
 * Shows every comment on one moment through a CommentListFragment and lets the user reply from an
 * input bar. A ReplyTargetEvent posted on RxBus chooses whom to reply to: showReplyTarget stores
 * it, reveals the bar, sets the hint and opens the keyboard. The send button is enabled only while
 * the input holds non-blank text. It posts circleReply with the moment id and the stored target
 * fields, and on success the input is cleared and the list refreshed.
 */
package com.pelvinia.sportpartner.module.moment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.event.ReplyTargetEvent;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.KeyboardUtil;
import com.pelvinia.sportpartner.util.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CommentActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Read from the momentId extra that start puts in the intent; it is 0 when the extra is
     * missing.
     */
    private long momentId;

    private EditText commentInput;
    private ConstraintLayout replyLayout;
    private MaterialButton sendButton;
    private CommentListFragment commentFragment;

    /**
     * Null until the first ReplyTargetEvent arrives, and kept after a send, so a later send
     * replies to the same target.
     */
    private ReplyTargetEvent replyTarget;

    public static void start(Context context, long momentId) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("momentId", momentId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // Views are bound before the RxBus subscription below, since showReplyTarget writes to
        // them.
        initViews();
        setTitle("全部评论");

        momentId = getIntent().getLongExtra("momentId", 0);

        // On recreation the fragment manager restores the list fragment itself, so it is looked up
        // instead of adding a second copy.
        if (savedInstanceState == null) {
            commentFragment = CommentListFragment.newInstance(momentId);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, commentFragment)
                    .commit();
        } else {
            commentFragment = (CommentListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
        }

        RxBus.observe(ReplyTargetEvent.class)
                .as(bindUntilDestroy())
                .subscribe(this::showReplyTarget);
    }

    private void showReplyTarget(ReplyTargetEvent target) {
        this.replyTarget = target;
        replyLayout.setVisibility(View.VISIBLE);
        // Clearing the text fires the watcher, which disables the send button until new text is
        // typed.
        commentInput.setText("");
        commentInput.setHint("回复 " + target.targetUserName);
        KeyboardUtil.showSoftInput(commentInput);
    }

    private void initViews() {
        commentInput = findViewById(R.id.et_comment);
        replyLayout = findViewById(R.id.cl_comment);
        sendButton = findViewById(R.id.btn_send_comment);
        sendButton.setOnClickListener(this);

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input of only whitespace counts as empty and keeps the button disabled.
                if (s.toString().trim().isEmpty()) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send_comment) {
            sendComment();
        }
    }

    private void sendComment() {
        // With no reply target received yet, tapping send does nothing and makes no request.
        if (replyTarget == null) {
            return;
        }
        String content = commentInput.getText().toString().trim();
        ApiClient.getCircleApi()
                .circleReply(momentId, replyTarget.commentId, content, replyTarget.replyTargetId, replyTarget.replyType, replyTarget.targetUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new LoadingObserver<String>(this) {
                    @Override
                    public void onSuccess(String msg) {
                        super.onSuccess(msg);
                        // Clearing the input also disables the send button through the watcher.
                        commentInput.setText("");
                        commentFragment.refresh();
                    }
                });
    }

}
