package com.pelvinia.sportpartner.net.api;

import com.pelvinia.sportpartner.entity.DictVo;
import com.pelvinia.sportpartner.entity.StoreVo;

import io.reactivex.q;

import java.util.List;

import retrofit2.a.t;

public interface GymApi {

    /**
     * 获取场馆类型列表
     */
    @retrofit2.a.f(a = "gym/getGymTypeList")
    q<List<DictVo>> getGymTypeList();

    /**
     * 附近运动场馆
     */
    @retrofit2.a.f(a = "gym/getGymListByDistance")
    q<List<StoreVo>> getGymListByDistance(@t(a = "distance") Double distance, @t(a = "latitude") Double latitude, @t(a = "longitude") Double longitude);

    /**
     * 获取场馆详情
     * gymId
     */
    @retrofit2.a.f(a = "gym/getGymDetail")
    q<StoreVo> getGymDetail(@t(a = "gymId") Long gymId);

    @retrofit2.a.f(a = "gym/getGymList")
    q<List<StoreVo>> getGymList(@t(a = "gymType") String gymType, @t(a = "latitude") Double latitude, @t(a = "longitude") Double longitude, @t(a = "otherFilter") String otherFilter, @t(a = "pageCurrent") Integer pageCurrent, @t(a = "pageSize") Integer pageSize);
}
