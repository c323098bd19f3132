/*
 * Changes the account password through phone verification: the user requests an SMS code, enters
 * it with a new password typed twice, and saves. Both buttons share one click listener that
 * dispatches by view id to sendCode or resetPassword. A successful code request disables the code
 * button and starts a 60-second countdown that re-enables it. The timer is kept in a field so
 * onDestroy can cancel it. The new password is encrypted with DesEncryptor before it is sent, and
 * a successful reset closes the screen.
 */
package com.pelvinia.sportpartner.module.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.net.ErrorHandler;
import com.pelvinia.sportpartner.util.DesEncryptor;
import com.pelvinia.sportpartner.util.ToastUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class EditPasswordActivity extends ToolbarActivity implements View.OnClickListener {

    private MaterialEditText phoneInput;
    private MaterialEditText codeInput;
    private TextView getCodeButton;
    private MaterialEditText passwordInput;
    private MaterialEditText passwordAgainInput;
    private MaterialButton saveButton;
    private CountDownTimer countDownTimer;

    public static void start(Context context) {
        Intent intent = new Intent(context, EditPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);
        initViews();
        setTitle("");
    }

    private void initViews() {
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_verification_code);
        getCodeButton = findViewById(R.id.tv_get_verification_code);
        getCodeButton.setOnClickListener(this);
        passwordInput = findViewById(R.id.et_password);
        passwordAgainInput = findViewById(R.id.et_password_again);
        saveButton = findViewById(R.id.btn_save_new_password);
        // Both buttons use this activity as their listener, so onClick must tell them apart by id.
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through without action; only the two views registered in initViews
        // reach this method.
        switch (v.getId()) {
            case R.id.btn_save_new_password:
               resetPassword();
                break;
            case R.id.tv_get_verification_code:
                sendCode();
                break;
        }
    }

    private void resetPassword() {
        Editable phoneEditable = phoneInput.getText();
        // The checks run in order (phone, code, password, match, length) and stop at the first
        // failure with one toast, so each tap shows at most one message.
        if (TextUtils.isEmpty(phoneEditable)) {
            ToastUtils.showToast("请输入手机号");
            return;
        }
        String phone = phoneEditable.toString().trim();
        // The value must be exactly 11 characters and start with "1": "13912345678" passes, while
        // the 12-character "139123456789" fails.
        if (phone.length() != 11 ||
                !"1".equals(phone.substring(0, 1))) {
            ToastUtils.showToast("手机号码格式不正确");
            return;
        }
        Editable codeEditable = codeInput.getText();
        if (TextUtils.isEmpty(codeEditable) ||
                codeEditable.toString().trim().isEmpty()) {
            ToastUtils.showToast("请输入验证码");
            return;
        }
        String code = codeEditable.toString().trim();

        Editable passwordEditable = passwordInput.getText();
        // The password is not trimmed, so spaces count as characters: six spaces typed in both
        // fields pass this check, the match and the 6-character minimum.
        if (TextUtils.isEmpty(passwordEditable) ||
                passwordEditable.toString().isEmpty()) {
            ToastUtils.showToast("请输入密码");
            return;
        }
        Editable passwordAgainEditable = passwordAgainInput.getText();
        // The match is checked before the length, so "abc" against "abd" reports a mismatch rather
        // than a short password; equal entries shorter than 6 characters then fail below.
        if (!passwordEditable.toString().equals(passwordAgainEditable.toString())) {
            ToastUtils.showToast("两次输入密码不一致");
            return;
        }
        String password = passwordEditable.toString();
        if (password.length() < 6) {
            ToastUtils.showToast("密码长度最少为 6");
            return;
        }
        // Only the encrypted password is sent; the phone and code go as trimmed above.
        String passwordEncrypted = DesEncryptor.encrypt(password, "DES_KEY_PASSWORD");
        showLoading();
        ApiClient.getUserApi().resetPassword(phone, passwordEncrypted, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        dismissLoading();
                        ToastUtils.showToast("密码修改成功");
                        // The screen closes only on success; on error the handler below runs and
                        // every field keeps its input for another try.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ErrorHandler.handleError(EditPasswordActivity.this, e);
                    }
                });
    }

    private void sendCode() {
        Editable editable = phoneInput.getText();
        // A null Editable falls to the else branch and shows the same prompt as an empty number.
        if (editable != null) {
            String phone = editable.toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast("请输入手机号");
                return;
            }
            // The empty case has already returned, so substring(0, 1) always has a character to
            // read.
            if (phone.length() != 11 || !"1".equals(phone.substring(0, 1))) {
                ToastUtils.showToast("手机号码格式不正确");
                return;
            }
            // The encrypted phone number is sent along as a request signature
            String encryptedPhone = "";
            try {
                encryptedPhone = DesEncryptor.encrypt(phone, "YOUR_SMS_SIGN_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
            showLoading();
            ApiClient.getUserApi().getMobileCode(3, phone, encryptedPhone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindUntilDestroy())
                    .subscribe(new SingleObserver<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Object o) {
                            dismissLoading();
                            ToastUtils.showToast("手机验证码发送成功");
                            // A disabled view delivers no clicks, so no second request or timer
                            // can start until onFinish re-enables the button; the field therefore
                            // holds the one running timer.
                            getCodeButton.setEnabled(false);
                            startCountDown(60 * 1000);
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoading();
                            ErrorHandler.handleError(EditPasswordActivity.this, e);
                        }
                    });
        } else {
            ToastUtils.showToast("请输入手机号");
        }
    }

    private void startCountDown(long millisInFuture) {
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division of the remaining milliseconds gives the seconds shown, e.g.
                // 42,700 ms displays as "42s".
                getCodeButton.setText(String.format("%ds 后重新获取", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                getCodeButton.setText("获取验证码");
                getCodeButton.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null if no code was ever sent; cancelling an existing one keeps its
        // callbacks from changing views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
