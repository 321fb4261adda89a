/*
 * Reports Boolean.TRUE on success without reading data; failures reach onError unchanged.
 */
package handler;

import api.Callback;

/**
 * 提现结果处理
 */
public class WithdrawHandler extends JsonHandler<Boolean> {
    public WithdrawHandler(Callback<Boolean> callback) {
        super(callback, Boolean.class);
    }

    /**
     * Code 0 alone means success, whatever data holds.
     */
    @Override
    protected Boolean parse(String dataJson) {
        return Boolean.TRUE;
    }
}
