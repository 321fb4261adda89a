/*
 * Holds what an ad report returns: the reward earned and the balance after it.
 */
package model;

/**
 * 广告上报结果
 */
public class AdReportResult {
    public long reward;
    public long balance;
}
