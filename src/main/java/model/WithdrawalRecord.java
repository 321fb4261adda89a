/*
 * One past withdrawal: tier code, amount, channel and time, as listed by getWithdrawalRecords.
 */
package model;

/**
 * 提现记录
 */
public class WithdrawalRecord {
    public String code;
    public long amount;
    public int channel;
    public long time;
}
