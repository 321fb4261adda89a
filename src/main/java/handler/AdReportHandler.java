/*
 * Parses the data of a successful ad report into AdReportResult using JsonHandler's Gson parse.
 */
package handler;

import api.Callback;

import model.AdReportResult;

/**
 * 广告上报结果处理
 */
public class AdReportHandler extends JsonHandler<AdReportResult> {
    public AdReportHandler(Callback<AdReportResult> callback) {
        super(callback, AdReportResult.class);
    }
}
