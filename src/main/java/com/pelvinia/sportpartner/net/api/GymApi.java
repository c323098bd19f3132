/*
 * Declares gym lookup endpoints as a Retrofit service interface: a type dictionary, a nearby
 * search by distance, a detail lookup and a filtered, paged list, each returning an RxJava Single
 * of the converted body.
 */
package com.pelvinia.sportpartner.net.api;

import com.pelvinia.sportpartner.entity.DictVo;
import com.pelvinia.sportpartner.entity.StoreVo;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Query;

public interface GymApi {

    /**
     * 获取场馆类型列表
     */
    @retrofit2.http.GET("gym/getGymTypeList")
    Single<List<DictVo>> getGymTypeList();

    /**
     * 附近运动场馆
     */
    @retrofit2.http.GET("gym/getGymListByDistance")
    Single<List<StoreVo>> getGymListByDistance(@Query("distance") Double distance, @Query("latitude") Double latitude, @Query("longitude") Double longitude);

    /**
     * 获取场馆详情
     * gymId
     */
    @retrofit2.http.GET("gym/getGymDetail")
    Single<StoreVo> getGymDetail(@Query("gymId") Long gymId);

    /**
     * A null gymType or otherFilter is left out of the query entirely by Retrofit, and pageCurrent
     * together with pageSize select the page.
     */
    @retrofit2.http.GET("gym/getGymList")
    Single<List<StoreVo>> getGymList(@Query("gymType") String gymType, @Query("latitude") Double latitude, @Query("longitude") Double longitude, @Query("otherFilter") String otherFilter, @Query("pageCurrent") Integer pageCurrent, @Query("pageSize") Integer pageSize);
}
