/*
 * Drives phone-number registration: it checks the phone, code and password fields, requests an SMS
 * code, and submits the registration through RxJava calls bound with bindUntilStop. After a code
 * is sent, the get-code button stays disabled under a 60-second CountDownTimer, and
 * lastCodeSentTime lets a rebuilt view resume the remaining wait. A successful registration stores
 * the returned token and tries to create a Hyphenate chat account for the new user id. It then
 * opens CompleteInfoActivity and finishes the host activity. The register-protocol link loads the
 * clause text from the config API and shows it in a WebViewActivity.
 */
package com.pelvinia.sportpartner.module.launcher;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseFragment;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.entity.InfClauseInfoEntity;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.module.user.CompleteInfoActivity;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.net.ErrorHandler;
import com.pelvinia.sportpartner.util.DesEncryptor;
import com.pelvinia.sportpartner.util.LongFormatter;
import com.pelvinia.sportpartner.util.ToastUtils;
import com.pelvinia.sportpartner.webview.WebViewActivity;
import com.rengwuxian.materialedittext.MaterialEditText;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class RegisterFragment extends BaseFragment {

    private MaterialEditText phoneInput;
    private MaterialEditText codeInput;
    private TextView codeButton;
    private MaterialEditText passwordInput;
    private MaterialButton registerButton;
    private TextView protocolView; // 注册协议
    /**
     * Only the most recent timer is kept here; onDestroyView cancels it so its ticks stop writing
     * to a detached codeButton.
     */
    private CountDownTimer countDownTimer;
    /**
     * Epoch millis of the last successful code request. It is 0 until then, so a fresh fragment
     * computes an interval far above 60 seconds and starts with the button enabled.
     */
    private long lastCodeSentTime;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        phoneInput = view.findViewById(R.id.et_phone);
        codeInput = view.findViewById(R.id.et_verification_code);
        codeButton = view.findViewById(R.id.tv_get_verification_code);
        passwordInput = view.findViewById(R.id.et_password);
        registerButton = view.findViewById(R.id.btn_register);
        protocolView = view.findViewById(R.id.tv_register_protocol);

        // Without LinkMovementMethod the ClickableSpan appended below would be drawn but would
        // never receive taps.
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableString registerProtocol = new SpannableString("《健身伴侣平台注册协议》");
        // The span runs from 0 to the string's length, so a tap anywhere on the appended title
        // opens the agreement.
        registerProtocol.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Fetches clauses of type CLAUS_REGIST on the io scheduler and handles
                        // them on the main thread, using a LoadingObserver built with the host
                        // activity.
                        ApiClient.getConfigApi()
                                .getClauseInfos("CLAUS_REGIST")
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(bindUntilStop())
                                .subscribe(
                                        new LoadingObserver<List<InfClauseInfoEntity>>(getBaseActivity()) {
                                            @Override
                                            public void onSuccess(List<InfClauseInfoEntity> infoClauseInfoList) {
                                                super.onSuccess(infoClauseInfoList);
                                                // An empty clause list opens nothing; otherwise only
                                                // the first entry's content is shown, under the
                                                // agreement title.
                                                if (!infoClauseInfoList.isEmpty()) {
                                                    InfClauseInfoEntity infClauseInfoEntity =
                                                            infoClauseInfoList.get(0);
                                                    WebViewActivity.start(
                                                            requireContext(),
                                                            "平台注册协议",
                                                            infClauseInfoEntity.getContent());
                                                }
                                            }
                                        });
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Keeps the link colour from the parent draw state but drops the default
                        // underline.
                        ds.setUnderlineText(false);
                    }
                },
                0,
                registerProtocol.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // append adds the link after whatever text the layout already put in protocolView instead
        // of replacing it.
        protocolView.append(registerProtocol);

        codeButton.setOnClickListener(this::onGetCodeClicked);
        // Resumes a running cooldown when the view is rebuilt on the same fragment. For a code
        // sent 20 s ago, interval is 20000, so the button stays disabled and a 40000 ms countdown
        // starts.
        long interval = System.currentTimeMillis() - lastCodeSentTime;
        if (interval < 60 * 1000) {
            codeButton.setEnabled(false);
            startCountDown(60 * 1000 - interval);
        }
        registerButton.setOnClickListener(this::onRegisterClicked);
    }

    private void onGetCodeClicked(View view) {
        sendCode();
    }

    private void onRegisterClicked(View view) {
        register();
    }

    /**
     * time is in milliseconds and ticks arrive every 1000 ms; onTick shows whole seconds left,
     * truncated by integer division, so 39500 ms shows 39.
     */
    private void startCountDown(long time) {
        countDownTimer =
                new CountDownTimer(time, 1000) {
                    @Override
                    public void onTick(long millis) {
                        codeButton.setText(String.format("%ds 后重新获取", millis / 1000));
                    }

                    @Override
                    public void onFinish() {
                        // This is the only place the button is re-enabled after a send.
                        codeButton.setText("获取验证码");
                        codeButton.setEnabled(true);
                    }
                };
        countDownTimer.start();
    }

    private void sendCode() {
        // A null result from getText is treated the same as an empty field.
        Editable editable = phoneInput.getText();
        if (editable != null) {
            // Trimming before the empty check means a field holding only spaces asks for a phone
            // number instead of reporting a bad format.
            String phone = editable.toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast("请输入手机号");
            } else if (phone.length() != 11 || !"1".equals(phone.substring(0, 1))) {
                ToastUtils.showToast("手机号码格式不正确");
            } else {
                String encrypted = "";
                // If DesEncryptor throws, the stack trace is printed and the request still goes
                // out with encrypted left at its initial value.
                try {
                    encrypted =
                            DesEncryptor.encrypt(
                                    phone, "YOUR_PHONE_DES_KEY");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showLoading();
                // The request carries both the plain and the DES-encrypted phone, after a leading
                // argument of 1.
                ApiClient.getUserApi()
                        .getMobileCode(1, phone, encrypted)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(bindUntilStop())
                        .subscribe(
                                new SingleObserver<Object>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onSuccess(Object o) {
                                        dismissLoading();
                                        ToastUtils.showToast("手机验证码发送成功");
                                        // The cooldown starts only after the server accepts the
                                        // request, so a failed send leaves the button usable for a
                                        // retry.
                                        codeButton.setEnabled(false);
                                        // Recording the time lets onViewCreated resume this
                                        // cooldown if the view is recreated within the 60 seconds.
                                        lastCodeSentTime = System.currentTimeMillis();
                                        startCountDown(60 * 1000);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        dismissLoading();
                                        ErrorHandler.handleError(requireContext(), e);
                                    }
                                });
            }
        } else {
            ToastUtils.showToast("请输入手机号");
        }
    }

    private void register() {
        Editable editable = phoneInput.getText();
        // Here the empty check runs on the untrimmed text, so spaces alone fall through to the
        // format check below and report a bad format.
        if (TextUtils.isEmpty(editable)) {
            ToastUtils.showToast("请输入手机号");
        } else {
            String phone = editable.toString().trim();
            if (phone.length() != 11 || !"1".equals(phone.substring(0, 1))) {
                ToastUtils.showToast("手机号码格式不正确");
            } else {
                editable = codeInput.getText();
                // Code and password each count as missing when they hold only whitespace.
                if (TextUtils.isEmpty(editable) || editable.toString().trim().isEmpty()) {
                    ToastUtils.showToast("请输入验证码");
                } else {
                    String code = editable.toString().trim();
                    editable = passwordInput.getText();
                    if (TextUtils.isEmpty(editable) || editable.toString().trim().isEmpty()) {
                        ToastUtils.showToast("请输入密码");
                    } else {
                        String password = editable.toString().trim();
                        // The length limit applies after trimming, so " abc12 " becomes "abc12",
                        // counts as 5 characters and is rejected.
                        if (password.length() < 6) {
                            ToastUtils.showToast("密码长度最少为 6");
                        } else {
                            // Only the password is encrypted; the phone and code are passed to
                            // register as plain strings.
                            String encryptedPassword =
                                    DesEncryptor.encrypt(password, "DES_KEY_PASSWORD");
                            showLoading();
                            ApiClient.getUserApi()
                                    .register(phone, code, encryptedPassword)
                                    .doOnSuccess(RegisterFragment::createHxAccount)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .as(bindUntilStop())
                                    .subscribe(
                                            new SingleObserver<UserVo>() {
                                                @Override
                                                public void onSubscribe(Disposable d) {
                                                }

                                                @Override
                                                public void onSuccess(UserVo userVo) {
                                                    dismissLoading();
                                                    // The token is stored in ApiClient before the next
                                                    // screen opens, and finishing the host activity
                                                    // closes the registration screen behind it.
                                                    ApiClient.setToken(userVo.getToken());
                                                    CompleteInfoActivity.start(requireContext());
                                                    requireActivity().finish();
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    dismissLoading();
                                                    ErrorHandler.handleError(requireContext(), e);
                                                }
                                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers the user id, formatted by LongFormatter, as a Hyphenate account with a fixed
     * password. A HyphenateException is only logged, so registration still completes when this
     * step fails.
     */
    private static void createHxAccount(UserVo user) {
        try {
            EMClient.getInstance()
                    .createAccount(LongFormatter.formatLong(user.getUserid()), "YOUR_HX_PASSWORD");
        } catch (HyphenateException e) {
            Timber.e(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is null if no countdown ever started on this fragment.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
