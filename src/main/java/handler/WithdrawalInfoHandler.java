/*
 * Parses successful data into WithdrawalInfo using JsonHandler's shared Gson parse.
 */
package handler;

import api.Callback;

import model.WithdrawalInfo;

/**
 * 提现配置处理
 */
public class WithdrawalInfoHandler extends JsonHandler<WithdrawalInfo> {
    public WithdrawalInfoHandler(Callback<WithdrawalInfo> callback) {
        super(callback, WithdrawalInfo.class);
    }
}
