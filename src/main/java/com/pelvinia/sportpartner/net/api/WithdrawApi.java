/*
 * Declares wallet endpoints as a Retrofit service interface for the account summary, balance
 * detail, withdrawal records and a withdrawal application, each returning an RxJava Single. All
 * four use GET and pass their values only as query parameters.
 */
package com.pelvinia.sportpartner.net.api;

import com.pelvinia.sportpartner.entity.TransactionsVo;
import com.pelvinia.sportpartner.entity.WithdrawVo;

import io.reactivex.Single;

import java.math.BigDecimal;
import java.util.List;

import retrofit2.http.Query;

/**
 * applyWithdrawal sends money as a query string converted from the BigDecimal, and both record
 * lists page through pageCurrent and pageSize.
 */
public interface WithdrawApi {

    /**
     * 我的账户
     */
    @retrofit2.http.GET("withdraw/myAccount")
    Single<String> getMyAccount();

    /**
     * 获取余额明细
     */
    @retrofit2.http.GET("withdraw/getAccountDetail")
    Single<List<TransactionsVo>> getAccountDetail(@Query("pageCurrent") Integer pageCurrent, @Query("pageSize") Integer pageSize);

    /**
     * 提现申请提交
     */
    @retrofit2.http.GET("withdraw/withdrawApplication")
    Single<WithdrawVo> applyWithdrawal(@Query("alipayAccount") String alipayAccount, @Query("alipayUserName") String alipayUserName, @Query("money") BigDecimal money);

    /**
     * 获取提现明细
     */
    @retrofit2.http.GET("withdraw/getWithdrawRecord")
    Single<List<WithdrawVo>> getWithdrawRecords(@Query("pageCurrent") Integer pageCurrent, @Query("pageSize") Integer pageSize);
}
