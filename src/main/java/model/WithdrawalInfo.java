/*
 * The current balance plus the withdrawal tiers, each a code with an amount, as getWithdrawal
 * returns them.
 */
package model;

import java.util.List;

/**
 * 提现配置信息
 */
public class WithdrawalInfo {
    public long balance;
    public List<Item> items;

    /**
     * 提现档位
     */
    public static class Item {
        public String code;
        public long amount;
    }
}
