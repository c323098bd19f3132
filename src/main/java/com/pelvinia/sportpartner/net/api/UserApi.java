/*
 * Declares account and partner-matching endpoints as a Retrofit service interface, covering login,
 * registration, verification codes, password reset, third-party accounts, profile reads and
 * updates, and random, general or accurate pairing. Several paths embed fixed parameters such as
 * userType=21, pairType=1 or pairType=2, which Retrofit sends on every call together with the
 * annotated ones. General and accurate matching therefore differ in both path and pairType. All
 * values, passwords included, travel in the URL query string.
 */
package com.pelvinia.sportpartner.net.api;

import com.pelvinia.sportpartner.entity.UserVo;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserApi {

    /**
     * 获取用户信息
     */
    @retrofit2.http.GET("user/userInfo")
    Single<UserVo> getUserInfo();

    /**
     * 随机搭子数据
     */
    @retrofit2.http.GET("pair/getUserListRandom")
    Single<List<UserVo>> getRandomUsers(@Query("latitude") Double latitude, @Query("longitude") Double longitude);

    /**
     * 获取验证码
     */
    @POST("user/getMobileCode?userType=21&driverName=2")
    Single<Object> getMobileCode(@Query("type") Integer codeType, @Query("mobile") String mobile, @Query("mobileEncrypt") String mobileEncrypt);

    /**
     * 获取用户详情
     */
    @retrofit2.http.GET("user/findUserDetail")
    Single<UserVo> findUserDetail(@Query("userid") Long friendUserId, @Query("initUserid") Long initUserId);

    /**
     * 一般匹配
     */
    @POST("pair/generalPairPartner?pairType=1")
    Single<UserVo> generalPairPartner(@Query("sex") String sex);

    /**
     * 登录
     */
    @POST("user/login")
    Single<UserVo> login(@Query("mobile") String mobile, @Query("password") String password);

    /**
     * 完善、修改用户信息
     */
    @POST("user/updateUserInfo")
    Single<UserVo> updateUserInfo(@Query("circleBackgroundImage") String circleBackgroundImage, @Query("headportraitimg") String headportraitimg, @Query("sex") Integer sex, @Query("sportAreaId") Long sportAreaId, @Query("username") String username);

    /**
     * 注册
     */
    @POST("user/register?userType=21")
    Single<UserVo> register(@Query("mobile") String mobile, @Query("msgcode") String msgcode, @Query("password") String password);

    /**
     * 精准匹配
     */
    @POST("pair/accuratePairPartner?pairType=2")
    Single<UserVo> accuratePairPartner(@Query("ageLabelIds") String ageLabelIds, @Query("areaId") String areaId, @Query("fitnessLabelIds") String fitnessLabelIds, @Query("jobLabelIds") String jobLabelIds, @Query("sex") String sex);

    /**
     * 三方账号
     */
    @POST("userThreeAcount/threeAccountSave")
    Single<UserVo> threeAccountSave(@Query("threeAccount") String threeAccount, @Query("thridAccounType") String thridAccounType, @Query("userName") String userName, @Query("photo") String photo, @Query("msgcode") String msgcode, @Query("mobile") String mobile, @Query("userType") Integer userType, @Query("userId") Long userId, @Query("sex") String sex);

    /**
     * 获取剩余对子次数
     */
    @retrofit2.http.GET("pair/getRemainingPairNum")
    Single<Integer> getRemainingPairNum();

    /**
     * 检查是否是朋友
     */
    @retrofit2.http.GET("user/checkIsFriend")
    Single<Integer> checkIsFriend(@Query("userId1") Long userid1, @Query("userId2") Long userid2);

    /**
     * 三方账号登录
     */
    @POST("userThreeAcount/findUserByThreeAccont")
    Single<UserVo> findUserByThreeAccount(@Query("openId") String openId, @Query("openType") String openType);

    /**
     * 忘记密码，重置密码
     * */
    @POST("user/pwdForget")
    Single<String> resetPassword(@Query("mobile") String mobile,@Query("newPassword") String newPassword,@Query("msgcode") String msgcode);

}
