/*
 * Phone-and-password login screen with QQ and WeChat sign-in, used as one tab of
 * LoginRegisterActivity. onViewCreated wires the buttons, hides WeChat when it is not installed,
 * prefills the last phone number from storage and closes the host activity when a UserClearedEvent
 * arrives. Both login paths fetch a UserVo from the API, create and then log in to an EMClient
 * account keyed by the user id, and continue on the UI thread whatever the EMClient login outcome.
 * Password login goes to enterApp; third-party login goes through handleThirdPartyLogin, which
 * either enters the app or hands a LoginInfo to BindPhoneActivity.
 */
package com.pelvinia.sportpartner.module.launcher;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.android.material.button.MaterialButton;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.BaseFragment;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.event.UserClearedEvent;
import com.pelvinia.sportpartner.module.HomeActivity;
import com.pelvinia.sportpartner.module.user.CompleteInfoActivity;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.net.ErrorHandler;
import com.pelvinia.sportpartner.util.AppInstallChecker;
import com.pelvinia.sportpartner.util.DesEncryptor;
import com.pelvinia.sportpartner.util.LongFormatter;
import com.pelvinia.sportpartner.util.RxBus;
import com.pelvinia.sportpartner.util.ToastUtils;
import com.pelvinia.sportpartner.util.UserSession;
import com.pacoworks.rxpaper2.RxPaperBook;
import com.rengwuxian.materialedittext.MaterialEditText;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import timber.log.Timber;

public class LoginFragment extends BaseFragment {

  private MaterialEditText phoneField;
  private MaterialEditText passwordField;
  private TextView forgetPasswordView;
  private MaterialButton loginButton;
  private ImageButton wechatButton;
  private ImageButton qqButton;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_login, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    phoneField = view.findViewById(R.id.et_phone);
    passwordField = view.findViewById(R.id.et_password);
    forgetPasswordView = view.findViewById(R.id.tv_forget_password);
    loginButton = view.findViewById(R.id.btn_login);
    wechatButton = view.findViewById(R.id.btn_wechat_login);
    qqButton = view.findViewById(R.id.btn_qq_login);

    qqButton.setOnClickListener(this::onQqLogin);
    forgetPasswordView.setOnClickListener(this::onForgetPassword);
    // When WeChat is missing, the button is hidden and never gets a listener.
    if (AppInstallChecker.isWeChatInstalled(requireContext())){
      wechatButton.setOnClickListener(this::onWechatLogin);
    }else {
      wechatButton.setVisibility(View.GONE);
    }
    loginButton.setOnClickListener(this::onLoginClick);

    // Prefills the phone number last saved by login(), with an empty default when nothing has been
    // saved.
    RxPaperBook.with()
        .read("phone", "")
        .observeOn(AndroidSchedulers.mainThread())
        .as(bindUntilDestroy())
        .subscribe(this::fillPhone);

