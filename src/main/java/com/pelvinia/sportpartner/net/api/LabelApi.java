/*
 * Declares the area and label endpoints as a Retrofit service interface. It covers listing all
 * labels and the user's own, the pre-edit check, saving edited labels, and the initial label
 * choice submitted together with nickname, sex and area; each method returns an RxJava Single.
 */
package com.pelvinia.sportpartner.net.api;

import com.pelvinia.sportpartner.entity.MyLabel;
import com.pelvinia.sportpartner.entity.SportAreaShengVo;
import com.pelvinia.sportpartner.entity.TagGroupVo;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Both POST methods send their values as query parameters with no request body, and
 * saveEditedLabels uses the key LabelIds exactly as written, with a capital L.
 */
public interface LabelApi {

    /**
     * 获取地区列表
     */
    @retrofit2.http.GET("label/getAreaList")
    Single<List<SportAreaShengVo>> getAreaList();

    /**
     * 保存编辑的内容
     */
    @POST("label/saveMyEditLabels")
    Single<String> saveEditedLabels(@Query("LabelIds") String labelIds);

    /**
     * 保存选择的标签
     */
    @POST("label/submitSelectLabels")
    Single<String> submitSelectLabels(@Query("nickname") String nickname, @Query("sex") String sex, @Query("areaId") String areaId, @Query("ageLabelId") String ageLabelId, @Query("fitnessLabelId") String fitnessLabelId, @Query("jobLabelId") String jobLabelId);

    /**
     * 获取所有标签
     */
    @retrofit2.http.GET("label/getLabelListAll")
    Single<List<TagGroupVo>> getAllLabels();

    /**
     * 获取我的标签
     */
    @retrofit2.http.GET("label/myLabels")
    Single<List<MyLabel>> getMyLabels();

    /**
     * 编辑前检查
     */
    @retrofit2.http.GET("label/checkBeforeEditMyLabels")
    Single<String> checkBeforeEditLabels();
}
