/*
 * Lets a user who signed in through a third-party platform attach a phone number to that account.
 * The platform login data arrives as JSON in the launching intent and is parsed in onCreate. The
 * user first requests an SMS code, which starts a 60-second resend countdown, and then submits
 * phone and code together with the platform data. A successful bind stores the returned token,
 * opens either the profile-completion screen or the home screen, and closes this one. The
 * countdown timer is held in a field so that onDestroy can cancel it.
 */
package com.pelvinia.sportpartner.module.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.module.HomeActivity;
import com.pelvinia.sportpartner.module.user.CompleteInfoActivity;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.net.ErrorHandler;
import com.pelvinia.sportpartner.util.DesEncryptor;
import com.pelvinia.sportpartner.util.ToastUtils;
import com.pelvinia.sportpartner.util.UserSession;
import com.rengwuxian.materialedittext.MaterialEditText;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BindPhoneActivity extends ToolbarActivity {

    private MaterialEditText phoneInput;
    private MaterialEditText codeInput;
    private TextView getCodeButton;
    private Button bindButton;
    /**
     * Parsed from the intent extra; it is null if the activity was started without that extra, and
     * bindPhone then fails when it reads the platform fields.
     */
    private LoginInfo platformInfo;
    private CountDownTimer countDownTimer;

    /**
     * Serializes the login info with Gson under the same extra key that onCreate reads back, so
     * launching through this method keeps the two sides in step.
     */
    public static void start(Context context, LoginInfo info) {
        Intent starter = new Intent(context, BindPhoneActivity.class);
        starter.putExtra("key_platform_json", new Gson().toJson(info));
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initViews();
        setTitle("");
        getCodeButton.setOnClickListener(v -> onGetCodeClick(v));
        bindButton.setOnClickListener(v -> onBindClick(v));
        String json = getIntent().getStringExtra("key_platform_json");
        platformInfo = new Gson().fromJson(json, LoginInfo.class);
    }

    private void onGetCodeClick(View v) {
        sendVerificationCode();
    }

    private void onBindClick(View view) {
        bindPhone();
    }

    private void initViews() {
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_verification_code);
        getCodeButton = findViewById(R.id.tv_get_verification_code);
        bindButton = findViewById(R.id.btn_bind_phone);
    }

    private void sendVerificationCode() {
        Editable editable = phoneInput.getText();
        // A null Editable goes to the else branch and shows the same prompt as an empty number.
        if (editable != null) {
            String phone = editable.toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast("请输入手机号");
                return;
            }
            // Only the length and the first character are checked: "13800138000" passes, while
            // "23800138000" and the ten-character "1380013800" fail. The empty check above has
            // already returned, so substring never sees an empty string.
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
            ApiClient.getUserApi().getMobileCode(6, phone, encryptedPhone)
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
                            // The button is disabled only after a successful send; on error it
                            // stays enabled so the user can try again at once.
                            getCodeButton.setEnabled(false);
                            startCountDown(60 * 1000);
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoading();
                            ErrorHandler.handleError(BindPhoneActivity.this, e);
                        }
                    });
        } else {
            ToastUtils.showToast("请输入手机号");
        }
    }

    private void startCountDown(long millisInFuture) {
        // Ticks every 1000 ms; onTick shows whole seconds by integer division, so 59,400 ms
        // remaining displays as "59s".
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(String.format("%ds 后重新获取", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // After the 60,000 ms run out, the original label returns and the button accepts
                // clicks again.
                getCodeButton.setText("获取验证码");
                getCodeButton.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    private void bindPhone() {
        Editable phoneEditable = phoneInput.getText();
        // TextUtils.isEmpty accepts a null Editable, so a field with no text object is also
        // rejected here.
        if (TextUtils.isEmpty(phoneEditable)) {
            ToastUtils.showToast("请输入手机号");
            return;
        }
        String phone = phoneEditable.toString().trim();
        if (phone.length() != 11 ||
                !"1".equals(phone.substring(0, 1))) {
            ToastUtils.showToast("手机号码格式不正确");
            return;
        }
        Editable codeEditable = codeInput.getText();
        // A code made only of spaces counts as empty once trimmed.
        if (TextUtils.isEmpty(codeEditable) ||
                codeEditable.toString().trim().isEmpty()) {
            ToastUtils.showToast("请输入验证码");
            return;
        }
        String code = codeEditable.toString().trim();
        // Sends the trimmed, validated phone and code with the platform fields parsed in onCreate;
        // nothing here checks that a code was requested on this screen, so whatever was typed goes
        // out.
        ApiClient.getUserApi().threeAccountSave(platformInfo.openId, platformInfo.type, platformInfo.nickname,
                platformInfo.avatarUrl, code, phone, 21, null, platformInfo.gender)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new LoadingObserver<UserVo>(this) {
                    @Override
                    public void onSuccess(UserVo userVo) {
                        super.onSuccess(userVo);
                        // The token is set before branching, so whichever screen opens next
                        // already has it.
                        ApiClient.setToken(userVo.getToken());
                        // A null age label list sends the user to complete their profile without
                        // saving the session; otherwise the user is saved and the home screen
                        // opens.
                        if (userVo.getAgeLabelIds() == null) {
                            CompleteInfoActivity.start(BindPhoneActivity.this);
                        } else {
                            UserSession.saveUser(userVo);
                            HomeActivity.start(BindPhoneActivity.this);
                        }
                        // Finishing in both branches keeps this screen off the back stack.
                        BindPhoneActivity.this.finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from touching the label of a destroyed activity; the timer is still
        // null if no code was ever sent successfully.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
