package com.pelvinia.sportpartner.net.api;

import com.pelvinia.sportpartner.entity.UserVo;

import io.reactivex.q;

import java.util.List;

import retrofit2.a.o;
import retrofit2.a.t;

public interface UserApi {

    /**
     * 获取用户信息
     */
    @retrofit2.a.f(a = "user/userInfo")
    q<UserVo> getUserInfo();

    /**
     * 随机搭子数据
     */
    @retrofit2.a.f(a = "pair/getUserListRandom")
    q<List<UserVo>> getRandomUsers(@t(a = "latitude") Double latitude, @t(a = "longitude") Double longitude);

    /**
     * 获取验证码
     */
    @o(a = "user/getMobileCode?userType=21&driverName=2")
    q<Object> getMobileCode(@t(a = "type") Integer codeType, @t(a = "mobile") String mobile, @t(a = "mobileEncrypt") String mobileEncrypt);

    /**
     * 获取用户详情
     */
    @retrofit2.a.f(a = "user/findUserDetail")
    q<UserVo> findUserDetail(@t(a = "userid") Long friendUserId, @t(a = "initUserid") Long initUserId);

    /**
     * 一般匹配
     */
    @o(a = "pair/generalPairPartner?pairType=1")
    q<UserVo> generalPairPartner(@t(a = "sex") String sex);

    /**
     * 登录
     */
    @o(a = "user/login")
    q<UserVo> login(@t(a = "mobile") String mobile, @t(a = "password") String password);

    /**
     * 完善、修改用户信息
     */
    @o(a = "user/updateUserInfo")
    q<UserVo> updateUserInfo(@t(a = "circleBackgroundImage") String circleBackgroundImage, @t(a = "headportraitimg") String headportraitimg, @t(a = "sex") Integer sex, @t(a = "sportAreaId") Long sportAreaId, @t(a = "username") String username);

    /**
     * 注册
     */
    @o(a = "user/register?userType=21")
    q<UserVo> register(@t(a = "mobile") String mobile, @t(a = "msgcode") String msgcode, @t(a = "password") String password);

    /**
     * 精准匹配
     */
    @o(a = "pair/accuratePairPartner?pairType=2")
    q<UserVo> accuratePairPartner(@t(a = "ageLabelIds") String ageLabelIds, @t(a = "areaId") String areaId, @t(a = "fitnessLabelIds") String fitnessLabelIds, @t(a = "jobLabelIds") String jobLabelIds, @t(a = "sex") String sex);

    /**
     * 三方账号
     */
    @o(a = "userThreeAcount/threeAccountSave")
    q<UserVo> threeAccountSave(@t(a = "threeAccount") String threeAccount, @t(a = "thridAccounType") String thridAccounType, @t(a = "userName") String userName, @t(a = "photo") String photo, @t(a = "msgcode") String msgcode, @t(a = "mobile") String mobile, @t(a = "userType") Integer userType, @t(a = "userId") Long userId, @t(a = "sex") String sex);

    /**
     * 获取剩余对子次数
     */
    @retrofit2.a.f(a = "pair/getRemainingPairNum")
    q<Integer> getRemainingPairNum();

    /**
     * 检查是否是朋友
     */
    @retrofit2.a.f(a = "user/checkIsFriend")
    q<Integer> checkIsFriend(@t(a = "userId1") Long userid1, @t(a = "userId2") Long userid2);

    /**
     * 三方账号登录
     */
    @o(a = "userThreeAcount/findUserByThreeAccont")
    q<UserVo> findUserByThreeAccount(@t(a = "openId") String openId, @t(a = "openType") String openType);

    /**
     * 忘记密码，重置密码
     * */
    @o(a = "user/pwdForget")
    q<String> resetPassword(@t(a = "mobile") String mobile,@t(a = "newPassword") String newPassword,@t(a = "msgcode") String msgcode);

}
