/*
 * Parses data as a JSON array of WithdrawalRecord. A Type built from the element class is passed,
 * because List.class alone would give Gson no element type.
 */
package handler;

import api.Callback;

import com.lorsalin.video.common.ListParameterizedType;

import model.WithdrawalRecord;

import java.util.List;

/**
 * 提现记录处理
 */
public class WithdrawalRecordsHandler extends JsonHandler<List<WithdrawalRecord>> {
    public WithdrawalRecordsHandler(Callback<List<WithdrawalRecord>> callback) {
        super(callback, new ListParameterizedType(WithdrawalRecord.class));
    }
}