    // A logout elsewhere closes the whole host activity, not only this fragment.
    RxBus.observe(UserClearedEvent.class)
        .as(bindUntilDestroy())
        .subscribe(this::onLogout);
  }

  private void onQqLogin(View view) {
    authorize(QQ.NAME);
  }


  private void onForgetPassword(View view) {
    ForgetPasswordActivity.start(requireContext());
  }

  private void onWechatLogin(View view) {
    authorize(Wechat.NAME);
  }

  private void onLoginClick(View view) {
    login();
  }

  private void fillPhone(String phone) {
    phoneField.setText(phone);
  }

  private void onLogout(UserClearedEvent event) {
    requireActivity().finish();
  }

  @SuppressLint("AutoDispose") private void login() {
    // check
    Editable phoneEditable = phoneField.getText();
    // Validation stops at the first failing check, showing a toast and sending nothing.
    if (TextUtils.isEmpty(phoneEditable)) {
      ToastUtils.showToast("请输入手机号");
      return;
    }
    String phone = phoneEditable.toString().trim();
    // After trimming, the phone must be exactly 11 characters and start with "1": "12345678901"
    // passes, while "1234567890" (10 characters) and "22345678901" fail.
    if (phone.length() != 11 || !"1".equals(phone.substring(0, 1))) {
      ToastUtils.showToast("手机号码格式不正确");
      return;
    }
    Editable passwordEditable = passwordField.getText();
    // A password made only of spaces counts as empty.
    if (TextUtils.isEmpty(passwordEditable) || passwordEditable.toString().trim().isEmpty()) {
      ToastUtils.showToast("请输入密码");
      return;
    }
    // Saved before the request, so the number is remembered for prefill even if login fails.
    RxPaperBook.with().write("phone", phone).subscribe();
    String password =
        DesEncryptor.encrypt(passwordEditable.toString().trim(), "DES_KEY_PASSWORD");
    // createEmAccount runs in doOnSuccess on the io scheduler before the observer sees the user,
    // so account creation is attempted before the EMClient login below.
    ApiClient.getUserApi()
        .login(phone, password)
        .doOnSuccess(LoginFragment::createEmAccount)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .as(bindUntilDestroy())
        .subscribe(new LoadingObserver<UserVo>(getBaseActivity()) {
          @Override public void onSuccess(UserVo user) {
            // The token is set before the EMClient login, so requests made after enterApp carry
            // it.
            ApiClient.setToken(user.getToken());
            // Both callbacks end identically, posted through forgetPasswordView: enterApp first,
            // then dismissLoading.
            EMClient.getInstance().login(LongFormatter.formatLong(user.getUserid()), "123456", new EMCallBack() {
              @Override public void onSuccess() {
                // 在主线程执行，可以安全的做UI相关操作
                forgetPasswordView.post(() -> {
                  enterApp(user);
                  LoginFragment.this.dismissLoading();
                });
              }

              @Override public void onError(int code, String error) {
                Timber.e("onError: code:%d error:%s", code, error);
                // 在主线程执行，可以安全的做UI相关操作
                // 这里做成了不管环信登陆情况如何，都进入app。
                forgetPasswordView.post(() -> {
                  enterApp(user);
                  LoginFragment.this.dismissLoading();
                });
              }

              @Override public void onProgress(int progress, String status) {

              }
            });
          }
        });
  }

  /**
   * Exceptions are logged and dropped, so a failed creation never aborts the login chain it is
   * part of.
   */
  private static void createEmAccount(UserVo user) {
    try {
      EMClient.getInstance().createAccount(LongFormatter.formatLong(user.getUserid()), "123456");
    } catch (Exception e) {
      Timber.e(e);
    }
  }

  /**
   * A user with no age labels is sent to CompleteInfoActivity without saving the session or
   * finishing the host activity. Otherwise the user is saved, home opens and the host activity
   * finishes.
   */
  private void enterApp(UserVo user) {
    if (user.getAgeLabelIds() == null) {
      CompleteInfoActivity.start(requireContext());
    } else {
      UserSession.saveUser(user);
      HomeActivity.start(requireContext());
      requireActivity().finish();
    }
  }

  /**
   * An existing valid authorization is removed first, so each tap runs a fresh authorization.
   * showUser(null) at the end starts the flow, and onComplete receives the result; platform errors
   * and cancellations do nothing.
   */
  private void authorize(final String plat) {
    final Platform platform = ShareSDK.getPlatform(plat);
    if (platform.isAuthValid()) {
      platform.removeAccount(true);
    }
    platform.setPlatformActionListener(new PlatformActionListener() {
      @Override public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
        // Maps the platform to the server's login type string; any other platform leaves it empty.
        String loginType = "";
        if (plat.equals(Wechat.NAME)) {
          loginType = "weichat";
        } else if (plat.equals(QQ.NAME)) {
          loginType = "qq";
        }
        // The platform's user id identifies the account, and createEmAccount again runs before the
        // observer.
        ApiClient.getUserApi()
            .findUserByThreeAccount(platform.getDb().getUserId(), loginType)
            .doOnSuccess(LoginFragment::createEmAccount)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SingleObserver<UserVo>() {
              @Override public void onSubscribe(Disposable disposable) {
                // Loading is shown through a post on loginButton, so it runs on the UI thread.
                loginButton.post(LoginFragment.this::showLoading);
              }

              @Override public void onSuccess(UserVo user) {
                dismissLoading();
                EMClient.getInstance().login(LongFormatter.formatLong(user.getUserid()), "123456", new EMCallBack() {
                  @Override public void onSuccess() {
                    // 在主线程执行，可以安全的做UI相关操作
                    forgetPasswordView.post(() -> {
                      dismissLoading();
                      handleThirdPartyLogin(user, platform);
                    });
                  }

                  @Override public void onError(int code, String error) {
                    Timber.e("onError: code:%d error:%s", code, error);
                    // 在主线程执行，可以安全的做UI相关操作
                    // 这里做成了不管环信登陆情况如何，都进入app。
                    forgetPasswordView.post(() -> {
                      dismissLoading();
                      handleThirdPartyLogin(user, platform);
                    });
                  }

                  @Override public void onProgress(int progress, String status) {

                  }
                });
              }

              // Hides loading and lets ErrorHandler report the failure, both on the UI thread.
              @Override public void onError(Throwable e) {
                loginButton.post(() -> {
                  dismissLoading();
                  ErrorHandler.handleError(requireContext(), e);
                });
              }
            });
      }

      @Override public void onError(Platform platform, int i, Throwable throwable) {

      }

      @Override public void onCancel(Platform platform, int i) {

      }
    });
    //认证并且获取用户信息
    platform.showUser(null);
  }

  /**
   * A user with both a token and a mobile number enters the app. Otherwise the platform profile is
   * sent to BindPhoneActivity so a phone can be attached.
   */
  private void handleThirdPartyLogin(UserVo user, Platform platform) {
    if (user.getToken() != null && user.getMobile() != null) {
      ApiClient.setToken(user.getToken());
      enterApp(user);
    } else {
      String plat = platform.getName();
      String type = null;
      if (plat.equals(Wechat.NAME)) {
        type = "weichat";
      } else if (plat.equals(QQ.NAME)) {
        type = "qq";
      }
      // Gender code: "m" becomes "1", any other non-null value becomes "2", and null stays "0";
      // for example "f" gives "2".
      String origin = platform.getDb().getUserGender();
      String gender = "0";
      if ("m".equals(origin)) {
        gender = "1";
      } else if (origin != null) {
        gender = "2";
      }
      BindPhoneActivity.start(requireContext(),
          new LoginInfo(type, platform.getDb().getUserId(), platform.getDb().getUserName(),
              platform.getDb().getUserIcon(), gender));
    }
  }

}
