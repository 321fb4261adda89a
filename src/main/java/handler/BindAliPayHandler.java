/*
 * Reports Boolean.TRUE on success without reading data; failures take JsonHandler's onError route
 * unchanged.
 */
package handler;

import api.Callback;

/**
 * 绑定支付宝结果处理
 */
public class BindAliPayHandler extends JsonHandler<Boolean> {
    public BindAliPayHandler(Callback<Boolean> callback) {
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
