/*
 * Shows the session user's profile and lets it be edited: avatar, nickname, sex and sport area.
 * onCreate finds the views and subscribes to UserSession's user stream, so bindUser repaints the
 * rows for every UserVo emitted. Nickname and sex open their own editor screens, and the area row
 * opens a picker. The avatar row offers camera or gallery; the chosen image comes back through
 * onActivityResult and is uploaded. Area and avatar changes build a partial UserVo, send it
 * through updateUserInfo, and store the server's reply with UserSession.saveUser.
 */
package com.pelvinia.sportpartner.module.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelvinia.sportpartner.R;
import com.pelvinia.sportpartner.base.LoadingObserver;
import com.pelvinia.sportpartner.base.ToolbarActivity;
import com.pelvinia.sportpartner.dialog.SelectImageDialog;
import com.pelvinia.sportpartner.entity.SportAreaQuVo;
import com.pelvinia.sportpartner.entity.SportAreaShengVo;
import com.pelvinia.sportpartner.entity.SportAreaShiVo;
import com.pelvinia.sportpartner.entity.UserVo;
import com.pelvinia.sportpartner.glide.GlideImageEngine;
import com.pelvinia.sportpartner.glide.ImageLoader;
import com.pelvinia.sportpartner.net.ApiClient;
import com.pelvinia.sportpartner.util.AreaPickerDialog;
import com.pelvinia.sportpartner.util.FileUploader;
import com.pelvinia.sportpartner.util.UserSession;
import com.yanzhenjie.permission.AndPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class UserInfoActivity extends ToolbarActivity implements View.OnClickListener {

    private CircleImageView avatarImage;
    private LinearLayout avatarLayout;
    private TextView nicknameView;
    private LinearLayout nicknameLayout;
    private TextView sexView;
    private LinearLayout sexLayout;
    private TextView phoneView;
    private LinearLayout phoneLayout;
    private TextView cityView;
    private LinearLayout cityLayout;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UserInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initViews();
        setTitle("编辑信息");
        // observeOn moves bindUser onto the main thread, where view updates must run, whatever
        // thread the session emits on.
        UserSession.observeUserChanges().observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(this::bindUser);
    }

    private void bindUser(UserVo user) {
        // When an avatar URL is stored, the default image is passed as its fallback. When there is
        // none, the default image itself is loaded.
        if (user.getHeadportraitimg() != null) {
            ImageLoader.loadImage(user.getHeadportraitimg(), avatarImage, user.getDefaultImage());
        } else {
            ImageLoader.loadImage(user.getDefaultImage(), avatarImage);
        }
        nicknameView.setText(user.getUsername());
        // A sex of 1 shows 男, and any other value shows 女.
        sexView.setText(user.getSex() == 1 ? "男" : "女");
        phoneView.setText(user.getMobile());
        cityView.setText(user.getSportAreaName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results for other request codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> single = PictureSelector.obtainMultipleResult(data);
                // An empty or null selection returns early instead of calling get(0) on it.
                if (single == null || single.isEmpty()) {
                    return;
                }
                LocalMedia file = single.get(0);
                // Both the camera and the gallery flows set compress(true), which is why the
                // compressed path is uploaded rather than the original file.
                uploadHeadImage(file.getCompressPath());
            }
        }
    }

    private void initViews() {
        avatarImage = findViewById(R.id.iv_user_image);
        avatarLayout = findViewById(R.id.ll_user_image);
        avatarLayout.setOnClickListener(this);
        nicknameView = findViewById(R.id.tv_nickname);
        nicknameLayout = findViewById(R.id.ll_nickname);
        nicknameLayout.setOnClickListener(this);
        sexView = findViewById(R.id.tv_sex);
        sexLayout = findViewById(R.id.ll_sex);
        sexLayout.setOnClickListener(this);
        phoneView = findViewById(R.id.tv_phone);
        // The phone row gets no click listener, so it is display only and never reaches onClick.
        phoneLayout = findViewById(R.id.ll_phone);
        cityView = findViewById(R.id.tv_city);
        cityLayout = findViewById(R.id.ll_city);
        cityLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_city:
                // The picker hands the chosen sheng, shi and qu objects to updateSportArea.
                AreaPickerDialog.showForActivity(this, this::updateSportArea);
                break;
            case R.id.ll_nickname:
                EditNicknameActivity.start(this);
                break;
            case R.id.ll_sex:
                EditSexActivity.start(this);
                break;
            case R.id.ll_user_image:
                SelectImageDialog selectImageDialog = new SelectImageDialog(this, new SelectImageDialog.ImageActionListener() {
                    @Override
                    public void onCameraSelected() {
                        // The camera opens only after the CAMERA permission is granted. No denial
                        // handler is registered here, so a refusal leads to no further action.
                        AndPermission.with(UserInfoActivity.this)
                                .runtime().permission(Manifest.permission.CAMERA)
                                .onGranted(this::openCamera)
                                .start();
                    }

                    private void openCamera(List<String> permissions) {
                        PictureSelector.create(UserInfoActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .enableCrop(true)
                                .withAspectRatio(1, 1)
                                .compress(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                    }

                    @Override
                    public void onGallerySelected() {
                        PictureSelector.create(UserInfoActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .imageEngine(new GlideImageEngine())
                                .maxSelectNum(1)
                                .enableCrop(true)
                                .withAspectRatio(1, 1)
                                .compress(true)
                                .isCamera(false)
                                .rotateEnabled(false)
                                .circleDimmedLayer(true)
                                .showCropGrid(false)
                                .showCropFrame(false)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                    }
                });
                selectImageDialog.show();
                break;
        }
    }

    private void updateSportArea(SportAreaShengVo sheng, SportAreaShiVo shi, SportAreaQuVo qu) {
        // When qu has no id, the deepest level that has one is used: shi's id if set, otherwise
        // sheng's. For example, a sheng and shi picked with no qu id send the shi id. The fallback
        // is written into qu itself.
        if (qu.getId() == null) {
            qu.setId(shi.getId() != null ? shi.getId() : sheng.getId());
        }
        // Only sportAreaId is set, so the other arguments that updateUserInfo reads come from an
        // otherwise untouched UserVo.
        UserVo userVo = new UserVo();
        userVo.setSportAreaId(qu.getId());
        // The request runs on the io scheduler, and its result comes back on the main thread for
        // LoadingObserver.
        updateUserInfo(userVo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new LoadingObserver<UserVo>(this) {
                    @Override
                    public void onSuccess(UserVo value) {
                        // super.onSuccess runs first, so LoadingObserver's own success handling
                        // happens before the reply is saved.
                        super.onSuccess(value);
                        UserSession.saveUser(value);
                    }
                });
    }

    private void uploadHeadImage(String imagePath) {
        // The chain uploads the file, turns the returned URL into a UserVo that carries only the
        // avatar, and sends that as a profile update. An error at either step goes to the
        // observer's error path, so saveUser is not reached.
        FileUploader.uploadImage(new File(imagePath))
                .map(UserInfoActivity::buildUserWithImage)
                .flatMap(UserInfoActivity::updateUserInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindUntilDestroy())
                .subscribe(new LoadingObserver<UserVo>(this, "正在上传") {
                    @Override
                    public void onSuccess(UserVo value) {
                        super.onSuccess(value);
                        UserSession.saveUser(value);
                    }
                });
    }

    /**
     * Builds the partial update used by uploadHeadImage, with headportraitimg as the only field
     * set.
     */
    private static UserVo buildUserWithImage(String imageUrl) {
        UserVo user = new UserVo();
        user.setHeadportraitimg(imageUrl);
        return user;
    }

    /**
     * Being static and public, this needs no activity instance. It reads five fields from the
     * UserVo and passes them as separate arguments in this order: circle background, head image,
     * sex, sport area id, username.
     */
    public static Single<UserVo> updateUserInfo(UserVo userVo) {
        return ApiClient.getUserApi().updateUserInfo(userVo.getCircleBackgroundImage(),
                userVo.getHeadportraitimg(),
                userVo.getSex(),
                userVo.getSportAreaId(),
                userVo.getUsername());
    }
}
