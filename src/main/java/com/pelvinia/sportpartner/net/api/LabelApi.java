package com.pelvinia.sportpartner.net.api;

import com.pelvinia.sportpartner.entity.MyLabel;
import com.pelvinia.sportpartner.entity.SportAreaShengVo;
import com.pelvinia.sportpartner.entity.TagGroupVo;

import io.reactivex.q;

import java.util.List;

import retrofit2.a.o;
import retrofit2.a.t;

public interface LabelApi {

    /**
     * 获取地区列表
     */
    @retrofit2.a.f(a = "label/getAreaList")
    q<List<SportAreaShengVo>> getAreaList();

    /**
     * 保存编辑的内容
     */
    @o(a = "label/saveMyEditLabels")
    q<String> saveEditedLabels(@t(a = "LabelIds") String labelIds);

    /**
     * 保存选择的标签
     */
    @o(a = "label/submitSelectLabels")
    q<String> submitSelectLabels(@t(a = "nickname") String nickname, @t(a = "sex") String sex, @t(a = "areaId") String areaId, @t(a = "ageLabelId") String ageLabelId, @t(a = "fitnessLabelId") String fitnessLabelId, @t(a = "jobLabelId") String jobLabelId);

    /**
     * 获取所有标签
     */
    @retrofit2.a.f(a = "label/getLabelListAll")
    q<List<TagGroupVo>> getAllLabels();

    /**
     * 获取我的标签
     */
    @retrofit2.a.f(a = "label/myLabels")
    q<List<MyLabel>> getMyLabels();

    /**
     * 编辑前检查
     */
    @retrofit2.a.f(a = "label/checkBeforeEditMyLabels")
    q<String> checkBeforeEditLabels();
}
