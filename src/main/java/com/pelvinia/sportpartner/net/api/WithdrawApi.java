package com.pelvinia.sportpartner.net.api;

import com.pelvinia.sportpartner.entity.TransactionsVo;
import com.pelvinia.sportpartner.entity.WithdrawVo;

import io.reactivex.q;

import java.math.BigDecimal;
import java.util.List;

import retrofit2.a.t;

public interface WithdrawApi {

    /**
     * 我的账户
     */
    @retrofit2.a.f(a = "withdraw/myAccount")
    q<String> getMyAccount();

    /**
     * 获取余额明细
     */
    @retrofit2.a.f(a = "withdraw/getAccountDetail")
    q<List<TransactionsVo>> getAccountDetail(@t(a = "pageCurrent") Integer pageCurrent, @t(a = "pageSize") Integer pageSize);

    /**
     * 提现申请提交
     */
    @retrofit2.a.f(a = "withdraw/withdrawApplication")
    q<WithdrawVo> applyWithdrawal(@t(a = "alipayAccount") String alipayAccount, @t(a = "alipayUserName") String alipayUserName, @t(a = "money") BigDecimal money);

    /**
     * 获取提现明细
     */
    @retrofit2.a.f(a = "withdraw/getWithdrawRecord")
    q<List<WithdrawVo>> getWithdrawRecords(@t(a = "pageCurrent") Integer pageCurrent, @t(a = "pageSize") Integer pageSize);
}
